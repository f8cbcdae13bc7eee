package com.talnodex.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Letter index beside a list (see SideBar).
 */
public class QuickIndexBar extends SideBar {

    public QuickIndexBar(Context context) {
        super(context);
    }

    public QuickIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
