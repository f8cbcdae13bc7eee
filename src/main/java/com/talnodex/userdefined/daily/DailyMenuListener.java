/*
 * Callback for a chosen pop-up menu item and each keyword change.
 */
package com.talnodex.userdefined.daily;

import com.talnodex.widget.popMenu.entity.MenuItem;

public interface DailyMenuListener {
    void onMenuItemSelected(MenuItem item);
    void onKeywordChanged(String keyword);
}
