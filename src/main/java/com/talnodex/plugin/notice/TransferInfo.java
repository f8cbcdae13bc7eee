/*
 * Each constant pairs the int code that pages send as ProgressParam.type with a display name and a
 * unit. Pages refer to a constant only by getValue, so an existing code must not change.
 */
package com.talnodex.plugin.notice;

/**
 * 带进度的传输类型：页面以value指定类型，进度框显示已传输量时用到名称和单位
 */
public enum TransferInfo {
    /**
     * 日程汇报的上传，进度以字节计
     */
    SCHEDULE(1, "数据", "字节");

    private final int value;
    private final String name;
    private final String unit;

    TransferInfo(int value, String name, String unit) {
        this.value = value;
        this.name = name;
        this.unit = unit;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public String getUnit() {
        return unit;
    }
}
