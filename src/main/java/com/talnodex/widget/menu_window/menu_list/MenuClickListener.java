package com.talnodex.widget.menu_window.menu_list;

/**
 * Row tap of a menu list. Callers override onMenuClick or onMenuItemClick.
 */
public interface MenuClickListener {

    default void onMenuClick(int position) {
        onMenuItemClick(position);
    }

    default void onMenuItemClick(int position) {
    }
}
