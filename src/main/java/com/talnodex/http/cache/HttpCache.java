/*
 * Stores and reads HTTP results of type T through the inherited CacheBase, under the cache name
 * that getCacheName returns. Both public methods build their key from the url and params in the
 * same way, so a load finds only a value saved for the identical url and parameter string.
 */
package com.talnodex.http.cache;

import android.text.TextUtils;

import com.talnodex.cache.CacheBase;
import com.talnodex.log.Logger;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

public class HttpCache<T> extends CacheBase<T> {

    @Override
    protected String getCacheName() {
        return "hqcached-http";
    }

    public void saveCache(String url, RequestParams params, T t) {
        // An empty url or null params stores nothing.
        if (TextUtils.isEmpty(url) || params == null) {
            return;
        }
        StringBuffer sb = new StringBuffer();
        sb.append(url).append(params.toString());
        Logger.log("HttpCacheUtils--set", sb.toString());
        putCache(sb.toString() + "", t);
    }

    /**
     * The cache key is the url followed by {@link RequestParams#toString()}.
     */
    public T loadCache(String url, RequestParams params,Type type) {
        // Uses the same guard as saveCache and returns null without looking anything up.
        if (TextUtils.isEmpty(url) || params == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        sb.append(url).append(params.toString());
        Logger.log("HttpCacheUtils--get", sb.toString());
        return getCache(sb.toString()+"",type);
    }
}
