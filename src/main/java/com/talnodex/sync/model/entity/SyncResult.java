/*
 * Shared status, failure description and update time for sync results.
 */
package com.talnodex.sync.model.entity;

public class SyncResult {

    public String result;//本次同步是否成功
    public String desc;//如果同步失败，失败描述
    /**
     * Stays -1 unless a value is assigned.
     */
    public long lastUpdateTime = -1L;

}
