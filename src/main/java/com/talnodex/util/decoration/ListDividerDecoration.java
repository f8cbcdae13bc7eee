package com.talnodex.util.decoration;

import android.content.Context;

/**
 * The dividers of a list, as {@link LineItemDecoration} draws them.
 */
public class ListDividerDecoration extends LineItemDecoration {

    protected ListDividerDecoration(LineItemDecoration.Builder builder) {
        super(builder);
    }

    public static class Builder extends LineItemDecoration.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
