package com.talnodex.lib.okhttp.utils;

import okhttp3.MediaType;

public class MediaTypeUtil {

    /**
     * True for major type text, or subtype json, xml, html or webviewhtml. A null mediaType
     * throws.
     */
    public static boolean isText(MediaType mediaType) {
        return mediaType.type() != null && mediaType.type().equals("text") || mediaType.subtype() != null && (
                mediaType.subtype().equals("json") || mediaType.subtype().equals("xml") || mediaType.subtype().equals("html") || mediaType.subtype().equals("webviewhtml")
        );
    }

}
