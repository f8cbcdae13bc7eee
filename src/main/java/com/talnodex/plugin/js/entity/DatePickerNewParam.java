/*
 * Wraps the DatePickerParam object found under params; null when absent.
 */
package com.talnodex.plugin.js.entity;

/**
 * biz.util.datepickerNew 的参数，日期格式和默认值在params中
 */
public class DatePickerNewParam {
    private DatePickerParam params;

    public DatePickerParam getParams() {
        return params;
    }
}
