package com.talnodex.util.decoration;

import android.content.Context;

/**
 * Builds the dividers of a list, as {@link LineItemDecoration} draws them.
 */
public class DividerBuilder {

    private DividerBuilder() {
    }

    public static class Builder extends LineItemDecoration.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
