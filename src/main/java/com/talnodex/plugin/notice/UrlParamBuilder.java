/*
 * Builds a URL query string from static, process-wide state: the public customer code and name,
 * plus an optional PointInfo set through setPointInfo. Each pair is UTF-8 URL-encoded and ends
 * with "&". Example: code "A 1" and name "B" with no point give
 * "customerCode=A+1&customerName=B&".
 */
package com.talnodex.plugin.notice;

import android.text.TextUtils;

import com.talnodex.dao.PointInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlParamBuilder {
    public static String CUSTOMER_CODE = "";
    public static String CUSTOMER_NAME = "";
    private static PointInfo pointInfo;

    public static void setPointInfo(PointInfo pointInfo) {
        UrlParamBuilder.pointInfo = pointInfo;
    }

    private static String getString(String key, String params) {
        String ret = "";
        if (!TextUtils.isEmpty(params)) {
            try {
                ret = (key + "=" + URLEncoder.encode(new String(params.getBytes(), "UTF-8"), "UTF-8") + "&");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // An empty or null value, or a failed encoding, still emits the key as "key=&".
        return ret.equals("") ? key + "=&" : ret;
    }

    public static String getParam() {
        String result = getString("customerCode", CUSTOMER_CODE) + getString("customerName", CUSTOMER_NAME);
        // Point fields are appended only when setPointInfo has supplied one, in the order
        // longitude, latitude, address.
        if (pointInfo != null) {
            result += getString("longitude", pointInfo.getLongitude() + "");
            result += getString("latitude", pointInfo.getLatitude() + "");
            result += getString("address", pointInfo.getAddress());
        }
        return result;
    }

}
