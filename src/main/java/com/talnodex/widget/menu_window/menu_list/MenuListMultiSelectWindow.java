/*
 * Adds no behaviour of its own: every constructor passes straight to MenuSelectWindow, so the
 * reset and confirm buttons, the checked rows and the listener all come from that class.
 */
package com.talnodex.widget.menu_window.menu_list;

import android.content.Context;
import android.util.AttributeSet;

import com.talnodex.widget.menu_window.menu_select.MenuSelectWindow;

/**
 * Drop-down list in which several rows can be chosen and confirmed together.
 */
public class MenuListMultiSelectWindow extends MenuSelectWindow {

    public MenuListMultiSelectWindow(Context context) {
        super(context);
    }

    public MenuListMultiSelectWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuListMultiSelectWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
