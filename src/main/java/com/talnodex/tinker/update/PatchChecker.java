package com.talnodex.tinker.update;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import app.tinker.manager.TinkerManager;

import com.talnodex.mgm.R;

import com.tencent.tinker.lib.tinker.TinkerApplicationHelper;
import com.tencent.tinker.loader.app.ApplicationLike;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;
import com.tencent.tinker.loader.shareutil.SharePatchInfo;

import java.io.File;

import de.greenrobot.event.EventBus;

/**
 * The state of the app's hot patch: whether one runs now, and whether a newer one is installed
 * and waits for the app to restart. {@link UpdateEvent} tells the pages when it is looked at
 * again.
 */
public class PatchChecker {

    /**
     * Posted on EventBus after the patch state was read again.
     */
    public static class UpdateEvent {
    }

    /**
     * A patch is loaded and running.
     */
    public static boolean hasPatch() {
        ApplicationLike applicationLike = TinkerManager.getApplicationLike();
        return applicationLike != null && TinkerApplicationHelper.isTinkerLoadSuccess(applicationLike);
    }

    /**
     * A patch is installed that is not the one running.
     */
    public static boolean hasNewVersion() {
        return !TextUtils.isEmpty(getNewVersionLabel());
    }

    /**
     * The installed patch version that waits for a restart; empty when there is none.
     */
    public static String getNewVersionLabel() {
        ApplicationLike applicationLike = TinkerManager.getApplicationLike();
        if (applicationLike == null || applicationLike.getApplication() == null) {
            return "";
        }
        File patchDirectory = SharePatchFileUtil.getPatchDirectory(applicationLike.getApplication());
        if (patchDirectory == null) {
            return "";
        }
        String path = patchDirectory.getAbsolutePath();
        File infoFile = SharePatchFileUtil.getPatchInfoFile(path);
        if (!infoFile.exists()) {
            return "";
        }
        SharePatchInfo info = SharePatchInfo.readAndCheckPropertyWithLock(infoFile, SharePatchFileUtil.getPatchInfoLockFile(path));
        if (info == null || TextUtils.isEmpty(info.newVersion) || info.newVersion.equals(info.oldVersion)) {
            return "";
        }
        String running = hasPatch() ? TinkerApplicationHelper.getCurrentVersion(applicationLike) : null;
        return info.newVersion.equals(running) ? "" : info.newVersion;
    }

    /**
     * A new patch takes effect when the app starts again; the pages are told the state.
     */
    public static void startUpdate(Context context) {
        if (hasNewVersion()) {
            Toast.makeText(context, R.string.app_patch_after_restart, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, R.string.yishizuixinbanben, Toast.LENGTH_SHORT).show();
        }
        EventBus.getDefault().post(new UpdateEvent());
    }
}
