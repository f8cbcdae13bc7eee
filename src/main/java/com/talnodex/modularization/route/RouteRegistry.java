package com.talnodex.modularization.route;

import android.util.Log;

import com.alibaba.android.arouter.core.LogisticsCenter;

import java.lang.reflect.Method;

/**
 * Registers the route tables that arouter-compiler generates, the way the arouter-register
 * Gradle plugin does inside LogisticsCenter.loadRouterMap: one register(className) per table.
 * The app's tables are generated with AROUTER_MODULE_NAME "app"; ARouter's own come with
 * arouter-api. Runs right after ARouter.init, so ARouter's afterInit (which fetches the
 * interceptor service that every non-green navigation, such as an activity route, goes through)
 * ran before the tables were there: it is run again once they are.
 */
public class RouteRegistry {

    private static final String TAG = "RouteRegistry";

    private static final String ROUTES_PACKAGE = "com.alibaba.android.arouter.routes.";

    static final String[] TABLES = {
            ROUTES_PACKAGE + "ARouter$$Root$$arouterapi",
            ROUTES_PACKAGE + "ARouter$$Providers$$arouterapi",
            ROUTES_PACKAGE + "ARouter$$Root$$app",
            ROUTES_PACKAGE + "ARouter$$Providers$$app",
    };

    public static void registerAll() {
        try {
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            for (String table : TABLES) {
                register.invoke(null, table);
            }
            Method afterInit = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredMethod("afterInit");
            afterInit.setAccessible(true);
            afterInit.invoke(null);
        } catch (Exception e) {
            Log.e(TAG, "route tables not registered", e);
        }
    }
}
