package com.talnodex.util;

import com.talnodex.base.SortableItem;

import java.util.Comparator;

/**
 * Orders {@link SortableItem}s by index letter, A to Z, with "#" (not a letter) last.
 */
public class TemplateSortComparator implements Comparator<Object> {

    @Override
    public int compare(Object o1, Object o2) {
        return compareItems((SortableItem) o1, (SortableItem) o2);
    }

    public int compareItems(SortableItem o1, SortableItem o2) {
        String l1 = o1.getSortLetter();
        String l2 = o2.getSortLetter();
        boolean other1 = "#".equals(l1);
        boolean other2 = "#".equals(l2);
        if (other1 || other2) {
            return other1 == other2 ? 0 : (other1 ? 1 : -1);
        }
        return l1.compareTo(l2);
    }
}
