/*
 * Static helpers for the product pickers: they convert a set of selected results to an array and a
 * Parcelable array back to results, replace a set's contents from an array, and sort products in
 * place by their pinyin name field.
 */
package com.talnodex.product;

import android.os.Parcelable;
import android.text.TextUtils;

import com.talnodex.db.entity.Product;
import com.talnodex.product.entity.ProductSelectedResult;
import com.talnodex.util.CollectionUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public class ProductSelectUtils {
    public static ProductSelectedResult[] toArray(Set<ProductSelectedResult> selectedSet) {
        // Returns null rather than an empty array when CollectionUtils reports the set empty, so a
        // caller passing the result on as an extra sends null for no selection.
        if (CollectionUtils.isEmpty(selectedSet)) {
            return null;
        }

        ProductSelectedResult[] selected = new ProductSelectedResult[selectedSet.size()];

        int index = 0;
        for (ProductSelectedResult r : selectedSet) {
            selected[index++] = r;
        }

        return selected;
    }

    public static ProductSelectedResult[] fromParcelables(Parcelable[] parcelables) {
        if (parcelables == null || parcelables.length == 0) {
            return null;
        }

        ProductSelectedResult[] results = new ProductSelectedResult[parcelables.length];

        int index = 0;

        for (Parcelable result : parcelables
                ) {
            // Positions stay aligned with the input: an element that is not a
            // ProductSelectedResult leaves a null slot at its index, so the returned array can
            // contain nulls.
            if (result instanceof ProductSelectedResult) {
                results[index] = (ProductSelectedResult) result;
            }
            index++;
        }

        return results;
    }

    public static void fillSelectedSet(Set<ProductSelectedResult> selectedSet, ProductSelectedResult[] selected) {
        // The set is cleared before the array is checked, so a null or empty array leaves the
        // caller's set empty rather than unchanged.
        selectedSet.clear();

        if (selectedSet == null || selected == null || selected.length == 0) return;

        selectedSet.addAll(Arrays.asList(selected));
    }

    public static List<Product> sortByPinyin(List<Product> products) {
        if (!CollectionUtils.isEmpty(products)) {
            // Sorts the given list in place and returns that same list.
            Collections.sort(products, new Comparator<Product>() {
                @Override
                public int compare(Product lhs, Product rhs) {
                    int result = 0;

                    // Null products sort after all non-null ones, and among non-null products an
                    // empty pinyin sorts first; for example, pinyin values "b", "", "a" end up
                    // ordered "", "a", "b".
                    if (lhs == null) {
                        result = rhs == null ? 0 : 1;
                    } else if (rhs == null) {
                        result = -1;
                    } else {
                        String lhsPy = lhs.getName_py();
                        String rhsPy = rhs.getName_py();

                        if (TextUtils.isEmpty(lhsPy)) {
                            result = TextUtils.isEmpty(rhsPy) ? 0 : -1;
                        } else {
                            result = TextUtils.isEmpty(rhsPy) ? 1 : lhsPy.compareTo(rhsPy);
                        }
                    }
                    return result;
                }
            });
        }

        return products;
    }
}
