/*
 * Acts as the process's uncaught-exception handler: it logs the crash, then clears the hot patch
 * when the patch had loaded and PatchEnvironment.hasXposedInStack matches the exception. After
 * that it passes the crash on. A handler given through setUncaughtExceptionHandler takes priority.
 * Otherwise the crash goes to whatever default handler existed when getInstance first built the
 * singleton.
 */
package com.talnodex.tinker;

import android.app.Application;

import app.tinker.manager.PatchEnvironment;
import app.tinker.manager.TinkerManager;

import com.tencent.tinker.lib.tinker.TinkerApplicationHelper;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.loader.app.ApplicationLike;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;

/**
 * The process's uncaught-exception handler. A crash caused by Xposed in a patched app cleans the
 * patch; the crash then goes to the handler the application set, or else to the system's.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "Tinker.CrashHandler";

    private static CrashHandler instance;

    private final Thread.UncaughtExceptionHandler systemHandler;
    private Thread.UncaughtExceptionHandler handler;

    private CrashHandler() {
        // Captured once, when the singleton is built; later changes to the default handler are not
        // seen here.
        systemHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void setUncaughtExceptionHandler(Thread.UncaughtExceptionHandler handler) {
        this.handler = handler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        TinkerLog.e(TAG, "uncaughtException:" + ex.getMessage());
        // Cleanup runs before forwarding, because the next handler may end the process.
        cleanPatchOnXposedCrash(ex);
        if (handler != null) {
            handler.uncaughtException(thread, ex);
        } else if (systemHandler != null) {
            systemHandler.uncaughtException(thread, ex);
        }
    }

    private void cleanPatchOnXposedCrash(Throwable ex) {
        ApplicationLike applicationLike = TinkerManager.getApplicationLike();
        if (applicationLike == null || applicationLike.getApplication() == null) {
            return;
        }
        // Nothing is cleaned unless a patch actually loaded. A missing ApplicationLike or
        // application returns early too.
        if (!TinkerApplicationHelper.isTinkerLoadSuccess(applicationLike)) {
            return;
        }
        if (PatchEnvironment.hasXposedInStack(ex)) {
            Application application = applicationLike.getApplication();
            TinkerLog.e(TAG, "have xposed: just clean tinker");
            // The other processes are killed first so none keeps running the patch while it is
            // removed. The disable flag written afterwards keeps Tinker from loading patches on
            // later starts.
            ShareTinkerInternals.killAllOtherProcess(application);
            TinkerApplicationHelper.cleanPatch(applicationLike);
            ShareTinkerInternals.setTinkerDisableWithSharedPreferences(application);
        }
    }
}
