/*
 * A UserSession that reports being logged out and identifies itself by a fixed token; refresh logs
 * 200 numbered lines tagged with that token, then notifies the listener.
 */
package com.talnodex.approval.sync.task;

import com.talnodex.api.user.session.UserSession;
import com.talnodex.log.Logger;

public class ApproveTest2Task  implements UserSession {

    private Listener callback;

    @Override
    public boolean isLoggedIn() {
        return false;
    }

    @Override
    public void addListener(Listener listener) {
        callback = listener;
    }

    @Override
    public void refresh() {
        for (int i = 0; i < 200; i++) {
            Logger.log(getToken(), getToken() + "正在执行" + i);
        }
        // Requires a prior addListener call, since callback starts null; only the most recently
        // set listener is notified.
        callback.onChanged();
    }

    @Override
    public String getToken() {
        return "approve-test2Task";
    }
}
