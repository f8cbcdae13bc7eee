/*
 * Hands a number to the dialer as a tel: URI; ACTION_DIAL only fills it in, so no call permission
 * is needed.
 */
package com.talnodex.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * 订单详情里点收货人电话: 打开拨号盘.
 */
public class CustomerTotalReport {

    public static void callPhone(Activity activity, String phone) {
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }
}
