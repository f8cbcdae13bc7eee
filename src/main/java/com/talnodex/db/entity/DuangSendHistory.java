/*
 * Links a send event to its Duang through duangCode, with a timestamp. The receiver list can only
 * be recovered by splitting sendHistoryCode.
 */
package com.talnodex.db.entity;

/**
 * 必达的发送记录。primaryKey 由接收人列表算出，同一组接收人只留最后一次；sendHistoryCode 为接收人编码按顺序以逗号连接
 */
public class DuangSendHistory {
    private int primaryKey;
    private String duangCode;
    /**
     * Send time as a long, unlike the String sendTime in Duang.
     */
    private long sendTime;
    /**
     * Order matters: the same receivers joined in a different order give a different string.
     */
    private String sendHistoryCode;

    public int getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(int primaryKey) {
        this.primaryKey = primaryKey;
    }

    public String getDuangCode() {
        return duangCode;
    }

    public void setDuangCode(String duangCode) {
        this.duangCode = duangCode;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public String getSendHistoryCode() {
        return sendHistoryCode;
    }

    public void setSendHistoryCode(String sendHistoryCode) {
        this.sendHistoryCode = sendHistoryCode;
    }
}
