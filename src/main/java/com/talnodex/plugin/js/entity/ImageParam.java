/*
 * Holds a list of image URLs and a ratio under params.
 */
package com.talnodex.plugin.js.entity;

import com.talnodex.util.CollectionUtils;

import java.util.List;

public class ImageParam extends ParamBase {
    /**
     * Valid only with a non-null params, a non-empty url list and a ratio in (0, 1]; for example
     * 0.5 passes, while 0 and 1.5 fail.
     */
    @Override
    public boolean isValid() {
        return params != null && !CollectionUtils.isEmpty(params.url) && !(params.ratio > 1.0f) && !(params.ratio <= 0.0f);
    }
    public ImageInfo params;

    public static class ImageInfo {
        public List<String> url;
        public float ratio;
    }
}
