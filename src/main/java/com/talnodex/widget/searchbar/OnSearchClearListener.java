package com.talnodex.widget.searchbar;

/**
 * The user cleared the search keyword.
 */
public interface OnSearchClearListener {

    void onSearchClear();
}
