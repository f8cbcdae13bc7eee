// Stand-in for MobTech's MobSDK (com.mob, served by no registry): keeps the context and app key that ShareSDK's platforms use.
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;
    private static String appKey;
    private static String appSecret;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static void init(Context ctx, String key) {
        init(ctx);
        appKey = key;
    }

    public static void init(Context ctx, String key, String secret) {
        init(ctx, key);
        appSecret = secret;
    }

    public static Context getContext() {
        return context;
    }

    public static String getAppkey() {
        return appKey;
    }

    public static String getAppSecret() {
        return appSecret;
    }
}
