/*
 * Holds a code and a list of ContactRoleInfo roles. It is valid only when code is non-empty, and
 * roleList may be null or empty.
 */
package com.talnodex.plugin.js.entity;

import android.text.TextUtils;

import com.talnodex.im.model.entity.ContactRoleInfo;

import java.util.List;

public class RoleCodeParam extends ParamBase {

    private String code;

    private List<ContactRoleInfo> roleList;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<ContactRoleInfo> getRoleList() {
        return roleList;
    }

    public void setRoleList(List<ContactRoleInfo> roleList) {
        this.roleList = roleList;
    }

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(code);
    }
}
