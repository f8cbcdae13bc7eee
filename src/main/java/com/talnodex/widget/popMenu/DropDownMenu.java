/*
 * Keeps MenuListWindow's behaviour as it is and adds none of its own: each of the three
 * constructors hands its arguments straight to the matching parent constructor.
 */
package com.talnodex.widget.popMenu;

import android.content.Context;
import android.util.AttributeSet;

import com.talnodex.widget.menu_window.menu_list.MenuListWindow;

/**
 * Drop-down menu of a list page's filter bar.
 */
public class DropDownMenu extends MenuListWindow {

    public DropDownMenu(Context context) {
        super(context);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DropDownMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
