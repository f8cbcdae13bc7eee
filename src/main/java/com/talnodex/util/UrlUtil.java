package com.talnodex.util;

import com.talnodex.config.AppConfig;

/**
 * Addresses of images kept by the server.
 */
public class UrlUtil {

    private UrlUtil() {
    }

    /**
     * The full address of an image: a path the server gave is put under the server's address.
     */
    public static String processUrl(String url) {
        return AppConfig.getImageUrl(url);
    }
}
