/*
 * Signs the IM client in with the session's IM login id when it is not yet logged in and the id is
 * non-empty. It then records the login state in IMManager.connected, loads all conversations and
 * reports success whatever happened with the login.
 */
package com.talnodex.sync.model.task;

import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.talnodex.data.UserInfo;
import com.talnodex.im.core.IMManager;
import com.talnodex.sync.SyncTask;

/**
 * 同步任务 - 载入本地的 IM 会话
 */
public class ImConversationTask extends SyncTask {

    public ImConversationTask(String name) {
        super(name);
    }

    @Override
    public void run() {
        // the IM client signs in with the IM id of this login before its conversations are loaded
        String imLoginId = UserInfo.getUserInfo().getImLoginId();
        if (!EMClient.getInstance().isLoggedInBefore() && !TextUtils.isEmpty(imLoginId)) {
            EMClient.getInstance().login(imLoginId, "", new EMCallBack() {
                @Override
                public void onSuccess() {
                    IMManager.connected = true;
                }

                @Override
                public void onError(int code, String error) {
                }

                @Override
                public void onProgress(int progress, String status) {
                }
            });
        }
        // login is given a callback rather than awaited, so this reads the state at this moment;
        // the success callback may later set connected to true.
        IMManager.connected = EMClient.getInstance().isLoggedInBefore();
        EMClient.getInstance().chatManager().getAllConversations();
        setFinished(true);
    }
}
