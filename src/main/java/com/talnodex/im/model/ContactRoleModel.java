/*
 * Wraps two remote calls for a contact's permission roles: fetching the roles the current user may
 * assign, and saving a chosen set. Both post to endpoints built by AppConfig.getAbsoluteUrl. Both
 * identify the contact by the code parameter and pass the reply to the caller's
 * RemoteResultHandler.
 */
package com.talnodex.im.model;

import android.content.Context;

import com.talnodex.config.AppConfig;
import com.talnodex.http.HttpClient;
import com.talnodex.im.model.entity.ContactRoleInfo;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 联系人权限角色的远端查询与保存
 */
public class ContactRoleModel {

    private static final String URL_CONTACT_ROLES = "role/contactRoles.do";
    private static final String URL_UPDATE_CONTACT_ROLES = "role/updateContactRoles.do";

    private Context context;

    public ContactRoleModel(Context context) {
        this.context = context;
    }

    /**
     * 查询当前用户可以给联系人分配的角色
     */
    public void queryContactAuthRoles(String code, RemoteResultHandler<List<ContactRoleInfo>> handler) {
        HttpClient.post(AppConfig.getAbsoluteUrl(URL_CONTACT_ROLES),
                new RequestParamBuilder().put("code", (Object) code).build(), handler);
    }

    /**
     * 保存联系人的角色列表, 以角色id列表提交
     */
    public void updateRoles(String code, List<ContactRoleInfo> roles, RemoteResultHandler<String> handler) {
        // Only role ids are sent. A null roles list is treated as empty, so it posts an empty
        // roleIds list.
        List<String> roleIds = new ArrayList<>();
        if (roles != null) {
            for (ContactRoleInfo role : roles) {
                roleIds.add(role.getRoleId());
            }
        }
        HttpClient.post(AppConfig.getAbsoluteUrl(URL_UPDATE_CONTACT_ROLES),
                new RequestParamBuilder().put("code", (Object) code).putList("roleIds", roleIds).build(), handler);
    }
}
