/*
 * Collects everything one send needs, defaulting to in-app reminding and immediate sending with
 * both receiver lists empty. The setters store the given list or date object itself, so later
 * changes to a passed list show up here. Java serialization of a request needs MenuItem to be
 * serializable as well.
 */
package com.talnodex.duang.entity;

import com.talnodex.widget.popMenu.entity.MenuItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 一次必达发送: 接收人、内容、提醒方式、发送时间与关联的业务
 */
public class DuangSendRequest implements Serializable {
    /**
     * 提醒方式: 应用内
     */
    public static final String SENDSTYLE_TYPE_IN = "in";
    /**
     * Other values for sendStyle, the field that starts as SENDSTYLE_TYPE_IN.
     */
    public static final String SENDSTYLE_TYPE_PHONE = "phone";
    public static final String SENDSTYLE_TYPE_SMS = "sms";

    /**
     * Values for sendTime_type, whose default is now; sendTime_time stays null until a setter
     * gives it a date.
     */
    public static final String SENDTIME_TYPE_NOW = "now";
    public static final String SENDTIME_TYPE_TIMING = "timing";

    /**
     * All chosen receivers; non-null after construction, but setReceviers can replace it with any
     * list, including null.
     */
    private List<MenuItem> receviers = new ArrayList<>();
    /**
     * 高管模式下实际发送的接收人(去掉了不能接收的人)
     */
    private List<MenuItem> trueReceviers = new ArrayList<>();
    private boolean gaoguan;
    private String content;
    private String url;
    private String sendStyle = SENDSTYLE_TYPE_IN;
    private String sendTime_type = SENDTIME_TYPE_NOW;
    private Date sendTime_time;
    /**
     * bizType stays 0 and bizJson null until they are set.
     */
    private int bizType;
    private String bizJson;

    public List<MenuItem> getReceviers() {
        return receviers;
    }

    public void setReceviers(List<MenuItem> receviers) {
        this.receviers = receviers;
    }

    public List<MenuItem> getTrueReceviers() {
        return trueReceviers;
    }

    public void setTrueReceviers(List<MenuItem> trueReceviers) {
        this.trueReceviers = trueReceviers;
    }

    public boolean isGaoguan() {
        return gaoguan;
    }

    public void setGaoguan(boolean gaoguan) {
        this.gaoguan = gaoguan;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSendStyle() {
        return sendStyle;
    }

    public void setSendStyle(String sendStyle) {
        this.sendStyle = sendStyle;
    }

    public String getSendTime_type() {
        return sendTime_type;
    }

    public void setSendTime_type(String sendTime_type) {
        this.sendTime_type = sendTime_type;
    }

    public Date getSendTime_time() {
        return sendTime_time;
    }

    public void setSendTime_time(Date sendTime_time) {
        this.sendTime_time = sendTime_time;
    }

    public int getBizType() {
        return bizType;
    }

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    public String getBizJson() {
        return bizJson;
    }

    public void setBizJson(String bizJson) {
        this.bizJson = bizJson;
    }
}
