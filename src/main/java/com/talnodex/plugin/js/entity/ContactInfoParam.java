/*
 * The arguments object is read as a string-to-string map; it is null when the page leaves it out.
 */
package com.talnodex.plugin.js.entity;

import java.util.HashMap;

/**
 * biz.enterprise.employeeRestore / employeeRecovery 的参数，原样交给员工详情页
 */
public class ContactInfoParam {
    private HashMap<String, String> arguments;

    public HashMap<String, String> getArguments() {
        return arguments;
    }
}
