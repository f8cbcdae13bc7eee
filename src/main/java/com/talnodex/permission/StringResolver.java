package com.talnodex.permission;

import com.talnodex.StringResources;

/**
 * Strings of the permission screens, read through {@link StringResources}.
 */
class StringResolver {

    private StringResolver() {
    }

    static String getString(int resId, Object... formatArgs) {
        return formatArgs.length == 0 ? StringResources.getString(resId) : StringResources.getString(resId, formatArgs);
    }
}
