package com.talnodex.util;

import java.util.Collection;

/**
 * Emptiness of a collection, as {@link CollectionUtils} tells it.
 */
public class CollectionUtil {

    private CollectionUtil() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return CollectionUtils.isEmpty(collection);
    }
}
