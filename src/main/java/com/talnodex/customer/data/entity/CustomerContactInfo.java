/*
 * Two flags with getters and no setters, so each reads false unless it is filled in when the
 * object is parsed.
 */
package com.talnodex.customer.data.entity;

/**
 * 查看客户(或其联系人)前查到的状态: 客户是否已删除, 当前用户是否有权查看
 */
public class CustomerContactInfo {
    private boolean deleted;
    private boolean authority;

    public boolean isDeleted() {
        return deleted;
    }

    public boolean isAuthority() {
        return authority;
    }
}
