/*
 * Pins two rules of ImageItem: its natural ordering puts the largest dateAdded first, and equality
 * and hashing depend on the path alone.
 */
package com.talnodex.picselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class ImageItemTest {

    /**
     * The constructor takes only a path, so dateAdded is set on the field afterwards.
     */
    private static ImageItem item(String path, long dateAdded) {
        ImageItem item = new ImageItem(path);
        item.dateAdded = dateAdded;
        return item;
    }

    @Test
    public void sortingPutsTheNewestImageFirst() {
        List<ImageItem> items = new ArrayList<>(Arrays.asList(
                item("/a.jpg", 100), item("/b.jpg", 300), item("/c.jpg", 200)));
        // Dates 100, 300 and 200 sort to 300, 200, 100.
        Collections.sort(items);
        assertEquals("/b.jpg", items.get(0).path);
        assertEquals("/c.jpg", items.get(1).path);
        assertEquals("/a.jpg", items.get(2).path);
    }

    @Test
    public void itemsAreTheSameImageByPathAlone() {
        // Equal paths make equal items even when the dates differ.
        assertEquals(item("/a.jpg", 1), item("/a.jpg", 2));
        assertNotEquals(item("/a.jpg", 1), item("/b.jpg", 1));
        // Two such items collapse to one in a HashSet, so hashCode also ignores dateAdded.
        assertEquals(1, new HashSet<>(Arrays.asList(item("/a.jpg", 1), item("/a.jpg", 9))).size());
    }
}
