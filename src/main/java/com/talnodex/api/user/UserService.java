/*
 * Provider reporting the current user's id, name, token, phone number and organization id as
 * strings.
 */
package com.talnodex.api.user;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface UserService extends IProvider {

    String getUserId();

    String getUserName();

    /**
     * 用户token
     *
     * @return
     */
    String getUserToken();

    /**
     * 获取用户手机号
     *
     * @return
     */
    String getUserPhone();

    /**
     * 获取用户所属的机构ID
     *
     * @return
     */
    String getOrgId();

}
