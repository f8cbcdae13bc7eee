package com.talnodex.util;

import android.content.res.Configuration;

import com.talnodex.product2.ProductEdition;

import app.tinker.manager.AppContextHolder;

/**
 * What this build and device are: the product edition the app is built as (decides which modules
 * and texts show) and the kind of screen it runs on.
 */
public class DeviceUtil {

    /**
     * The edition of this build: the main app.
     */
    static final ProductEdition EDITION = ProductEdition.HQT;

    private DeviceUtil() {
    }

    // ---- edition ----

    public static boolean isStandardVersion() {
        return EDITION == ProductEdition.HQT;
    }

    public static boolean isPrimaryApp() {
        return EDITION == ProductEdition.HQT;
    }

    public static boolean isAlternateEdition() {
        return EDITION != ProductEdition.HQT;
    }

    public static boolean isCrmVersion() {
        return EDITION == ProductEdition.HQCRM;
    }

    public static boolean isHqCrm() {
        return EDITION == ProductEdition.HQCRM;
    }

    public static boolean isHqcrmEnabled() {
        return EDITION == ProductEdition.HQCRM;
    }

    public static boolean isCrmProjectEnabled() {
        return EDITION == ProductEdition.HQCRM;
    }

    public static boolean isFollowerEditEnabled() {
        return EDITION == ProductEdition.HQCRM;
    }

    public static boolean isVisitEdition() {
        return EDITION == ProductEdition.HQWQ;
    }

    /**
     * The trial edition shows a reduced set of features.
     */
    public static boolean isSimpleMode() {
        return EDITION == ProductEdition.HQT_SALES;
    }

    public static boolean isRestrictedDevice() {
        return EDITION == ProductEdition.HQT_SALES;
    }

    public static boolean isScheduleDisabled() {
        return EDITION == ProductEdition.HQCRM;
    }

    public static boolean shouldHideReport() {
        return EDITION == ProductEdition.HQT_SALES;
    }

    // ---- screen ----

    private static Configuration configuration() {
        return AppContextHolder.context.getResources().getConfiguration();
    }

    /**
     * A large tablet: the smallest screen side is 720 dp or more.
     */
    public static boolean isPad() {
        return configuration().smallestScreenWidthDp >= 720;
    }

    /**
     * A tablet: the smallest screen side is 600 dp or more.
     */
    public static boolean isTablet() {
        return configuration().smallestScreenWidthDp >= 600;
    }

    /**
     * The pad app type (3).
     */
    public static boolean isAppTypeThree() {
        return isPad();
    }

    public static boolean isLargeScreen() {
        return configuration().screenWidthDp >= 400;
    }

    public static boolean isSmallScreen() {
        return configuration().screenWidthDp < 340;
    }
}
