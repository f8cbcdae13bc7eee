package com.talnodex.widget.menu_window.menu_button;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Sort button: the same open/closed and active states as MenuButton, used for ascending/descending order menus.
 */
public class MenuButtonWithTwoArrow extends MenuButton {

    public MenuButtonWithTwoArrow(Context context) {
        super(context);
    }

    public MenuButtonWithTwoArrow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuButtonWithTwoArrow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
