/*
 * Adapts a UserSession into a SyncTask keyed by the session token. Running the task refreshes the
 * session, and any change the session reports marks the task as needing sync.
 */
package com.talnodex.modularization.user.sync;

import com.talnodex.api.user.session.UserSession;
import com.talnodex.sync.SyncTask;

public class UserSyncTask extends SyncTask implements UserSession.Listener {
    private UserSession session;

    public UserSyncTask(UserSession session) {
        super(session.getToken());
        this.session = session;

        session.addListener(this);
    }

    @Override
    public void run() {
        session.refresh();
    }

    @Override
    public void onChanged() {
        setNeedSync(true);
    }
}
