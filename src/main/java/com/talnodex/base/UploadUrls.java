package com.talnodex.base;

import com.talnodex.lib.http.AsyncHttpOssLibFactory;

/**
 * Addresses for file uploads.
 */
public class UploadUrls {

    /**
     * The query parameter that sends non-image files to the security zone of object storage.
     */
    static final String SECURITY_ZONE_PARAM = "__upload_to_security_zone=true";

    private UploadUrls() {
    }

    public static String getUploadUrl() {
        return AsyncHttpOssLibFactory.getInstance().getUploadUrl();
    }

    /**
     * url with the security-zone parameter added to its query.
     */
    public static String appendUploadZone(String url) {
        return url + (url.contains("?") ? "&" : "?") + SECURITY_ZONE_PARAM;
    }
}
