/*
 * Drives a screen that lists the products already picked and returns the final pick to the calling
 * activity. The selection lives in a synchronized set that setSelected fills and onProductRemoved
 * shrinks. The loader given to the list presenter does no network call; each load takes a snapshot
 * of that set, sorts it by name and maps it to list rows. bindLoader must run before reload or
 * onProductRemoved, since both use pageLoader.
 */
package com.talnodex.product.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.custom.list.DataListContract;
import com.talnodex.common.page.data.custom.list.DataListPresenter;
import com.talnodex.common.page.data.custom.list.DataLoader;
import com.talnodex.product.ProductSelectUtils;
import com.talnodex.product.callback.ProductMarker;
import com.talnodex.product.catalog.ProductCategoryRepository;
import com.talnodex.product.entity.ProductSelectedHolder;
import com.talnodex.product.entity.ProductSelectedResult;
import com.talnodex.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ProductSelectPresenter2 extends BasePresenter<ProductMarker> {

    private ProductCategoryRepository repository;
    private DataListPresenter pageLoader;
    private volatile Set<ProductSelectedResult> selectedSet;

    private ProductSelectedResult[] selectedArray;

    public ProductSelectPresenter2(ProductMarker view) {
        attach(view);

        repository = new ProductCategoryRepository();
        // Thread-safe set seeded with room for 512 entries; membership depends on
        // ProductSelectedResult's equals and hashCode.
        selectedSet = Collections.synchronizedSet(new HashSet<ProductSelectedResult>(512));
    }

    public void bindLoader(DataListContract.View2 view) {
        // The page number and size are ignored; each load returns the whole selection, so the list
        // always shows every selected item in one page.
        pageLoader = new DataListPresenter(1, 30, new DataLoader() {
            @Override
            public void loadPage(int pageNo, int pageSize, final DataCallback<List<DataItem>> callback) {
                final List<ProductSelectedResult> sortedList = new ArrayList<ProductSelectedResult>();
                // Copying into a list first lets sorting and mapping work on a snapshot while the
                // set may change.
                sortedList.addAll(selectedSet);
                Collections.sort(sortedList, new Comparator<ProductSelectedResult>() {
                    @Override
                    public int compare(ProductSelectedResult first, ProductSelectedResult second) {
                        int result = 0;

                        // null entries and entries without a name sort last
                        if (first == null) {
                            if (second != null) result = 1;
                        } else {
                            if (second == null) {
                                result = -1;
                            } else {
                                String name1 = first.getProductName(), name2 = second.getProductName();
                                if (TextUtils.isEmpty(name1)) {
                                    if (!TextUtils.isEmpty(name2)) result = 1;
                                } else {
                                    // Names compare with String.compareTo, which is
                                    // case-sensitive: "Zeta" sorts before "apple" because
                                    // uppercase letters come first. Nulls and empty names go last.
                                    if (TextUtils.isEmpty(name2)) result = -1;
                                    else result = name1.compareTo(name2);
                                }
                            }
                        }
                        return result;
                    }
                });

                List<DataItem> items = CollectionUtils.map(sortedList, new CollectionUtils.Converter<ProductSelectedResult, DataItem>() {
                    @Override
                    public DataItem convert(int index, ProductSelectedResult from) {
                        return toDataItem(index, from);
                    }

                    public DataItem toDataItem(int index, ProductSelectedResult from) {
                        // A row uses the spec's id and name when a spec id is present, otherwise
                        // the product's. The full result object rides along on the row.
                        return !TextUtils.isEmpty(from.getSpecID())
                                ? new DataItem(from.getSpecID(), from.getSpecName(), from)
                                : new DataItem(from.getProductID(), from.getProductName(), from);
                    }
                });

                callback.onResult(items);
            }
        });
        pageLoader.attachView(view);
        view.setPresenter(pageLoader);
    }

    public void reload() {
        pageLoader.reload();
    }

    public void setSelected(ProductSelectedResult[] selected) {
        // The array is only stored; the list reads from selectedSet, which the utility fills from
        // the same array.
        this.selectedArray = selected;
        ProductSelectUtils.fillSelectedSet(selectedSet, selected);
    }

    public void confirmSelection() {
        Intent data = new Intent();
        data.putExtra("selected",
                ProductSelectUtils.toArray(selectedSet));
        getActivity2().setResult(Activity.RESULT_OK, data);
        getActivity2().finish();
    }

    public void onProductRemoved(ProductSelectedHolder holder) {

        ProductSelectedResult removed = holder.getProductSelectedResult();
        if(removed != null && selectedSet.contains(removed)){
            selectedSet.remove(removed);
        }
        // Reloads even when nothing was removed, so the list is rebuilt from the current set after
        // every remove tap.
        pageLoader.reload();
    }
}
