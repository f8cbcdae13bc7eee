/*
 * Chooses where callbacks run. If android.os.Build exists, Android posts tasks to the main Looper;
 * otherwise the base class runs them at once on the calling thread. The choice is made once, when
 * the class loads, and get reuses it.
 */
package com.talnodex.lib.okhttp.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * 回调的投递线程: 有主线程 Looper 时投递到主线程, 否则(纯 Java 环境)在当前线程执行
 */
public class Platform {
    private static final Platform PLATFORM = findPlatform();

    public static Platform get() {
        return PLATFORM;
    }

    private static Platform findPlatform() {
        try {
            // Only tests that the class exists. The class is loaded but not used.
            Class.forName("android.os.Build");
            return new Android();
        } catch (ClassNotFoundException ignored) {
        }
        return new Platform();
    }

    public Executor defaultCallbackExecutor() {
        // A new inline executor on each call; it holds no state.
        return new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        };
    }

    public void execute(Runnable runnable) {
        defaultCallbackExecutor().execute(runnable);
    }

    static class Android extends Platform {
        private final Executor mainThreadExecutor = new Executor() {
            @Override
            public void execute(Runnable command) {
                Looper mainLooper = Looper.getMainLooper();
                // Without a main Looper, the command runs inline instead of being posted.
                if (mainLooper == null) {
                    command.run();
                } else {
                    // post returns at once, and the command runs later on the main thread.
                    new Handler(mainLooper).post(command);
                }
            }
        };

        @Override
        public Executor defaultCallbackExecutor() {
            return mainThreadExecutor;
        }
    }
}
