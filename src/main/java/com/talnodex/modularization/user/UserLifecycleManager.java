/*
 * Fans user login and logout events out to every UserLifecycleListener held in
 * ModuleConfigManager's logout-service list. collectTasks gathers each listener's pre-login
 * Callables, and runTasks runs them one by one on the calling thread. notifyStart and notifyStop
 * call onLogin and onLogout on the same listeners. The single eager instance keeps no state of its
 * own, so every call reads the listener list again.
 */
package com.talnodex.modularization.user;

import android.support.annotation.WorkerThread;

import com.talnodex.api.user.UserLifecycleListener;
import com.talnodex.modularization.config.ModuleConfigManager;
import com.talnodex.modularization.config.holder.ConfigHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class UserLifecycleManager {
    private static UserLifecycleManager instance = new UserLifecycleManager();

    public static UserLifecycleManager getInstance() {
        return instance;
    }

    private UserLifecycleManager() {

    }

    // 收集登录用户所需创建的资源
    public List<Callable<Boolean>> collectTasks() {
        // Holders whose getInstance returns null are skipped here and in both notify methods, so
        // such a module adds no tasks and gets no callbacks.
        List<Callable<Boolean>> tasks = new ArrayList<>();
        List<ConfigHolder<UserLifecycleListener>> services = ModuleConfigManager.getInstance().getLogoutServices();
        for (ConfigHolder<UserLifecycleListener> service : services) {
            UserLifecycleListener instance = service.getInstance();
            if (instance != null) {
                tasks.addAll(instance.getPreLoginTasks());
            }
        }

        return tasks;
    }

    // 通知服务，登录用户的资源已准备好
    public void notifyStart() {
        List<ConfigHolder<UserLifecycleListener>> services = ModuleConfigManager.getInstance().getLogoutServices();
        for (ConfigHolder<UserLifecycleListener> service : services) {
            UserLifecycleListener instance = service.getInstance();
            if (instance != null) {
                instance.onLogin();
            }
        }
    }

    // 通知服务，用户已登出
    public void notifyStop() {
        List<ConfigHolder<UserLifecycleListener>> services = ModuleConfigManager.getInstance().getLogoutServices();
        for (ConfigHolder<UserLifecycleListener> service : services) {
            UserLifecycleListener instance = service.getInstance();
            if (instance != null) {
                instance.onLogout();
            }
        }
    }

    @WorkerThread
    public void runTasks() {
        List<Callable<Boolean>> tasks = collectTasks();
        for (Callable<Boolean> task : tasks) {
            try {
                // Tasks run in list order. A task that throws has its stack trace printed and the
                // next one still runs, and each Boolean result is discarded.
                task.call();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
