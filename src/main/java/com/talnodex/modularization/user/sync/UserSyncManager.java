/*
 * Collects sync work and pending tokens from every SessionManager in ModuleConfigManager's
 * login-sync list, skipping holders whose instance is null. collectSyncTasks wraps each session in
 * a UserSyncTask, collectPendingKeys returns the tokens of sessions that are not logged in, and
 * notifyRefresh clears the sessions of all managers. Nothing is cached, so each call walks the
 * managers again.
 */
package com.talnodex.modularization.user.sync;

import com.talnodex.api.user.session.SessionManager;
import com.talnodex.api.user.session.UserSession;
import com.talnodex.modularization.config.ModuleConfigManager;
import com.talnodex.modularization.config.holder.ConfigHolder;
import com.talnodex.sync.SyncTask;

import java.util.ArrayList;
import java.util.List;

public class UserSyncManager {
    private static UserSyncManager instance = new UserSyncManager();

    public static UserSyncManager getInstance() {
        return instance;
    }

    private UserSyncManager() {

    }

    public List<SyncTask> collectSyncTasks() {
        List<SyncTask> tasks = new ArrayList<>();
        List<ConfigHolder<SessionManager>> services = ModuleConfigManager.getInstance().getLoginSyncServices();
        for (ConfigHolder<SessionManager> provider : services) {
            SessionManager manager = provider.getInstance();
            if (manager != null) {
                for (UserSession session : manager.getSessions()) {
                    // Each UserSyncTask registers itself as a listener on its session when it is
                    // built, so calling this twice adds a second listener to every session.
                    tasks.add(new UserSyncTask(session));
                }
            }
        }

        return tasks;
    }

    public List<String> collectPendingKeys() {
        List<String> keys = new ArrayList<>();
        List<ConfigHolder<SessionManager>> services = ModuleConfigManager.getInstance().getLoginSyncServices();
        for (ConfigHolder<SessionManager> provider : services) {
            SessionManager manager = provider.getInstance();
            if (manager != null) {
                for (UserSession session : manager.getSessions()) {
                    if (!session.isLoggedIn()) {
                        // For example, with session s1 logged in and s2 not, only s2's token is
                        // returned.
                        keys.add(session.getToken());
                    }
                }
            }
        }

        return keys;
    }

    public void notifyRefresh() {
        List<ConfigHolder<SessionManager>> services = ModuleConfigManager.getInstance().getLoginSyncServices();
        for (ConfigHolder<SessionManager> provider : services) {
            SessionManager manager = provider.getInstance();
            if (manager != null) {
                manager.clearSessions();
            }
        }
    }
}
