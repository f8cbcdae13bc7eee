/*
 * Keeps cookies in memory in a map keyed only by URL host, so every path and port of a host shares
 * one list. Adding merges cookies by name. Reads hand back the live per-host list, and nothing
 * outlives the process.
 */
package com.talnodex.lib.okhttp.cookie.store;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class MemoryCookieStore implements CookieStore {

    private final HashMap<String, List<Cookie>> allCookies = new HashMap<>();


    @Override
    public void add(HttpUrl uri, List<Cookie> cookies) {
        List<Cookie> cookiesForHost = allCookies.get(uri.host());
        if (cookiesForHost != null) {
            // For each new cookie, every stored cookie with the same name is removed, and then all
            // new cookies are appended; for example, stored [a=1, b=2] plus new [a=3] becomes
            // [b=2, a=3].
            Iterator<Cookie> newCookIterator = cookies.iterator();
            while (newCookIterator.hasNext()) {
                Cookie newCookie = newCookIterator.next();
                String name = newCookie.name();
                // drop stored cookies that the new cookie replaces by name
                Iterator<Cookie> oldCookIterator = cookiesForHost.iterator();
                while (name != null) {
                    if (oldCookIterator.hasNext()) {
                        Cookie oldCookie = oldCookIterator.next();
                        String oldCookieName = oldCookie.name();
                        if (oldCookieName != null && name.equals(oldCookieName)) {
                            oldCookIterator.remove();
                        }
                    } else
                        break;

                }
            }
            cookiesForHost.addAll(cookies);
        } else {
            // The caller's list object itself is stored, so later adds for this host append into
            // that same list.
            allCookies.put(uri.host(), cookies);
        }
    }

    @Override
    public List<Cookie> get(HttpUrl uri) {
        // An unknown host gets an empty list that is stored and returned, so the result is never
        // null and changes to it alter the store.
        List<Cookie> cookieList = allCookies.get(uri.host());
        if(cookieList==null){
            cookieList= new ArrayList<>();
            allCookies.put(uri.host(),cookieList);
        }
        return cookieList;
    }

    @Override
    public boolean removeAll() {
        allCookies.clear();
        return true;
    }

    @Override
    public List<Cookie> getCookies() {
        // Builds a fresh list on each call, so changing the result does not touch the per-host
        // lists.
        List<Cookie> cookieList=new ArrayList<>();
        for(String host:allCookies.keySet()){
            cookieList.addAll(allCookies.get(host));
        }
        return cookieList;
    }

    @Override
    public boolean remove(HttpUrl uri, Cookie cookie) {
        List<Cookie> cookiesForHost = allCookies.get(uri.host());
        // A host with no stored list yields false.
        return (cookie != null && cookiesForHost != null) ? cookiesForHost.remove(cookie) : false;
    }
}
