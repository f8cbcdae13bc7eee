/*
 * Forwards to ScanHelper.startScan and adds no steps of its own.
 */
package com.talnodex.util.scan;

import android.app.Activity;

/**
 * 打开名片扫描(拍摄名片), 结果以请求码 ScanHelper.REQUEST_SCAN 返回
 */
public class ScanLauncher {

    public static void launch(Activity activity) {
        ScanHelper.startScan(activity);
    }
}
