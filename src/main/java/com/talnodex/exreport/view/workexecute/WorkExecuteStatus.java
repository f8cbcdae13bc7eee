package com.talnodex.exreport.view.workexecute;

/**
 * An employee's work execution on a day, as the server codes it: 1 executed, 2 nothing executed
 * (idle), 3 on leave. ALL (0) is the list filter that shows everyone.
 */
public enum WorkExecuteStatus {
    ALL(0),
    EXECUTED(1),
    IDLE(2),
    LEAVE(3);

    private final int code;

    WorkExecuteStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * The status of a code; an unknown code counts as IDLE.
     */
    public static WorkExecuteStatus fromCode(int code) {
        for (WorkExecuteStatus status : values()) {
            if (status.code == code && status != ALL) {
                return status;
            }
        }
        return IDLE;
    }
}
