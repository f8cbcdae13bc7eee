/*
 * Unit tests of CollectionUtils, which treats null input as empty and returns null instead of
 * throwing for indexes out of range. Its list operations take callbacks: a KeyExtractor for
 * distinct, excludeKeys and difference; a Converter and an ItemFilter for mapFiltered; and an
 * ItemMatcher for find, indexOf and filter. The tests also cover move, join and a compare that
 * puts nulls last. Each test uses small string lists whose expected results are traced in the
 * comments.
 */
package com.talnodex.util;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class CollectionUtilsTest {

    /**
     * The key is the first character, so every test string must be non-empty, since charAt(0)
     * throws on an empty string.
     */
    private static final CollectionUtils.KeyExtractor<String, Character> FIRST_LETTER =
            new CollectionUtils.KeyExtractor<String, Character>() {
                @Override
                public Character getKey(String item) {
                    return item.charAt(0);
                }
            };

    @Test
    public void nullCountsAsEmptyAndOutOfRangeGivesNull() {
        // The casts choose the List overloads over the array ones.
        assertTrue(CollectionUtils.isEmpty((List<?>) null));
        assertTrue(CollectionUtils.isEmpty(new String[0]));
        assertEquals(0, CollectionUtils.size((List<?>) null));
        List<String> list = Arrays.asList("a", "b");
        // Index 2 on a two-item list, index -1 and a null list all give null instead of an
        // exception.
        assertNull(CollectionUtils.get(list, 2));
        assertNull(CollectionUtils.get(list, -1));
        assertNull(CollectionUtils.get(null, 0));
        assertEquals("b", CollectionUtils.getSafely(list, 1));
    }

    @Test
    public void distinctKeepsFirstOfEachKeyInOrder() {
        // The keys are a, b, a, c, b. The third and fifth items repeat earlier keys and are
        // dropped, while the first-seen order is kept.
        List<String> result = CollectionUtils.distinct(Arrays.asList("apple", "banana", "avocado", "cherry", "blue"),
                FIRST_LETTER);
        assertEquals(Arrays.asList("apple", "banana", "cherry"), result);
    }

    @Test
    public void excludeKeysAndDifferenceDropMatchingKeys() {
        List<String> records = Arrays.asList("c1", "c2", "c3");
        // Removes the records whose key is in the set; here only "c2" is removed.
        List<String> kept = CollectionUtils.excludeKeys(records, new HashSet<>(Arrays.asList("c2")),
                new CollectionUtils.KeyExtractor<String, String>() {
                    @Override
                    public String getKey(String item) {
                        return item;
                    }
                });
        assertEquals(Arrays.asList("c1", "c3"), kept);
        // Drops items of the first list whose key appears among the second list's keys: "y" goes,
        // and "x" and "z" keep their order.
        List<String> denied = CollectionUtils.difference(Arrays.asList("x", "y", "z"), Arrays.asList("y"),
                new CollectionUtils.KeyExtractor<String, String>() {
                    @Override
                    public String getKey(String item) {
                        return item;
                    }
                });
        assertEquals(Arrays.asList("x", "z"), denied);
    }

    @Test
    public void mapFilteredFiltersSourceBeforeConverting() {
        // The filter runs first, so the null never reaches from.length(). The converter gets the
        // source index: "aa" at 0 gives 20 and "bbb" at 2 gives 32. Using the filtered position
        // would give 31.
        List<Integer> lengths = CollectionUtils.mapFiltered(Arrays.asList("aa", null, "bbb"),
                new CollectionUtils.Converter<String, Integer>() {
                    @Override
                    public Integer convert(int index, String from) {
                        return from.length() * 10 + index;
                    }
                }, new CollectionUtils.ItemFilter<String>() {
                    @Override
                    public boolean isFit(int index, String item) {
                        return item != null;
                    }
                });
        assertEquals(Arrays.asList(20, 32), lengths);
    }

    @Test
    public void matcherFindsAndFiltersAndIndexes() {
        List<String> list = Arrays.asList("a", "bb", "cc");
        CollectionUtils.ItemMatcher<String> twoChars = new CollectionUtils.ItemMatcher<String>() {
            @Override
            public boolean matches(int index, String item) {
                return item.length() == 2;
            }
        };
        // "bb" is the first two-character item, at index 1; filter keeps both matches, and an
        // empty list makes find return null.
        assertEquals("bb", CollectionUtils.find(list, twoChars));
        assertEquals(1, CollectionUtils.indexOf(list, twoChars));
        assertEquals(Arrays.asList("bb", "cc"), CollectionUtils.filter(list, twoChars));
        assertNull(CollectionUtils.find(Collections.<String>emptyList(), twoChars));
    }

    @Test
    public void moveShiftsElementsBetween() {
        List<String> list = new ArrayList<>(Arrays.asList("a", "b", "c", "d"));
        // Moving index 3 to 0 takes "d" out and inserts it at the front.
        CollectionUtils.move(list, 3, 0);
        assertEquals(Arrays.asList("d", "a", "b", "c"), list);
        // From d,a,b,c, taking out "d" gives a,b,c, and inserting it at 2 gives a,b,d,c.
        CollectionUtils.move(list, 0, 2);
        assertEquals(Arrays.asList("a", "b", "d", "c"), list);
        // A target index of 9 is out of range, so the list stays unchanged.
        CollectionUtils.move(list, 0, 9);
        assertEquals(Arrays.asList("a", "b", "d", "c"), list);
    }

    @Test
    public void joinKeepsOrderAndComponentType() {
        // The null middle array is skipped. The result is a Class array rather than an Object
        // array, as its component type shows.
        Class<?>[] joined = CollectionUtils.join(new Class<?>[]{Runnable.class}, null, new Class<?>[]{Comparable.class});
        assertArrayEquals(new Class<?>[]{Runnable.class, Comparable.class}, joined);
        assertEquals(Class.class, joined.getClass().getComponentType());
    }

    @Test
    public void compareSortsNullLast() {
        List<Integer> values = new ArrayList<>(Arrays.asList(3, null, 1));
        // Nulls compare after any value, so 3, null, 1 sorts to 1, 3, null.
        Collections.sort(values, (a, b) -> CollectionUtils.compare(a, b));
        assertEquals(Arrays.asList(1, 3, null), values);
    }
}
