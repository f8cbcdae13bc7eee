/*
 * Registers approval cleanup with the user lifecycle: each getPreLoginTasks call returns a new
 * one-item list holding an ApproveLogoutTask, while onLogin only writes a log line and onLogout
 * does nothing.
 */
package com.talnodex.approval.logout;

import com.talnodex.api.user.UserLifecycleListener;
import com.talnodex.approval.logout.task.ApproveLogoutTask;
import com.talnodex.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ApproveLogoutService implements UserLifecycleListener {
    @Override
    public List<Callable<Boolean>> getPreLoginTasks() {
        List<Callable<Boolean>>  list = new ArrayList<>();
        list.add(new ApproveLogoutTask());
        return list;
    }

    @Override
    public void onLogin() {
        Logger.info("approve","ApproveLogoutService onSuccess");

    }

    @Override
    public void onLogout() {

    }
}
