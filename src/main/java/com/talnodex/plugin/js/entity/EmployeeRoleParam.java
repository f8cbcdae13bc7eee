/*
 * Public string fields empCode, roleId and orgCode, with no accessors or validation.
 */
package com.talnodex.plugin.js.entity;

public class EmployeeRoleParam extends BaseParam {
    public String empCode;
    public String roleId;
    public String orgCode;
}
