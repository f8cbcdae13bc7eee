/*
 * Tests whether a URL's host is an OSS host. Empty, unparsable or host-less URLs give false
 * instead of throwing.
 */
package com.talnodex.lib.http.oss.utils;

import android.text.TextUtils;

import java.net.URI;

/**
 * 判断地址是否指向 OSS
 */
public class UrlChecker {

    /**
     * 主机名是阿里云 OSS 的域名(*.aliyuncs.com, 含 oss)
     */
    public static boolean isOssUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            // URI.create throws IllegalArgumentException on bad syntax, and that is caught below.
            // A relative URL gives a null host.
            String host = URI.create(url).getHost();
            // Both tests must pass, e.g. "bucket.oss-x.aliyuncs.com" passes, while
            // "cdn.aliyuncs.com" fails for lacking "oss".
            return host != null && host.endsWith(".aliyuncs.com") && host.contains("oss");
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
