package com.talnodex.widget.menu_window.menu_select;

import android.view.View;

import java.util.Set;

/**
 * Told the chosen rows (indexes into the items) when the user confirms a multi-select menu.
 */
public interface MenuSelectListener {

    void onClick(View view, Set<Integer> selectedIndexes);
}
