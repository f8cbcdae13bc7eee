/*
 * Hands out one Gson that is made when the class loads; all six accessors return that same
 * instance, whichever name the caller uses.
 */
package com.talnodex.lib.common.utils;

import com.google.gson.Gson;

/**
 * The app's shared Gson; every accessor name gives the same instance.
 */
public class CommonUtil {

    private static final Gson GSON = new Gson();

    private CommonUtil() {
    }

    public static Gson getGson() {
        return GSON;
    }

    public static Gson get() {
        return GSON;
    }

    public static Gson getDefault() {
        return GSON;
    }

    public static Gson getContext() {
        return GSON;
    }

    public static Gson getLooper() {
        return GSON;
    }

    public static Gson getMainLooper() {
        return GSON;
    }
}
