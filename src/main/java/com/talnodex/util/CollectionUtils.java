/*
 * Null-tolerant helpers for lists, sets, maps and arrays, built on a few core methods (size, get,
 * find, filter, map and transform, toKeySet, excludeKeys) that the many same-purpose names
 * delegate to. Apart from move and the transform overloads that write into a given target, none of
 * these methods changes the collection it is given. List and set results are new ArrayList or
 * LinkedHashSet copies, so callers may change them. Callbacks receive the element's position in
 * iteration order as their index.
 */
package com.talnodex.util;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Null-safe helpers for lists, sets, maps and arrays. A null collection counts as empty, and an
 * index outside a list gives null rather than an exception.
 */
public class CollectionUtils {

    private CollectionUtils() {
    }

    /**
     * Turns one element into another; index is the element's position in the source.
     */
    public interface Converter<F, T> {
        /**
         * index counts from 0 in iteration order, so for a Set it is the position at which the
         * element was visited, not a stored index.
         */
        T convert(int index, F from);
    }

    public interface KeyExtractor<T, K> {
        K getKey(T item);
    }

    public interface ItemFilter<T> {
        /**
         * Returning true keeps the element.
         */
        boolean isFit(int index, T item);
    }

    /**
     * A matcher is also usable as a filter.
     */
    public interface ItemMatcher<T> extends ItemFilter<T> {
        boolean matches(int index, T item);

        /**
         * Lets a matcher be passed wherever an ItemFilter is expected; for example, filter(list,
         * matcher) keeps the elements that matches() accepts.
         */
        @Override
        default boolean isFit(int index, T item) {
            return matches(index, item);
        }
    }

    public interface ItemOperator<T> {
        /**
         * The item comes first and the index second here, the reverse of Converter and ItemFilter.
         */
        void operate(T item, int index);
    }

    // ---- emptiness and size ----

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isArrayEmpty(Object[] array) {
        return isEmpty(array);
    }

    public static boolean isMapEmpty(Map<?, ?> map) {
        return isEmpty(map);
    }

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static int size(Map<?, ?> map) {
        return map == null ? 0 : map.size();
    }

    public static int size(Object[] array) {
        return array == null ? 0 : array.length;
    }

    public static int sizeOf(Collection<?> collection) {
        return size(collection);
    }

    public static int count(Collection<?> collection) {
        return size(collection);
    }

    public static int countItems(Collection<?> collection) {
        return size(collection);
    }

    // ---- positions ----

    public static boolean isValidIndex(Collection<?> collection, int index) {
        // size(null) is 0, so every index is invalid for a null collection; a size of 3 accepts 0
        // to 2.
        return index >= 0 && index < size(collection);
    }

    public static boolean isValidIndex(Object[] array, int index) {
        return index >= 0 && index < size(array);
    }

    public static boolean isValidIndex(float[] array, int index) {
        // float[] needs its own null check because size() has no overload for primitive arrays.
        return array != null && index >= 0 && index < array.length;
    }

    public static <T> T get(List<T> list, int index) {
        // A null list or an out-of-range index gives null, so a null result cannot tell a missing
        // index from a stored null.
        return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
    }

    public static <T> T getAt(List<T> list, int index) {
        return get(list, index);
    }

    public static <T> T getItem(List<T> list, int index) {
        return get(list, index);
    }

    public static <T> T getOrNull(List<T> list, int index) {
        return get(list, index);
    }

    public static <T> T getSafely(List<T> list, int index) {
        return get(list, index);
    }

    public static <T> T safeGet(List<T> list, int index) {
        return get(list, index);
    }

    public static <T> int indexOf(List<T> list, T item) {
        return list == null ? -1 : list.indexOf(item);
    }

