package com.talnodex.widget.searchbar;

/**
 * The search keyword changed while typing.
 */
public interface OnKeywordChangedListener {

    void onKeywordChanged(String keyword);
}
