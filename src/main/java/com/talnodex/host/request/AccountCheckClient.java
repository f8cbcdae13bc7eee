/*
 * Declares two account checks, each answering through a DataCallback: the servers for an account
 * under a lookup parameter, and whether a phone number is registered.
 */
package com.talnodex.host.request;

import com.talnodex.base.callback.DataCallback;
import com.talnodex.host.entity.ServerEntry;

import java.util.List;

/**
 * 账号检查: 查询账号所在企业的服务器、手机号是否已注册
 */
public interface AccountCheckClient {

    /**
     * 阻塞调用, 在后台线程执行
     */
    void queryServers(String account, String lookupParam, DataCallback<List<ServerEntry>> callback);

    void checkAccountRegistered(String phoneNumber, DataCallback<Boolean> callback);
}
