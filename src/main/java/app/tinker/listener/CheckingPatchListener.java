/*
 * Decides whether Tinker may apply a received patch by running a chain of checks, each only while
 * the result is still ERROR_PATCH_OK, so the first failing stage's code is returned. The order is:
 * the base listener's checks, then storage and heap class via PatchEnvironment, then a per-md5
 * counter in shared preferences (-9), then an already-loaded identical patch (-11), then
 * UpgradePatchRetry's record (-12), and last the platform property in the patch meta (-10). The
 * heap class is read once in the constructor, and every outcome goes to PatchCheckReport as pass
 * or fail.
 */
package app.tinker.listener;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

import app.config.BuildInfo;
import app.tinker.manager.PatchEnvironment;

import com.tencent.tinker.lib.listener.DefaultPatchListener;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerLoadResult;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.lib.util.UpgradePatchRetry;
import com.tencent.tinker.loader.shareutil.ShareConstants;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;

import java.io.File;
import java.util.Properties;

public class CheckingPatchListener extends DefaultPatchListener {
    /**
     * Per-app heap limit in megabytes from ActivityManager, fixed at construction;
     * checkEnvironment rejects values below 45.
     */
    private final int memoryClass;

    public CheckingPatchListener(Context context) {
        super(context);
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        this.memoryClass = am.getMemoryClass();
        TinkerLog.i("Tinker.SamplePatchListener", "application maxMemory:" + memoryClass);
    }

    @Override
    protected int patchCheck(String path, String patchMd5) {
        final File patchFile = new File(path);
        TinkerLog.i("Tinker.SamplePatchListener", "receive a patch file: %s, file size:%d", path, SharePatchFileUtil.getFileOrDirectorySize(patchFile));

        // The base checks run first, and their error codes pass through unchanged.
        int returnCode = super.patchCheck(path, patchMd5);
        // 62914560 bytes is 60 × 1024 × 1024; free space must exceed it strictly.
        if (returnCode == ShareConstants.ERROR_PATCH_OK) {
            // 60 MB of free storage required
            returnCode = PatchEnvironment.checkEnvironment(62914560L, memoryClass);
        }

        if (returnCode == ShareConstants.ERROR_PATCH_OK) {

            int sampleForceLimit = sampleForceCheck(patchMd5);
            if (sampleForceLimit != ShareConstants.ERROR_PATCH_OK) {
                returnCode = sampleForceLimit;
            } else if (Tinker.with(context).isTinkerLoaded()) {
                TinkerLoadResult loadResult = Tinker.with(context).getTinkerLoadResultIfPresent();
                // The same md5 as the loaded patch is refused with -11 unless that load ran in
                // interpret mode, in which case re-applying is let through.
                if (loadResult != null && !loadResult.useInterpretMode && patchMd5.equals(loadResult.currentVersion)) {
                    returnCode = -11;
                }
            }

            if (returnCode == ShareConstants.ERROR_PATCH_OK) {
                // Reached only for a patch that passed every earlier stage; a false answer gives
                // -12.
                boolean retryAccept = UpgradePatchRetry.getInstance(context).onPatchListenerCheck(patchMd5);
                if (!retryAccept) {
                    returnCode = -12;
                }
            }
        }

        if (returnCode == ShareConstants.ERROR_PATCH_OK) {
            //check platform
            Properties properties = ShareTinkerInternals.fastGetPatchPackageMeta(patchFile);
            // Unreadable patch meta and a missing or differing platform property both yield -10.
            if (properties == null) {
                returnCode = -10;
            } else {
                String platform = properties.getProperty("platform");
                TinkerLog.i("Tinker.SamplePatchListener", "get platform:" + platform);
                // Exact, case-sensitive match with BuildInfo.platform: a patch whose property is
                // "all" passes, while "ALL" or no property is refused.
                if (platform == null || !platform.equals(BuildInfo.platform)) {
                    returnCode = -10;
                }
            }
        }

        // Reports every outcome, including failures from the base checks.
        PatchCheckReport.reportCheckResult(returnCode == ShareConstants.ERROR_PATCH_OK);

        return returnCode;
    }


    /**
     * Refuses the patch with -9 once its counter in the shared preferences has reached 2.
     */
    private int sampleForceCheck(String patchMd5) {
//通过SharedPreferences方式对补丁次数限制（锁设置为2次）
        SharedPreferences sp = context.getSharedPreferences(
                "tinker_share_config", Context.MODE_MULTI_PROCESS);
        // A missing key reads as 0, so a first-seen md5 passes; stored values 0 and 1 pass, and 2
        // or more return -9. The counter is only read here.
        int times = sp.getInt(patchMd5, 0);
        if (times >= 2) {
            return -9;
        }

        return ShareConstants.ERROR_PATCH_OK;
    }
}
