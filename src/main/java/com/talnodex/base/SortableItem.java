package com.talnodex.base;

/**
 * An item of a list grouped by letter: its index letter ("A" to "Z", or "#").
 */
public interface SortableItem {

    char getFirstChar();

    String getSortLetter();
}
