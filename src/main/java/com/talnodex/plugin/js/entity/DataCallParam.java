/*
 * Holds the method name and its string list; EmployeeDataProvider.call accepts a null list.
 */
package com.talnodex.plugin.js.entity;

import java.util.List;

/**
 * internal.data.call 的参数：数据方法名和参数
 */
public class DataCallParam {
    private String method;
    private List<String> arguments;

    public String getMethod() {
        return method;
    }

    public List<String> getArguments() {
        return arguments;
    }
}