    public static <T> int indexOf(List<T> list, ItemMatcher<? super T> matcher) {
        // Gives the first index the matcher accepts, or -1 for a null list or no match.
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (matcher.matches(i, list.get(i))) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Moves the element at from to position to; the elements between shift by one.
     */
    public static <T> void move(List<T> list, int from, int to) {
        // Both indexes are checked against the list before anything is removed; to = size - 1
        // still works, because after the removal the list is one shorter and add at that index
        // appends.
        if (list == null || from == to || !isValidIndex(list, from) || !isValidIndex(list, to)) {
            return;
        }
        // Example: [a,b,c,d] with from 0 and to 2: remove gives [b,c,d], then add at 2 gives
        // [b,c,a,d], so a ends at index 2.
        list.add(to, list.remove(from));
    }

    // ---- search ----

    public static <T> T find(Collection<T> collection, ItemMatcher<? super T> matcher) {
        if (collection != null) {
            int i = 0;
            for (T item : collection) {
                // The index advances for every element visited, matched or not.
                if (matcher.matches(i++, item)) {
                    return item;
                }
            }
        }
        return null;
    }

    public static <T> T find(T[] array, ItemMatcher<? super T> matcher) {
        // Arrays.asList wraps the array without copying it, which is enough because find only
        // reads.
        return array == null ? null : find(Arrays.asList(array), matcher);
    }

    public static <T> T findFirst(Collection<T> collection, ItemMatcher<? super T> matcher) {
        return find(collection, matcher);
    }

    public static <T> T findItem(Collection<T> collection, ItemMatcher<? super T> matcher) {
        return find(collection, matcher);
    }

    public static <T> List<T> filter(Collection<T> collection, ItemFilter<? super T> filter) {
        // Always a new list, empty for a null collection or when nothing fits.
        List<T> result = new ArrayList<>();
        if (collection != null) {
            int i = 0;
            for (T item : collection) {
                if (filter.isFit(i++, item)) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    // ---- conversion ----

    public static <F, T> List<T> map(Collection<F> collection, Converter<? super F, ? extends T> converter) {
        // Presized to the source size, then filled by the collection-writing transform so both
        // paths share one loop.
        List<T> result = new ArrayList<>(size(collection));
        transform(collection, result, converter);
        return result;
    }

    public static <F, T> List<T> map(F[] array, Converter<? super F, ? extends T> converter) {
        // A null array gives a new empty list, just as a null collection does.
        return array == null ? new ArrayList<T>() : map(Arrays.asList(array), converter);
    }

    public static <F, T> List<T> convert(Collection<F> collection, Converter<? super F, ? extends T> converter) {
        return map(collection, converter);
    }

    public static <F, T> List<T> convertList(Collection<F> collection, Converter<? super F, ? extends T> converter) {
        return map(collection, converter);
    }

    public static <F, T> List<T> convertAll(Collection<F> collection, Converter<? super F, ? extends T> converter) {
        return map(collection, converter);
    }

    public static <F, T> List<T> transform(Collection<F> collection, Converter<? super F, ? extends T> converter) {
        return map(collection, converter);
    }

    /**
     * Writes the converted elements of source into target at the same positions and returns target.
     */
    public static <F, T> T[] transform(F[] source, T[] target, Converter<? super F, ? extends T> converter) {
        for (int i = 0; source != null && i < source.length; i++) {
            // target must be at least as long as source, or the write throws
            // ArrayIndexOutOfBoundsException; a null source leaves target untouched.
            target[i] = converter.convert(i, source[i]);
        }
        return target;
    }

    /**
     * Adds the converted elements of collection to target and returns target.
     */
    public static <F, T, C extends Collection<? super T>> C transform(Collection<F> collection, C target,
                                                                     Converter<? super F, ? extends T> converter) {
        if (collection != null) {
            int i = 0;
            for (F item : collection) {
                // Every converted value is added, null included; with a Set as target, equal
                // results collapse while the index still counts each source element.
                target.add(converter.convert(i++, item));
            }
        }
        return target;
    }

    /**
     * Converts only the elements that the filter accepts; the filter sees the source elements.
     */
    public static <F, T> List<T> mapFiltered(Collection<F> collection, Converter<? super F, ? extends T> converter,
                                             ItemFilter<? super F> filter) {
        List<T> result = new ArrayList<>();
        if (collection != null) {
            int i = 0;
            for (F item : collection) {
                // index is taken before the filter runs, so the filter and the converter see the
                // same source position, and skipped elements still advance it: filtering [x,y,z]
                // down to z converts z with index 2.
                int index = i++;
                if (filter.isFit(index, item)) {
                    result.add(converter.convert(index, item));
                }
            }
        }
        return result;
    }

    public static <F, T> List<T> convertAndFilter(Collection<F> collection, Converter<? super F, ? extends T> converter,
                                                  ItemFilter<? super F> filter) {
        return mapFiltered(collection, converter, filter);
    }

    public static <T> void forEach(Collection<T> collection, ItemOperator<? super T> operator) {
        if (collection != null) {
            int i = 0;
            for (T item : collection) {
                operator.operate(item, i++);
            }
        }
    }

    public static <T> void forEachWithIndex(Collection<T> collection, ItemOperator<? super T> operator) {
        forEach(collection, operator);
    }

    public static <T> void forEachIndexed(Collection<T> collection, ItemOperator<? super T> operator) {
        forEach(collection, operator);
    }

    // ---- keys ----

    /**
     * The keys of the elements, in the elements' order, each once.
     */
    public static <T, K> Set<K> toKeySet(Collection<T> collection, KeyExtractor<? super T, ? extends K> extractor) {
        // LinkedHashSet keeps first-seen order and drops repeats: keys a, b, a give [a, b], and a
        // null key is kept once.
        Set<K> keys = new LinkedHashSet<>();
        if (collection != null) {
            for (T item : collection) {
                keys.add(extractor.getKey(item));
            }
        }
        return keys;
    }

    public static <T, K> Set<K> collectKeys(Collection<T> collection, KeyExtractor<? super T, ? extends K> extractor) {
        return toKeySet(collection, extractor);
    }

    public static <T, K> Set<K> extractKeys(Collection<T> collection, KeyExtractor<? super T, ? extends K> extractor) {
        return toKeySet(collection, extractor);
    }

    public static <T, K> Set<K> getKeys(Collection<T> collection, KeyExtractor<? super T, ? extends K> extractor) {
        return toKeySet(collection, extractor);
    }

    /**
     * The first element of each key, in the list's order.
     */
    public static <T, K> List<T> distinct(Collection<T> collection, KeyExtractor<? super T, ? extends K> extractor) {
        Map<K, T> byKey = new LinkedHashMap<>();
        if (collection != null) {
            for (T item : collection) {
                K key = extractor.getKey(item);
                // containsKey is used rather than a null test on get, so the first element of a
                // key wins even when that element is itself null.
                if (!byKey.containsKey(key)) {
                    byKey.put(key, item);
                }
            }
        }
        return new ArrayList<>(byKey.values());
    }

    public static <T, K> List<T> distinctBy(Collection<T> collection, KeyExtractor<? super T, ? extends K> extractor) {
        return distinct(collection, extractor);
    }

    public static <T, K> List<T> distinctByKey(Collection<T> collection, KeyExtractor<? super T, ? extends K> extractor) {
        return distinct(collection, extractor);
    }

    /**
     * The elements whose key is not among keys.
     */
    public static <T, K> List<T> excludeKeys(Collection<T> collection, Collection<?> keys,
                                             KeyExtractor<? super T, ? extends K> extractor) {
        List<T> result = new ArrayList<>();
        if (collection != null) {
            // The keys are copied into a HashSet once, so each lookup is a hash check; null keys
            // exclude nothing, and a null collection still gives an empty list.
            Set<?> excluded = keys == null ? Collections.emptySet() : new HashSet<>(keys);
            for (T item : collection) {
                if (!excluded.contains(extractor.getKey(item))) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    public static <T, K> List<T> exclude(Collection<T> collection, Collection<?> keys,
                                         KeyExtractor<? super T, ? extends K> extractor) {
        return excludeKeys(collection, keys, extractor);
    }

    /**
     * The elements of first whose key is the key of no element of second.
     */
    public static <T, K> List<T> difference(Collection<T> first, Collection<? extends T> second,
                                            KeyExtractor<? super T, ? extends K> extractor) {
        // Example: first [a1,b1,c1] and second [b2], keyed by letter, give [a1,c1].
        return excludeKeys(first, toKeySet(second, extractor), extractor);
    }

    public static <K, V> Set<K> keys(Map<K, V> map) {
        // A copy, so changing the result does not touch the map.
        return map == null ? new LinkedHashSet<K>() : new LinkedHashSet<>(map.keySet());
    }

    public static <K, V> List<V> valuesToList(Map<K, V> map) {
        return map == null ? new ArrayList<V>() : new ArrayList<>(map.values());
    }

    // ---- copies and comparison ----

    public static <T> List<T> toList(Collection<T> collection) {
        return collection == null ? new ArrayList<T>() : new ArrayList<>(collection);
    }

    public static <T> List<T> copyList(Collection<T> collection) {
        return toList(collection);
    }

    public static <T> List<T> asList(T[] array) {
        // Copies the Arrays.asList view, so the returned list can grow, which the fixed-size view
        // cannot.
        return array == null ? new ArrayList<T>() : new ArrayList<>(Arrays.asList(array));
    }

    /**
     * Both hold the same elements, whatever their order; null counts as empty.
     */
    public static boolean sameElements(Collection<?> first, Collection<?> second) {
        // Compared as sets, so repeat counts are ignored: [a,a,b] and [b,a] count as the same
        // elements.
        Set<?> a = first == null ? Collections.emptySet() : new HashSet<>(first);
        Set<?> b = second == null ? Collections.emptySet() : new HashSet<>(second);
        return a.equals(b);
    }

    /**
     * The arrays one after the other, in one array of the first array's component type. Null arrays
     * are skipped.
     */
    @SafeVarargs
    public static <T> T[] join(T[]... arrays) {
        // The result's component type comes from the first non-null array's runtime type, not from
        // the declared T.
        Class<?> type = null;
        int length = 0;
        for (T[] array : arrays) {
            if (array != null) {
                if (type == null) {
                    type = array.getClass().getComponentType();
                }
                length += array.length;
            }
        }
        if (type == null) {
            // When every array is null, or none is given, the type falls back to the runtime type
            // of the varargs array itself (String for a String[][]), and the result has length 0.
            type = arrays.getClass().getComponentType().getComponentType();
        }
        @SuppressWarnings("unchecked")
        T[] result = (T[]) Array.newInstance(type, length);
        int pos = 0;
        for (T[] array : arrays) {
            if (array != null) {
                // Each later array must hold elements storable in that type, or System.arraycopy
                // throws ArrayStoreException; for example, join([1,2], null, [3]) gives [1,2,3].
                System.arraycopy(array, 0, result, pos, array.length);
                pos += array.length;
            }
        }
        return result;
    }

    /**
     * Ascending order with null last.
     */
    public static <T extends Comparable<? super T>> int compare(T first, T second) {
        if (first == null) {
            // null sorts after any value: compare(null, x) is 1, compare(x, null) is -1, and two
            // nulls are equal.
            return second == null ? 0 : 1;
        }
        if (second == null) {
            return -1;
        }
        return first.compareTo(second);
    }

    public static int compare(int first, int second) {
        // Compares instead of subtracting, so a pair such as Integer.MIN_VALUE and 1 cannot
        // overflow into the wrong sign.
        return first < second ? -1 : (first == second ? 0 : 1);
    }

    public static int compare(long first, long second) {
        return first < second ? -1 : (first == second ? 0 : 1);
    }
}
