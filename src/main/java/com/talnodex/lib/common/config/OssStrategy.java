package com.talnodex.lib.common.config;

import android.text.TextUtils;

/**
 * Where object storage keeps uploads: the buckets for images and files, the addresses they are
 * read from, and the server callback the storage calls after an upload.
 */
public class OssStrategy {

    public String endPoint;
    public String bucketName;
    public String fileBucketName;
    public String imgEndPoint;
    public String fileEndPoint;
    public String authFileEndPoint;
    public String callbackUrl;
    public String callbackHost;

    /**
     * A callback is made only when both its address and host are set.
     */
    public boolean isCallbackValid() {
        return !TextUtils.isEmpty(callbackUrl) && !TextUtils.isEmpty(callbackHost);
    }
}
