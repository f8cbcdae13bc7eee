/*
 * Adds nothing to PtrFrameLayout: each constructor forwards to the parent's, where the one- and
 * two-argument forms end with a default style attribute of 0 and the text header is built.
 */
package com.talnodex.widget.ptrListview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pull-to-refresh frame with the classic text header.
 */
public class PtrClassicDefaultFrameLayout extends PtrFrameLayout {

    public PtrClassicDefaultFrameLayout(Context context) {
        super(context);
    }

    public PtrClassicDefaultFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrClassicDefaultFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
