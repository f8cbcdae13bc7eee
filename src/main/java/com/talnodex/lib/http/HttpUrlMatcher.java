/*
 * Decides whether a request address is a configured one by comparing scheme, host, port and path.
 * It ignores the query, the fragment and the case of scheme and host. It also tells images from
 * other files by name. matches and matchesUploadUrl are the same check as match.
 */
package com.talnodex.lib.http;

import android.text.TextUtils;

import java.net.URI;
import java.util.Locale;

/**
 * 请求地址与配置地址的比较: 协议、主机、端口、路径相同即匹配, 不比较查询串
 */
public class HttpUrlMatcher {
    private static final String[] IMAGE_EXTENSIONS = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"};

    public static boolean match(URI uri, String url) {
        if (uri == null || TextUtils.isEmpty(url)) {
            return false;
        }
        URI other;
        try {
            // A configured address that is not a valid URI counts as no match instead of failing
            // the caller.
            other = URI.create(url);
        } catch (IllegalArgumentException e) {
            return false;
        }
        return TextUtils.equals(lower(uri.getScheme()), lower(other.getScheme()))
                && TextUtils.equals(lower(uri.getHost()), lower(other.getHost()))
                && port(uri) == port(other)
                && TextUtils.equals(path(uri), path(other));
    }

    public static boolean matches(URI uri, String url) {
        return match(uri, url);
    }

    /**
     * 是否是上传地址
     */
    public static boolean matchesUploadUrl(URI uri, String uploadUrl) {
        return match(uri, uploadUrl);
    }

    /**
     * 按扩展名判断是否图片
     */
    public static boolean isImageFile(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        String name = fileName.toLowerCase(Locale.US);
        for (String ext : IMAGE_EXTENSIONS) {
            if (name.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    private static String lower(String s) {
        return s == null ? null : s.toLowerCase(Locale.US);
    }

    private static int port(URI uri) {
        if (uri.getPort() != -1) {
            return uri.getPort();
        }
        // A missing port takes the scheme's default, so an address with :443 and one without it
        // compare equal; any scheme but https defaults to 80.
        return "https".equalsIgnoreCase(uri.getScheme()) ? 443 : 80;
    }

    private static String path(URI uri) {
        String path = uri.getPath();
        return TextUtils.isEmpty(path) ? "/" : path;
    }
}
