package app.tinker.listener;

import com.tencent.tinker.lib.util.TinkerLog;

/**
 * Reports the result of the patch check done by {@link CheckingPatchListener}.
 */
public class PatchCheckReport {
    private static final String TAG = "Tinker.PatchCheckReport";

    public static void reportCheckResult(boolean success) {
        TinkerLog.i(TAG, "patch check result:" + success);
    }
}
