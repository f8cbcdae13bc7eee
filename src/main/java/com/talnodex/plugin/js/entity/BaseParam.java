package com.talnodex.plugin.js.entity;

/**
 * Parameters of the employee, department and role pickers (biz.enterprise.choose). type picks the
 * picker, mode "2" filters the preselected empCodes (comma-separated) by authority, and hasSelf
 * "1" leaves the user out. All fields are public and none is checked here.
 */
public class BaseParam {
    public String title;
    public String type;
    public String mode;
    public String parentCode;
    public String empCodes;
    public String excludeEmpCodes;
    public String hasSelf;
    public boolean multiple;
    public String functionCode;
    public String operationCode;
    private String hasDataAuth;

    /**
     * The flag is a string, as in the authority entities; only "1" is true.
     */
    public boolean hasDataAuth() {
        return "1".equals(hasDataAuth);
    }
}
