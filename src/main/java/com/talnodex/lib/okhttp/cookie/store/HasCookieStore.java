/*
 * Marks an object that can hand out the CookieStore it uses.
 */
package com.talnodex.lib.okhttp.cookie.store;

public interface HasCookieStore {
    CookieStore getCookieStore();
}
