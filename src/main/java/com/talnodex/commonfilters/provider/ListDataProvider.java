/*
 * Serves a flat list of FilterData items to a selection screen through three data-source
 * interfaces: listing the root, searching by keyword, and looking up by code. Each method wraps
 * every ListFilterData.FilterItem in a DataItem that holds the item's code, its name and the item
 * itself as its raw object, so a selection callback can reach the item and change it. The list has
 * one level only: just the root code "-1" has children and findParent returns null.
 */
package com.talnodex.commonfilters.provider;

import com.talnodex.base.callback.DataCallback;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.select.bar.SelectBarDataSource;
import com.talnodex.common.page.data.select.search.SearchDataSource;
import com.talnodex.common.page.data.select.tree.TreeDataSource;
import com.talnodex.commonfilters.entity.FilterData;
import com.talnodex.commonfilters.entity.ListFilterData;
import com.talnodex.customer.data.cache.CustomerTypeCache;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.PinyinHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ListDataProvider implements SelectBarDataSource, SearchDataSource, TreeDataSource {

    protected List<ListFilterData.FilterItem> items = new ArrayList<>();

    protected CustomerTypeCache dataManager = CustomerTypeCache.getInstance();

    private FilterData filterData;

    /**
     * The items are read from filterData on every call, so changes to that object show up in the
     * next answer.
     */
    public ListDataProvider(FilterData filterData) {
        this.filterData = filterData;
    }

    @Override
    public void loadTopLevel(String parentCode, DataCallback<List<DataItem>> callback) {
        List<DataItem> results = new ArrayList<>();
        // Only the root ("-1") has children; other codes get no answer
        if (!"-1".equals(parentCode)) {
            return;
        }

        // Every item becomes a child of the root, with its code as the DataItem code.
        results = CollectionUtils.map(this.filterData.getItems(), new CollectionUtils.Converter() {
            @Override
            public Object convert(int index, Object element) {
                return toDataItem(index, (ListFilterData.FilterItem) element);
            }

            public DataItem toDataItem(int index, ListFilterData.FilterItem item) {
                return new DataItem(item.code, item.name, item);
            }
        });

        callback.onResult(results);
    }

    /**
     * An item matches when its name contains the keyword as is (case-sensitive) or when
     * PinyinHelper matches it; an empty keyword is contained in every name, so it returns the
     * whole list.
     */
    @Override
    public void search(final String keyword, DataCallback<List<DataItem>> callback) {
        List<DataItem> rawList = CollectionUtils.map(this.filterData.getItems(), new CollectionUtils.Converter() {
            @Override
            public Object convert(int index, Object element) {
                return toDataItem(index, (ListFilterData.FilterItem) element);
            }

            public DataItem toDataItem(int index, ListFilterData.FilterItem item) {
                return new DataItem(item.code, item.name, item);
            }
        });
        List<DataItem> results = CollectionUtils.filter(rawList, new CollectionUtils.ItemFilter() {
            @Override
            public boolean isFit(int index, Object element) {
                return matches(index, (DataItem) element);
            }

            public boolean matches(int index, DataItem dataItem) {
                String name = dataItem.getName();
                return name.contains(keyword) || PinyinHelper.getInstance().matches(name, keyword);
            }
        });
        callback.onResult(results);
    }


    /**
     * Keeps the items whose code is in the set; codes with no item are simply dropped, and two
     * items with the same code both come back.
     */
    @Override
    public void loadByCodes(final Set<String> codes, DataCallback<List<DataItem>> result) {

        List<DataItem> rawList = CollectionUtils.map(this.filterData.getItems(), new CollectionUtils.Converter() {
            @Override
            public Object convert(int index, Object element) {
                return toDataItem(index, (ListFilterData.FilterItem) element);
            }

            public DataItem toDataItem(int index, ListFilterData.FilterItem item) {
                return new DataItem(item.code, item.name, item);
            }
        });
        List<DataItem> ret = CollectionUtils.filter(rawList, new CollectionUtils.ItemFilter() {
            @Override
            public boolean isFit(int index, Object element) {
                return matches(index, (DataItem) element);
            }

            public boolean matches(int index, DataItem dataItem) {
                String toBeFiltered = dataItem.getCode();
                return codes.contains(toBeFiltered);
            }
        });
        result.onResult(ret);
    }

    /**
     * Scans in list order and returns a new DataItem for the first item with an equal code, or
     * null when none matches, which includes a null code.
     */
    @Override
    public DataItem getItemByCode(String code) {
        DataItem ret = null;
        for (ListFilterData.FilterItem item : this.filterData.getItems()) {
            if (item.code.equals(code)) {
                ret = new DataItem(item.code, item.name, item);
                break;
            }
        }
        return ret;
    }

    /**
     * The list has one level, so no item has a parent.
     */
    @Override
    public DataItem findParent(DataItem dataItem) {
        return null;
    }
}
