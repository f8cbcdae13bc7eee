/*
 * Cuts a list into consecutive pages of size items, copying each page so it no longer shares
 * storage with the source list.
 */
package com.talnodex.im.message_chatting.chatting.interact.util;

import java.util.ArrayList;
import java.util.List;

public class PageUtil {

    /**
     * 按每页size项分页，末页可不满；list为空时没有页
     */
    public static <T> List<List<T>> split(List<T> list, int size) {
        List<List<T>> pages = new ArrayList<>();
        // Example: 7 items with size 3 give pages of 3, 3 and 1 items. size must be positive, or
        // the loop never moves forward.
        for (int i = 0; i < list.size(); i += size) {
            pages.add(new ArrayList<>(list.subList(i, Math.min(i + size, list.size()))));
        }
        return pages;
    }
}
