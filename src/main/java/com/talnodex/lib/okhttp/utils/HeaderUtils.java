/*
 * Converts OkHttp Headers into an Apache Header array, keeping order and repeated names; null
 * input gives null.
 */
package com.talnodex.lib.okhttp.utils;

import okhttp3.Headers;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class HeaderUtils {

    public static Header[] okHeaders2ApacheHeaderArray(Headers headers) {
        if (headers == null) {
            return null;
        } else {
            Header[] headersResult = new Header[headers.size()];
            int count = headers.size();
            for(int i=0; i<count; i++) {
                // Index i walks name and value pairs, so duplicate names become separate entries.
                headersResult[i] = new BasicHeader(headers.name(i), headers.value(i));
            }
            return headersResult;
        }
    }
}
