/*
 * Mutable progress holder: the transfer type plus finished and total amounts in that type's unit.
 * For example, a SCHEDULE upload at 512 of 1024 has finished 512 and total 1024, both counted in
 * bytes.
 */
package com.talnodex.plugin.notice;

/**
 * 传输进度，经EventBus通知进度框
 */
public class ProgressEvent {
    private TransferInfo type;
    private long finished;
    private long total;

    public TransferInfo getType() {
        return type;
    }

    public void setType(TransferInfo type) {
        this.type = type;
    }

    public long getFinished() {
        return finished;
    }

    public void setFinished(long finished) {
        this.finished = finished;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }
}
