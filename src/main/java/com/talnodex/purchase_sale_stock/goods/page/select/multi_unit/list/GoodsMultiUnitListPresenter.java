/*
 * Runs a paged goods picker where the user marks commodity models and enters a count per unit,
 * narrowed by a category tree, brand and tag lists and a filter panel. One shared GoodsFilter
 * feeds every page request from the DataLoader built in createDataSource. The tree click, the
 * brand and tag choices and onFilterResult each rewrite that filter and then call
 * dataList.reload(). Picks live in selectedWrappers, keyed by the model id as text, so they
 * survive reloads and paging, and each change reports the new selection size through presentPage.
 * attachListView must run before start or any handler that reloads, since dataList is only created
 * there, while brands, tags and filter items load on pool threads and reach the view through
 * postToMainThread.
 */
package com.talnodex.purchase_sale_stock.goods.page.select.multi_unit.list;

import com.talnodex.StringResources;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.commonfilters.entity.FilterItem;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.custom.list.DataListContract;
import com.talnodex.common.page.data.custom.list.DataListPresenter;
import com.talnodex.common.page.data.custom.list.DataLoader;
import com.talnodex.common.page.data.menu.tree.TreeContract;
import com.talnodex.common.page.data.menu.tree.TreeDataSource;
import com.talnodex.common.page.data.menu.tree.TreeItemClickListener;
import com.talnodex.common.page.data.menu.tree.TreeItemLabelFormatter;
import com.talnodex.common.page.data.menu.tree.TreeView;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.goods.data.datasource.FallbackGoodsDataSource;
import com.talnodex.purchase_sale_stock.goods.data.datasource.GoodsDataSource;
import com.talnodex.purchase_sale_stock.goods.data.entity.GoodsBrand;
import com.talnodex.purchase_sale_stock.goods.data.entity.GoodsCategory;
import com.talnodex.purchase_sale_stock.goods.data.entity.GoodsFilter;
import com.talnodex.purchase_sale_stock.goods.data.entity.GoodsTag;
import com.talnodex.purchase_sale_stock.goods.data.entity.GoodsWarehouse;
import com.talnodex.purchase_sale_stock.goods.data.entity.ModelMultiUnitWrapper;
import com.talnodex.purchase_sale_stock.goods.data.status.GoodsListStatus;
import com.talnodex.purchase_sale_stock.goods.data.status.GoodsSalesStatus;
import com.talnodex.purchase_sale_stock.goods.data.status.GoodsSource;
import com.talnodex.purchase_sale_stock.goods.page.list.GoodsFilterBuilder;
import com.talnodex.util.CollectionUtils;
import cn.talnodex.commodity.entity.CommodityModel;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class GoodsMultiUnitListPresenter extends BasePresenter<ListContract.ContractPresenter>
        implements ListContract.ContractView {

    protected final GoodsDataSource goodsService;
    /**
     * Changed in place by every filter handler and read by the page loader at each request, so a
     * change takes effect on the next reload.
     */
    protected final GoodsFilter filter;

    /**
     * Filled by loadBrands; the index sets given to onBrandsSelected and built by findBrandIndex
     * are positions in this list.
     */
    private final List<GoodsBrand> brands;
    /**
     * Filled by loadTags; tag indexes from onTagsSelected and findTagIndex are positions in this
     * list.
     */
    private final List<GoodsTag> tags;

    /**
     * Chosen wrappers keyed by String.valueOf of the model id; the map outlives page reloads, and
     * the selection size sent to presentPage is taken from it or from the list given to
     * setSelectedWrappers.
     */
    protected final Map<String, ModelMultiUnitWrapper> selectedWrappers;
    /**
     * Codes that still appear in the list but get selectable set to false on their rows.
     */
    protected final Set<String> excludedCodes;
    /**
     * Null until createDataSource runs from attachListView.
     */
    protected DataListPresenter dataList;

    private final GoodsFilterBuilder listHelper;
    /**
     * Null until the background build in start finishes, then replaced as a whole by
     * onFilterResult; it is passed to restoreSelection after each filter change.
     */
    private ArrayList<FilterItem> filterItems;

    /**
     * Either list may be null. Excluded codes are copied into a new set, and preselected
     * warehouses become the first warehouse filter, with list and sales status both set to ALL.
     */
    public GoodsMultiUnitListPresenter(ListContract.ContractPresenter view,
                                       ArrayList<String> excludedCodes,
                                       ArrayList<GoodsWarehouse> preselectedWarehouses) {
        attach(view);

        goodsService = FallbackGoodsDataSource.create();

        filter = new GoodsFilter();
        if (preselectedWarehouses != null) {
            filter.setWarehouses(preselectedWarehouses);
        }
        filter.setListStatus(GoodsListStatus.ALL);
        filter.setSalesStatus(GoodsSalesStatus.ALL);

        brands = new ArrayList<>();
        tags = new ArrayList<>();

        selectedWrappers = new HashMap<>();

        this.excludedCodes = new HashSet<>();

        listHelper = new GoodsFilterBuilder();
        listHelper.enableBrandFilter();

        if (excludedCodes != null) {
            this.excludedCodes.addAll(excludedCodes);
        }
    }

    @Override
    public void attachListView(DataListContract.View2 view2) {
        // dataList must exist before the view is attached; each call builds a new presenter and
        // drops the earlier one.
        createDataSource();
        dataList.attachView(view2);
        view2.setPresenter(dataList);
    }

    protected void createDataSource() {
        // Each page request turns the loaded models into rows; a failure passes its code and
        // message straight through to the list callback.
        dataList = new DataListPresenter(1, 30,
                new DataLoader() {
                    @Override
                    public void loadPage(int page, int pageSize, final DataCallback<List<DataItem>> callback) {
                        goodsService.getGoodsModelList(filter, page, pageSize, new DataCallback<List<CommodityModel>>() {
                            @Override
                            public void onSuccess(List<CommodityModel> value) {
                                List<DataItem> items = CollectionUtils.map(value, new CollectionUtils.Converter<CommodityModel, DataItem>() {
                                    @Override
                                    public DataItem convert(int index, CommodityModel model) {
                                        // The row code is the model id as text, the same key used
                                        // by selectedWrappers and excludedCodes.
                                        final String code = String.valueOf(model.getId());

                                        // Reusing the stored wrapper keeps the unit and counts
                                        // entered before a reload, with only its model refreshed.
                                        // A model not in the map gets a new wrapper, so counts
                                        // typed on an unselected row are not kept across reloads.
                                        ModelMultiUnitWrapper wrapper = selectedWrappers.get(code);
                                        if (wrapper == null) {
                                            wrapper = new ModelMultiUnitWrapper(model);
                                        } else {
                                            wrapper.setModel(model);
                                            wrapper.setSelected(true);
                                        }

                                        DataItem item = new DataItem(code, model.getCommodityName(), wrapper);

                                        // Excluded codes are listed but flagged as not selectable.
                                        item.putExtra("selectable", !excludedCodes.contains(code));

                                        return item;
                                    }
                                });
                                callback.onSuccess(items);
                            }

                            @Override
                            public void onFailure(int errorCode, String message) {
                                callback.onFailure(errorCode, message);
                            }
                        });
                    }
                });
    }

    @Override
    public void attachTreeMenu(final TreeContract.TreeMenuHost tree) {
        // The root uses code -1, which loadChildren and the click handler treat as the whole
        // category set.
        GoodsCategory top = new GoodsCategory("-1", StringResources.getString(R.string.quanbufenlei));
        DataItem root = new DataItem(top.getCode(), top.getName(), true, top);
        TreeView treeView = new TreeView(root,
                new TreeDataSource() {
                    @Override
                    public void loadChildren(final String parentCode, final DataCallback<List<DataItem>> callback) {
                        goodsService.getCategories(parentCode, new DataCallback<List<GoodsCategory>>() {
                            @Override
                            public void onSuccess(List<GoodsCategory> categories) {
                                List<DataItem> items = CollectionUtils.map(categories, new CollectionUtils.Converter<GoodsCategory, DataItem>() {
                                    @Override
                                    public DataItem convert(int index, GoodsCategory category) {
                                        return (new DataItem(category.getCode(), category.getName(), category.hasChildren(), category));
                                    }
                                });
                                // "-1" is the code of the "all categories" entry
                                if (parentCode.equals("-1")) {
                                    // The entry is inserted first and has no children, so picking
                                    // it goes through the click handler with code -1 and clears
                                    // the category filter.
                                    GoodsCategory allCategories = new GoodsCategory("-1", "全部分类", false);
                                    items.add(0, (new DataItem(allCategories.getCode(), allCategories.getName(), false, allCategories)));
                                }
                                callback.onSuccess(items);
                            }

                            @Override
                            public void onFailure(int errorCode, String message) {
                                callback.onFailure(errorCode, message);
                            }
                        });
                    }
                },
                new TreeItemClickListener() {
                    @Override
                    public void onItemClick(DataItem item) {
                        // The -1 entry sets an empty list, not null, so the category flag below
                        // becomes false; any other entry limits the filter to that one category.
                        List<GoodsCategory> categories = new ArrayList<>();
                        GoodsCategory category = (GoodsCategory) item.getRaw();
                        String title = category.getName();
                        if (!category.getCode().equals("-1")) {
                            categories.add(category);
                        } else {
                            title = StringResources.getString(R.string.shangpinfenlei);
                        }
                        filter.setCategories(categories);
                        // The filter panel items are brought in line with the new category before
                        // the list reloads.
                        listHelper.restoreSelection(filterItems, filter);
                        tree.closeMenu();
                        getView2().loadMore();
                        getView2().searchWithFlag(title, !CollectionUtils.isEmpty(filter.getCategories()));
                        dataList.reload();
                    }
                },
                new TreeItemLabelFormatter() {
                    @Override
                    public CharSequence format(DataItem item) {
                        return String.format(StringResources.getString(R.string.chakansuoyou__deshangping), item.getName());
                    }
                });
        tree.setTreeView(treeView);
        treeView.attachHost(tree);
    }

    @Override
    public void start() {
        // Brand and tag loads run side by side on pool threads, and their results reach the view
        // only through postToMainThread.
        loadBrands();
        loadTags();
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                // filterItems is built off the main thread, and the view is made editable only
                // once it exists.
                filterItems = listHelper.buildFilterItems();
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        getView2().setEditable(true);
                    }
                });
            }
        });
        // Uses dataList, so attachListView must have run first.
        dataList.reload();
    }

    private void loadBrands() {
        getView2().setLoading(false);
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                goodsService.getBrands(new DataCallback<List<GoodsBrand>>() {
                    @Override
                    public void onSuccess(List<GoodsBrand> list) {
                        // A null result leaves brands as it was. The keywords are the brand names
                        // in list order, so a position the user picks maps straight back to brands
                        // in onBrandsSelected.
                        if (list != null) {
                            brands.addAll(list);
                        }
                        final List<String> keywords = CollectionUtils.map(brands, new CollectionUtils.Converter<GoodsBrand, String>() {
                            @Override
                            public String convert(int index, GoodsBrand brand) {
                                return brand.getName();
                            }
                        });
                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                getView2().setLoading(true);
                                getView2().setKeywords(keywords);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // On failure the view gets a fixed message and no keywords, and
                                // brands stays empty.
                                getView2().search("无法获取商品品牌");
                            }
                        });
                    }
                });
            }
        });
    }

    private void loadTags() {
        getView2().setRefreshing(false);
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                goodsService.getTags(new DataCallback<List<GoodsTag>>() {
                    @Override
                    public void onSuccess(List<GoodsTag> list) {
                        // A null result leaves tags as it was; the names keep list order so picked
                        // positions map back to tags in onTagsSelected.
                        if (list != null) {
                            tags.addAll(list);
                        }
                        final List<String> keywords = CollectionUtils.map(tags, new CollectionUtils.Converter<GoodsTag, String>() {
                            @Override
                            public String convert(int index, GoodsTag tag) {
                                return tag.getName();
                            }
                        });
                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                getView2().setRefreshing(true);
                                getView2().removeKeywords(keywords);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // On failure the view gets a fixed message, and tags stays empty.
                                getView2().search("无法获取商品标签");
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void onCategoryTabClick() {
        getView2().refresh();
        getView2().clearSelection();
        getView2().confirm();
    }

    @Override
    public void onBrandTabClick() {
        getView2().loadMore();
        getView2().clearSelection();
        getView2().showBrandWindow();
    }

    @Override
    public void onTagTabClick() {
        getView2().loadMore();
        getView2().refresh();
        getView2().showTagWindow();
    }

    @Override
    public void addSelectedItems() {
        // Hands the view every selected wrapper from the map in HashMap order, which is not the
        // order of selection.
        List<ModelMultiUnitWrapper> wrappers = CollectionUtils.valuesToList(selectedWrappers);
        getView2().addItems(wrappers);
    }

    @Override
    public void removeSelectedItems() {
        List<ModelMultiUnitWrapper> wrappers = CollectionUtils.valuesToList(selectedWrappers);
        getView2().removeItems(wrappers);
    }

    @Override
    public void updateSelectedItems() {
        List<ModelMultiUnitWrapper> wrappers = CollectionUtils.valuesToList(selectedWrappers);
        getView2().updateItems(wrappers);
    }

    @Override
    public void onBrandsSelected(Set<Integer> indexes) {
        // A null or empty set clears the brand filter to null, not to an empty list, and shows the
        // R.string.shangpinpinpai text with no indexes.
        if (indexes == null || indexes.size() == 0) {
            filter.setBrands(null);
            getView2().deselectAll(false, StringResources.getString(R.string.shangpinpinpai), new TreeSet<Integer>());
        } else {
            final List<GoodsBrand> list = new ArrayList<>();
            for (int pos : indexes) {
                // Each index is a position in brands as shown in the keyword list; an index
                // outside that list throws.
                list.add(brands.get(pos));
            }
            filter.setBrands(list);
            final String title;
            // One brand shows its own name. For more, the title is the count followed by two
            // resource strings, so 3 brands give "3" plus R.string.ge plus R.string.pinpai.
            if (list.size() == 1) {
                title = list.get(0).getName();
            } else {
                title = list.size() + StringResources.getString(com.talnodex.api.R.string.ge) + StringResources.getString(R.string.pinpai);
            }
            getView2().deselectAll(true, title, indexes);
        }

        // filterItems is synced with the changed filter before the reload, so the filter panel
        // shows the same brands.
        listHelper.restoreSelection(filterItems, filter);
        dataList.reload();
    }

    @Override
    public void onTagsSelected(Set<Integer> indexes) {
        // Tags follow the same rules as brands: null or empty clears the filter, otherwise each
        // index picks from tags and the title is a name or a count.
        if (indexes == null || indexes.size() == 0) {
            filter.setTags(null);
            getView2().selectAll(false, StringResources.getString(R.string.shangpinbiaoqian), new TreeSet<Integer>());
        } else {
            final List<GoodsTag> list = new ArrayList<>();
            for (int pos : indexes) {
                list.add(tags.get(pos));
            }
            filter.setTags(list);
            final String title;
            if (list.size() == 1) {
                title = list.get(0).getName();
            } else {
                title = list.size() + StringResources.getString(com.talnodex.api.R.string.ge) + StringResources.getString(R.string.biaoqian);
            }
            getView2().selectAll(true, title, indexes);
        }

        listHelper.restoreSelection(filterItems, filter);
        dataList.reload();
    }

    @Override
    public void onItemSelectChanged(int position, boolean selected, DataItem item) {
        ModelMultiUnitWrapper wrapper = (ModelMultiUnitWrapper) item.getRaw();
        // Selection state is stored on the wrapper itself, so it carries over when the row is
        // rebuilt from selectedWrappers.
        wrapper.setSelected(selected);
        if (selected) {
            boolean hasPositive = false;
            // If a newly selected item has no positive count, the first unit is set to 1, so a
            // selection always carries a quantity. Counts [0, 0] become [1, 0]. Null entries
            // count as zero.
            for (BigDecimal count : wrapper.getCounts()) {
                if (count != null && count.compareTo(BigDecimal.ZERO) > 0) {
                    hasPositive = true;
                    break;
                }
            }

            if (!hasPositive) {
                wrapper.setCount(0, BigDecimal.ONE);
            }
        }
        // The row is redrawn first, then onSelectionChanged updates the map and the shown total.
        getView2().presentItem(position, item);
        onSelectionChanged(selected, wrapper);
    }

    @Override
    public void onItemCountChanged(int position, int unitIndex, BigDecimal count, DataItem item) {
        ModelMultiUnitWrapper wrapper = (ModelMultiUnitWrapper) item.getRaw();
        wrapper.setCount(unitIndex, count);

        // Selection follows the sum of all unit counts, with null counted as zero: counts [0, 2]
        // total 2, so the item becomes selected, while setting its last positive count to 0
        // deselects it.
        List<BigDecimal> counts = wrapper.getCounts();
        BigDecimal total = BigDecimal.ZERO;
        for (BigDecimal value : counts) {
            if (value == null) {
                value = BigDecimal.ZERO;
            }
            total = total.add(value);
        }
        boolean selected = total.compareTo(BigDecimal.ZERO) > 0;
        // Only a change of state redraws the row and updates the map; editing a count on an item
        // that stays selected changes just the wrapper.
        if (wrapper.isSelected() != selected) {
            wrapper.setSelected(selected);
            getView2().presentItem(position, item);
            onSelectionChanged(selected, wrapper);
        }
    }

    /**
     * Adds or removes by model id, so a second put for the same id replaces the earlier wrapper,
     * and the new map size is sent to presentPage.
     */
    protected void onSelectionChanged(boolean selected, ModelMultiUnitWrapper wrapper) {
        CommodityModel model = wrapper.getModel();
        String code = String.valueOf(model.getId());
        if (selected) {
            selectedWrappers.put(code, wrapper);
        } else {
            selectedWrappers.remove(code);
        }

        List<ModelMultiUnitWrapper> wrappers = CollectionUtils.valuesToList(selectedWrappers);
        int total = wrappers.size();
        getView2().presentPage(total);
    }

    @Override
    public void setSelectedWrappers(List<ModelMultiUnitWrapper> wrappers) {
        // Replaces the whole selection, and a null or empty list clears it. The reload lets rows
        // rebuilt in createDataSource pick up the new wrappers and their selected state.
        selectedWrappers.clear();
        if (!CollectionUtils.isEmpty(wrappers)) {
            for (ModelMultiUnitWrapper wrapper : wrappers) {
                CommodityModel model = wrapper.getModel();
                String code = String.valueOf(model.getId());
                selectedWrappers.put(code, wrapper);
            }
        }
        int total = CollectionUtils.sizeOf(wrappers);
        getView2().presentPage(total);
        dataList.reload();
    }

    @Override
    public void mergeSelectedWrappers(List<ModelMultiUnitWrapper> newWrappers) {
        // Unlike setSelectedWrappers, a null or empty list changes nothing and triggers no reload.
        if (!CollectionUtils.isEmpty(newWrappers)) {
            for (ModelMultiUnitWrapper newWrapper : newWrappers) {
                CommodityModel model = newWrapper.getModel();
                String code = String.valueOf(model.getId());

                ModelMultiUnitWrapper wrapper = selectedWrappers.get(code);
                if (wrapper == null) {
                    // A model not yet chosen gets a new wrapper, whose own counts are then summed
                    // with the incoming ones.
                    wrapper = new ModelMultiUnitWrapper(model);
                    selectedWrappers.put(code, wrapper);
                }

                // The incoming unit index overwrites the stored one, while counts are added per
                // unit position: stored [2, null] plus incoming [1, 3] gives [3, 3]. The incoming
                // list needs at least as many entries as the stored one, because each stored index
                // is looked up in it.
                wrapper.setUnitIndex(newWrapper.getUnitIndex());
                final List<BigDecimal> counts = newWrapper.getCounts();
                wrapper.setCounts(CollectionUtils.map(wrapper.getCounts(), new CollectionUtils.Converter<BigDecimal, BigDecimal>() {
                    @Override
                    public BigDecimal convert(int index, BigDecimal src) {
                        BigDecimal count = counts.get(index);
                        src = (src == null) ? BigDecimal.ZERO : src;
                        count = (count == null) ? BigDecimal.ZERO : count;
                        return src.add(count);
                    }
                }));
            }
            // Merged wrappers are not marked selected here; rows rebuilt on this reload are marked
            // selected because createDataSource finds them in selectedWrappers.
            List<ModelMultiUnitWrapper> wrappers = CollectionUtils.valuesToList(selectedWrappers);
            int total = CollectionUtils.sizeOf(wrappers);
            getView2().presentPage(total);
            dataList.reload();
        }
    }

    @Override
    public void openFilter() {
        getView2().closeBrandWindow();
        getView2().reset();
        getView2().loadMore();
        // Passes the current filterItems to the view, which may still be null if the background
        // build in start has not finished.
        getView2().applyFilters(filterItems);
        getView2().setEditable(false);
        getView2().cancel();
    }


    /**
     * True when any criterion differs from its default: a non-empty category, brand, tag,
     * warehouse or custom-option list, or a sales, list or source status other than ALL. A null
     * field counts as unset, and warehouses preselected in the constructor alone are enough to
     * make this true.
     */
    private boolean hasFilterCondition() {
        boolean result = false;
        if (filter != null) {
            if (filter.getCategories() != null && filter.getCategories().size() > 0) {
                result = true;
            } else if (filter.getBrands() != null && filter.getBrands().size() > 0) {
                result = true;
            } else if (filter.getTags() != null && filter.getTags().size() > 0) {
                result = true;
            } else if (filter.getWarehouses() != null && filter.getWarehouses().size() > 0) {
                result = true;
            } else if (filter.getSalesStatus() != null && filter.getSalesStatus() != GoodsSalesStatus.ALL) {
                result = true;
            } else if (filter.getListStatus() != null && filter.getListStatus() != GoodsListStatus.ALL) {
                result = true;
            } else if (filter.getSource() != null && filter.getSource() != GoodsSource.ALL) {
                result = true;
            } else if (filter.getCustomOptions() != null && filter.getCustomOptions().size() > 0) {
                result = true;
            }
        }
        return result;
    }


    @Override
    public void onFilterResult(Map params, List<FilterItem> items) {
        // Keeps the panel's items, then copies each field of the built filter one by one into the
        // shared filter, which is final and read by the page loader.
        filterItems = new ArrayList<>(items);
        GoodsFilter f = listHelper.buildSearchParams(params);
        filter.setCategories(f.getCategories());
        filter.setBrands(f.getBrands());
        filter.setTags(f.getTags());
        filter.setWarehouses(f.getWarehouses());
        filter.setSalesStatus(f.getSalesStatus());
        filter.setListStatus(f.getListStatus());
        filter.setSource(f.getSource());
        filter.setCustomOptions(f.getCustomOptions());
        getView2().setMultiSelect(hasFilterCondition());
        getView2().searchWithFlag(StringResources.getString(R.string.shangpinfenlei), !CollectionUtils.isEmpty(filter.getCategories()));

        Set<Integer> indexes = new HashSet<>();
        String brandTitle;
        // This local list hides the brands field; findBrandIndex still searches the loaded field
        // list to turn each chosen code into a keyword position.
        List<GoodsBrand> brands = filter.getBrands();
        if (brands == null || brands.size() == 0) {
            brandTitle = StringResources.getString(R.string.quanbu) + StringResources.getString(R.string.pinpai);
        } else {
            if (brands.size() == 1) {
                brandTitle = brands.get(0).getName();
                indexes.add(findBrandIndex(brands.get(0).getCode()));
            } else {
                brandTitle = brands.size() + StringResources.getString(com.talnodex.api.R.string.ge) + StringResources.getString(R.string.pinpai);
                for (GoodsBrand brand : brands) {
                    indexes.add(findBrandIndex(brand.getCode()));
                }
            }
        }
        // The first argument is true only when brands are set, so an empty brand filter shows the
        // R.string.quanbu plus R.string.pinpai title with no indexes.
        getView2().deselectAll(!CollectionUtils.isEmpty(filter.getBrands()), brandTitle, indexes);
        List<GoodsTag> tags = filter.getTags();
        indexes = new HashSet<>();
        String tagTitle;
        if (tags == null || tags.size() == 0) {
            tagTitle = StringResources.getString(R.string.quanbu) + StringResources.getString(R.string.biaoqian);
        } else {
            if (tags.size() == 1) {
                tagTitle = tags.get(0).getName();
                indexes.add(findTagIndex(tags.get(0).getCode()));
            } else {
                tagTitle = tags.size() + StringResources.getString(com.talnodex.api.R.string.ge) + StringResources.getString(R.string.biaoqian);
                for (GoodsTag tag : tags) {
                    indexes.add(findTagIndex(tag.getCode()));
                }
            }
        }
        // Tags follow the same rules as brands, with findTagIndex searching the loaded tags list.
        getView2().selectAll(
                !CollectionUtils.isEmpty(filter.getTags()),
                tagTitle,
                indexes);
        dataList.reload();
    }

    /**
     * Linear scan by code that returns the first matching position, or -1 when the code is not in
     * brands.
     */
    private int findBrandIndex(String code) {
        for (int i = 0; i < brands.size(); i++) {
            if (brands.get(i).getCode().equals(code)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Linear scan by code that returns the first matching position in tags, or -1 when there is
     * none.
     */
    private int findTagIndex(String code) {
        for (int i = 0; i < tags.size(); i++) {
            if (tags.get(i).getCode().equals(code)) {
                return i;
            }
        }
        return -1;
    }

}
