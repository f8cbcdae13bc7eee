/*
 * Serializable, mutable cell model for the follower grid; the int type chooses the kind of cell,
 * and the employee code, login id, name and avatar URL describe the person in that cell.
 */
package com.talnodex.deprecated._customernew.entity;

import java.io.Serializable;

/**
 * 跟进人列表的一格. type: 0 添加按钮, 1 删除按钮, 2 跟进人
 */
public class FollowerItem implements Serializable {
    /**
     * Defaults to 0, so a new item is an add button until setType is called.
     */
    private int type;
    private String empCode;
    private String loginId;
    private String name;
    private String headUrl;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getEmpCode() {
        return empCode;
    }

    public void setEmpCode(String empCode) {
        this.empCode = empCode;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }
}
