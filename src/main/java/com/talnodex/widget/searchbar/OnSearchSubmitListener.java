package com.talnodex.widget.searchbar;

/**
 * A search keyword to run. force is true when the user asked for the search (search key), false
 * for a search while typing; fromHistory is true when the keyword came from a history entry.
 */
public interface OnSearchSubmitListener {

    void onSearchSubmit(boolean force, boolean fromHistory, String keyword);
}
