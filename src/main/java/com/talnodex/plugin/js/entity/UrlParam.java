/*
 * Holds a url; valid only when it is non-empty.
 */
package com.talnodex.plugin.js.entity;

import android.text.TextUtils;

public class UrlParam extends ParamBase {
    /**
     * Package-private with no setter.
     */
    String url;

    public String getUrl() {
        return url;
    }

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(url);
    }
}
