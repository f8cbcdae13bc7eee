/*
 * Drives card scanning in two steps. startScan opens the camera for a single card shot, and the
 * calling activity must pass its onActivityResult arguments to handleResult. handleResult takes
 * the first image path and opens the contact form, looked up by name through PageRouter, to add a
 * contact from that image.
 */
package com.talnodex.util.scan;

import android.app.Activity;
import android.content.Intent;

import com.talnodex.camera.ContinuousCameraActivity;
import com.talnodex.lib.pageroute.PageRouter;

import java.util.ArrayList;

/**
 * 名片扫描：拍摄名片，再用名片图片新建联系人
 */
public class ScanHelper {

    public static final int REQUEST_SCAN = 800;

    private static final String CONTACT_CREATE_PAGE = "com.talnodex.customer.contact.createorupdate.CustomerContactCreateOrUpdateActivity";
    private static final int OPERATION_TYPE_ADD = 101;
    private static final int REQUEST_CONTACT_CREATE = 801;

    public static void startScan(Activity activity) {
        Intent intent = new Intent(activity, ContinuousCameraActivity.class);
        intent.putExtra("CARD_SCAN", true);
        intent.putExtra("count", 1);
        activity.startActivityForResult(intent, REQUEST_SCAN);
    }

    public static void handleResult(Activity activity, int requestCode, int resultCode, Intent data, int scanRequestCode) {
        // The caller passes the request code it expects, normally REQUEST_SCAN; any other code, or
        // a reply without data, is ignored.
        if (requestCode != scanRequestCode || data == null) {
            return;
        }
        ArrayList<String> images = data.getStringArrayListExtra("resultlist");
        if (images == null || images.isEmpty()) {
            return;
        }
        Intent intent = PageRouter.getInstance().createIntent(activity, CONTACT_CREATE_PAGE);
        if (intent == null) {
            return;
        }
        intent.putExtra("card_path", images.get(0));
        intent.putExtra("operation_type", OPERATION_TYPE_ADD);
        activity.startActivityForResult(intent, REQUEST_CONTACT_CREATE);
    }
}
