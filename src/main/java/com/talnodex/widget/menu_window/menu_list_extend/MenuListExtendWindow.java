/*
 * Adds no behaviour of its own: each constructor forwards to MenuListWindow, so the items, the
 * chosen row's colour and closing on a tap all come from that class.
 */
package com.talnodex.widget.menu_window.menu_list_extend;

import android.content.Context;
import android.util.AttributeSet;

import com.talnodex.widget.menu_window.menu_list.MenuListWindow;

/**
 * Single-choice drop-down list used for the extended sort menus.
 */
public class MenuListExtendWindow extends MenuListWindow {

    public MenuListExtendWindow(Context context) {
        super(context);
    }

    public MenuListExtendWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuListExtendWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
