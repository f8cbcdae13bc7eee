// Stand-in for the Baidu map SDK (com.baidu.mapapi, served by no registry): gives the context the SDK was initialised with.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
    private static Context context;

    static void setContext(Context ctx) {
        context = ctx;
    }

    public static Context getContext() {
        return context;
    }
}
