/*
 * A serializable record of one reminder, holding its two long timestamps, read and show flags,
 * texts, image address and plugin id, and turned into JSON by Gson. The raw JSON stored through
 * putJsonData stays in memory only: because the field is transient, both Java serialization and
 * Gson skip it.
 */
package com.talnodex.DataCenter.DataModel;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * One activity reminder pushed to the user: a record shown in the reminder list, read or unread.
 */
public class ActivityRemindData implements Serializable {

    private long time;
    private long date;
    /**
     * isRead and isShow are ints rather than booleans, and the class gives no meaning to their
     * values.
     */
    private int isRead;
    private int isShow;
    private String desc;
    private String content;
    private String header;
    private String imgUrl;
    private long pluginId;
    private String expand1;
    /**
     * Held only for the current process; it is lost whenever the record is serialized or stored as
     * JSON.
     */
    private transient String jsonData;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public long getPluginId() {
        return pluginId;
    }

    public void setPluginId(long pluginId) {
        this.pluginId = pluginId;
    }

    public String getExpand1() {
        return expand1;
    }

    public void setExpand1(String expand1) {
        this.expand1 = expand1;
    }

    public String getJsonData() {
        return jsonData;
    }

    /**
     * The setter for jsonData; it only stores the value and triggers nothing else.
     */
    public void putJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    /**
     * Serializes the argument, not this object, with a fresh Gson instance; jsonData is left out
     * of the result, and a null argument gives the JSON text null.
     */
    public String toJson(ActivityRemindData data) {
        return new Gson().toJson(data);
    }
}
