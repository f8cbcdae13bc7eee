/*
 * Login and logout hooks, plus Boolean tasks to run before login.
 */
package com.talnodex.api.user;

import java.util.List;
import java.util.concurrent.Callable;

public interface UserLifecycleListener {

    void onLogin();

    void onLogout();


    /**
     * @return 需要执行的任务列表
     */
    List<Callable<Boolean>> getPreLoginTasks();
}
