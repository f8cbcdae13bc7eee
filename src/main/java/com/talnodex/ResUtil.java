package com.talnodex;

/**
 * Strings of the application's resources without a Context at hand (as {@link StringResources}).
 */
public final class ResUtil {

    private ResUtil() {
    }

    public static String getString(int resId) {
        return StringResources.getString(resId);
    }
}
