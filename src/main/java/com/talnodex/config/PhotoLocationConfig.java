/*
 * Reads the photo-location switch under KEY through PrefHelper with the shared application
 * context; isPhotoLocationEnabled simply delegates to isEnabled.
 */
package com.talnodex.config;

import com.talnodex.util.database.PrefHelper;

import app.tinker.manager.AppContextHolder;

/**
 * 拍照带位置信息的个人设置(默认关闭), 由个人设置页写入 "PHOTO_LOCATION"
 */
public class PhotoLocationConfig {
    public static final String KEY = "PHOTO_LOCATION";

    public static boolean isEnabled() {
        return PrefHelper.getInstance(AppContextHolder.context).getBooleanWithDefault(KEY, false);
    }

    public static boolean isPhotoLocationEnabled() {
        return isEnabled();
    }
}
