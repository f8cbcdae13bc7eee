/*
 * Process-wide static entry point for Tinker setup. install registers the load reporter, patch
 * reporter, checking patch listener, result service class and upgrade patch with TinkerInstaller.
 * Once install has completed, the installed flag turns later calls into no-ops.
 * installCrashHandler makes the shared CrashHandler the default uncaught-exception handler, also
 * only once. setPatchRetryEnable reads the stored ApplicationLike, so setApplicationLike must run
 * first; install does not store its argument.
 */
package app.tinker.manager;

import app.tinker.listener.AppLoadReporter;
import app.tinker.listener.AppPatchReporter;
import app.tinker.listener.CheckingPatchListener;

import com.talnodex.tinker.CrashHandler;
import com.talnodex.tinker.SampleResultService;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.lib.util.UpgradePatchRetry;
import com.tencent.tinker.loader.app.ApplicationLike;

public class TinkerManager {

    private static ApplicationLike applicationLike;
    private static CrashHandler crashHandler;

    public static void setApplicationLike(ApplicationLike applicationLike) {
        TinkerManager.applicationLike = applicationLike;
    }

    public static ApplicationLike getApplicationLike() {
        return applicationLike;
    }

    public static void installCrashHandler() {
        // The null check keeps repeated calls from registering again; the first call replaces
        // whatever default handler was set before.
        if (TinkerManager.crashHandler == null) {
            TinkerManager.crashHandler = CrashHandler.getInstance();
            Thread.setDefaultUncaughtExceptionHandler(TinkerManager.crashHandler);
        }
    }

    //设置是否重试补丁
    public static void setPatchRetryEnable(boolean enable) {
        // Throws NullPointerException unless setApplicationLike was called earlier with a non-null
        // value.
        UpgradePatchRetry retry = UpgradePatchRetry.getInstance(TinkerManager.applicationLike.getApplication());
        retry.setRetryEnable(enable);
    }

    //分别实现LoaderReporter、PatchReporter、PatchListener，ResultService，UpgradePatch
    private static boolean installed = false;

    public static void install(ApplicationLike tinkerApplicationLike) {
        // Later calls only log a warning, so the components passed on the first call stay in
        // effect.
        if (installed) {
            TinkerLog.w("Tinker.TinkerManager", "install tinker, but has installed, ignore");
            return;
        }

        TinkerInstaller.install(tinkerApplicationLike,
                new AppLoadReporter(tinkerApplicationLike.getApplication()),
                new AppPatchReporter(tinkerApplicationLike.getApplication()),
                new CheckingPatchListener(tinkerApplicationLike.getApplication()),
                SampleResultService.class,
                new UpgradePatch());

        // The flag is set after TinkerInstaller.install returns, so an exception there leaves it
        // false and a later call tries again.
        installed = true;
    }
}
