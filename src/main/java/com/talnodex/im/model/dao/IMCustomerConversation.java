/*
 * A pushed customer-conversation message, parsed from JSON with Gson. It converts into a
 * CustomerConversation row for storage, which replaces that customer's earlier row. It also
 * converts into a map entry for the work-event feed.
 */
package com.talnodex.im.model.dao;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.talnodex.application.SOSApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 推送来的一条客户会话消息（cmd 14）：客户、发送人、摘要和时间
 */
public class IMCustomerConversation {
    private String customerCode;
    private String customerName;
    private String loginId;
    private String digest;
    private long time;
    private boolean isRead;
    /**
     * 会话的连续状态，收到推送时为3
     */
    private int continuous;

    /**
     * @return 解析失败时为null
     */
    public static IMCustomerConversation fromJson(String json) {
        // Gson matches JSON keys to these field names. Fields missing from the JSON keep their
        // defaults: 0, false or null.
        try {
            return new Gson().fromJson(json, IMCustomerConversation.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getDigest() {
        return digest;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public void setContinuous(int continuous) {
        this.continuous = continuous;
    }

    /**
     * 转为客户会话（每个客户一条）
     */
    public CustomerConversation toConversation() {
        CustomerConversation conversation = new CustomerConversation();
        conversation.setCustomerCode(customerCode);
        conversation.setCustomerName(customerName);
        conversation.setLoginId(loginId);
        conversation.setDigest(digest);
        conversation.setIsRead(isRead);
        // A missing or zero time falls back to now. For example, time 0 stores the result of
        // System.currentTimeMillis() as updateon.
        conversation.setUpdateon(time > 0 ? time : System.currentTimeMillis());
        return conversation;
    }

    /**
     * 保存为该客户的会话，覆盖之前的
     */
    public void save() {
        // Uses the application context, so it needs no Context from the caller. The Dao only logs
        // database errors.
        new CustomerConversation.Dao(SOSApplication.getAppContext()).save(toConversation());
    }

    /**
     * 工作动态中的一条客户会话
     */
    public Map<String, Object> toWorkEventData() {
        // time is passed as the raw value, which is 0 when the message had none; toConversation
        // replaces 0 with the current time.
        Map<String, Object> data = new HashMap<>();
        data.put("type", "customerConversation");
        data.put("customerCode", customerCode);
        data.put("customerName", customerName);
        data.put("digest", digest);
        data.put("time", time);
        data.put("continuous", continuous);
        return data;
    }
}
