// Stand-in for the Baidu map SDK (com.baidu.mapapi, served by no registry): keeps the application context that the map SDK runs on.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
        BMapManager.setContext(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }
}
