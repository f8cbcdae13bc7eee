/*
 * Entry point for content shared from other apps. onCreate copies the incoming intent's extras,
 * MIME type and action into the static ShareHolder, marks it pending and tries to resolve the
 * shared stream to a file path, all before the splash superclass runs. onDelayFinished skips the
 * splash wait by passing zero, and dispatchRoute sends six known hosts to the main page and any
 * other host to the default page. ShareHolder is process-wide static state that code elsewhere
 * reads.
 */
package com.talnodex.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.talnodex.log.Logger;
import com.talnodex.splash.SplashActivity;

import java.util.Map;

/**
 * 第三方分享
 * Activity
 */
public class ThirdShareActivity extends SplashActivity {
    //保存 分享数据
    public static class ShareHolder {
        public static boolean pending = false;//是否有待处理的 分享数据
        public static String filePath = null;
        public static Bundle extras = null;
        public static String title = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent received = getIntent();
        if (received != null) {
            String action = received.getAction();
            String type = received.getType();
            // Set on every received intent; nothing in this class clears it again.
            ShareHolder.pending = true;
            ShareHolder.extras = received.getExtras();
            if (ShareHolder.extras == null) {
                // A fresh Bundle is used when there are no extras, so the MIME type and action can
                // still be stored.
                ShareHolder.extras = new Bundle();
            }
            ShareHolder.extras.putString("thirdshareactivity_mimetype", type);
            ShareHolder.extras.putString("thirdshareactivity_action", action);

            resolveFilePath(received);
        }

        // Runs after ShareHolder is filled, so whatever the splash flow does during creation
        // already sees the pending share.
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onDelayFinished(long delay) {
        // Ignores the requested delay and always passes zero.
        super.onDelayFinished(0);
    }

    @Override
    protected void dispatchRoute(String host, Map<String, String> params) {
        // The six hosts listed below open the main page; any other host opens the default page.
        switch (host) {
            case "/tz":
            case "/main":
            case "/sp":
            case "/ap":
            case "/rw":
            case "/bida":
                openMainPage();
                break;

            default:
                openDefaultPage();
                break;
        }
    }


    private void resolveFilePath(Intent received) {
        // Cleared first, so a failed lookup never leaves the path from an earlier share.
        ShareHolder.filePath = null;
        Bundle extras = received.getExtras();
        if (extras == null) {
            return;
        }
        Uri uri = (Uri) extras.getParcelable(Intent.EXTRA_STREAM);
        if (uri == null)
            return;

        Cursor cursor = null;
        String column = MediaStore.Images.Media.DATA;
        String[] projection = {column};

        try {
            // Asks the content provider for the MediaStore DATA column and reads only the first
            // row.
            cursor = getContentResolver()
                    .query(uri,
                            projection,
                            null,
                            null,
                            null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndexOrThrow(column);
                ShareHolder.filePath = cursor.getString(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("ThirdShareActivity", "getDataColumn-->>meesage:" + e.getMessage() + ";getStackTrace" + e.getStackTrace());
        } finally {
            // Closed in finally so the cursor is released on both success and failure.
            if (cursor != null)
                cursor.close();
        }
    }


}
