/*
 * Base for Glide bitmap transformations built from a Context; ImageRequestBuilder.transform
 * accepts only this type.
 */
package com.talnodex.lib.image;

import android.content.Context;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public abstract class ContextBitmapTransformation extends BitmapTransformation {

    public ContextBitmapTransformation(Context context) {
        super(context);
    }
}
