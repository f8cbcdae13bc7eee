/*
 * Checks the INVISIBLE_LOCAL extra? No: when the INSTALL_LOCAL_PATCH extra is true, hands the
 * fixed-name patch file in the external storage root to Tinker to install, then finishes. It never
 * sets a layout, so it shows nothing of its own.
 */
package com.talnodex.tinker;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;

import com.tencent.tinker.lib.tinker.TinkerInstaller;

import java.io.File;

/**
 * Installs a patch put on the sd card, when started by the app's install-sdcard-patch broadcast
 * with INSTALL_LOCAL_PATCH.
 */
public class MainActivity extends Activity {

    public static final String EXTRA_INSTALL_LOCAL_PATCH = "INSTALL_LOCAL_PATCH";
    private static final String LOCAL_PATCH_NAME = "patch_signed_7zip.apk";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra(EXTRA_INSTALL_LOCAL_PATCH, false)) {
            File patch = new File(Environment.getExternalStorageDirectory(), LOCAL_PATCH_NAME);
            TinkerInstaller.onReceiveUpgradePatch(getApplicationContext(), patch.getAbsolutePath());
        }
        // Finishing on both paths keeps this empty activity from staying open.
        finish();
    }
}
