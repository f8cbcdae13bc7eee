package com.talnodex.lib.okhttp.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Cookie storage looked up by URL; MemoryCookieStore groups cookies by uri.host().
 */
public interface CookieStore {

    void add(HttpUrl uri, List<Cookie> cookies);

    List<Cookie> get(HttpUrl uri);

    /**
     * Returns all of the cookies in this store.
     * 获取所有cookies
     */
    List<Cookie> getCookies();

    /**
     * Removes {@code cookie} from this store.
     * 移除指定cookie
     */
    boolean remove(HttpUrl uri, Cookie cookie);

    /**
     * Removes all cookies from this store.
     * 移除所有cookie
     */
    boolean removeAll();
}
