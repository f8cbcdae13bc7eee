/*
 * Drives the goods list page by keeping one mutable GoodsFilter that the paged list loader reads
 * each time it fetches a page. The category tree, the list-status and sales-status tabs, and
 * restoreFilters each change that filter, re-sync the filter-item selection through
 * GoodsFilterBuilder, update the view's controls, and then reload the pager. The repository serves
 * both goods pages and category children. bindListView creates the pager, so it must run before
 * any method that calls listPager.reload(), or that call fails on a null pager.
 */
package com.talnodex.purchase_sale_stock.goods.page.list;

import com.talnodex.StringResources;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.custom.list.DataListContract;
import com.talnodex.common.page.data.custom.list.DataListPresenter;
import com.talnodex.common.page.data.custom.list.DataLoader;
import com.talnodex.common.page.data.menu.tree.TreeContract;
import com.talnodex.common.page.data.menu.tree.TreeDataSource;
import com.talnodex.common.page.data.menu.tree.TreeItemClickListener;
import com.talnodex.common.page.data.menu.tree.TreeItemLabelFormatter;
import com.talnodex.common.page.data.menu.tree.TreeView;
import com.talnodex.commonfilters.entity.FilterItem;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.goods.data.datasource.FallbackGoodsDataSource;
import com.talnodex.purchase_sale_stock.goods.data.datasource.GoodsDataSource;
import com.talnodex.purchase_sale_stock.goods.data.entity.Goods;
import com.talnodex.purchase_sale_stock.goods.data.entity.GoodsCategory;
import com.talnodex.purchase_sale_stock.goods.data.entity.GoodsFilter;
import com.talnodex.purchase_sale_stock.goods.data.status.GoodsListStatus;
import com.talnodex.purchase_sale_stock.goods.data.status.GoodsSalesStatus;
import com.talnodex.purchase_sale_stock.goods.data.status.GoodsSource;
import com.talnodex.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoodsListPresenter extends BasePresenter<GoodsFilterContract.FilterListView> implements GoodsFilterContract.FilterView {

    /**
     * Array order is the list-status tab order: selectCategory turns a tab position into a status
     * through this array, and restoreFilters turns a status back into a position, so reordering it
     * changes what each tab means.
     */
    private final GoodsListStatus[] listStatuses = {
            GoodsListStatus.ALL,
            GoodsListStatus.ON_SALE,
            GoodsListStatus.OFF_SALE
    };

    /**
     * Array order is the sales-status tab order, used the same way by showCount and
     * restoreFilters.
     */
    private final GoodsSalesStatus[] salesStatuses = {
            GoodsSalesStatus.ALL,
            GoodsSalesStatus.SALES_PROMOTION,
            GoodsSalesStatus.NORMAL
    };

    /**
     * One data source answers both the paged goods queries and the category-children requests from
     * the tree.
     */
    private final GoodsDataSource repository;
    private final GoodsFilterBuilder filterHelper;

    /**
     * Stays null until bindListView runs.
     */
    private DataListPresenter listPager;
    /**
     * Query state shared by the loader, the tree click handler and the tab handlers; the loader
     * reads this field on every page request, so any change takes effect on the next reload.
     */
    private GoodsFilter filter;
    /**
     * Filter items shown by the view, rebuilt on a worker thread in hideEmpty and replaced in
     * restoreFilters; restoreSelection receives it together with the filter after each change.
     */
    private ArrayList<FilterItem> filters;

    GoodsListPresenter(GoodsFilterContract.FilterListView view) {
        attach(view);
        repository = FallbackGoodsDataSource.create();
        filter = createDefaultFilter();
        filterHelper = new GoodsFilterBuilder();
    }

    @Override
    public void bindListView(DataListContract.View2 view) {
        // Each page request passes the current filter, page and size to the repository, wraps each
        // Goods as a DataItem keyed by its id and name with the Goods kept as the raw value, and
        // forwards errors unchanged.
        listPager = new DataListPresenter(1, 30, new DataLoader() {
            @Override
            public void loadPage(int page, int pageSize, final DataCallback<List<DataItem>> callback) {
                repository.getGoodsList(filter,page, pageSize, new DataCallback<List<Goods>>() {
                    @Override
                    public void onSuccess(List<Goods> data) {
                        callback.onSuccess(CollectionUtils.map(data, new CollectionUtils.Converter<Goods, DataItem>() {
                            @Override
                            public DataItem convert(int index, Goods origin) {
                                return new DataItem(origin.getId(), origin.getName(), origin);
                            }
                        }));
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        callback.onError(errCode, errMsg);
                    }
                });
            }
        });
        // The pager needs the view to render into, and the view needs the pager to request further
        // pages, so both links are set.
        listPager.attachView(view);
        view.setPresenter(listPager);
    }

    @Override
    public void setupMenu(TreeContract.TreeMenuHost host) {
        // Code "-1" stands for "all categories"; loadChildren and the click handler both test for
        // it.
        GoodsCategory rootCategory = new GoodsCategory("-1", StringResources.getString(R.string.quanbufenlei));
        DataItem rootItem = new DataItem(rootCategory.getCode(), rootCategory.getName(), true, rootCategory);
        TreeView treeView = new TreeView(rootItem, new TreeDataSource() {
            @Override
            public void loadChildren(final String parentCode, final DataCallback<List<DataItem>> callback) {
                repository.getCategories(parentCode, new DataCallback<List<GoodsCategory>>() {
                    @Override
                    public void onSuccess(List<GoodsCategory> data) {
                        List<DataItem> result = CollectionUtils.map(data, new CollectionUtils.Converter<GoodsCategory, DataItem>() {
                            @Override
                            public DataItem convert(int index, GoodsCategory origin) {
                                return new DataItem(origin.getCode(), origin.getName(), origin.hasChildren(), origin);
                            }
                        });
                        // Only the first-level request gets an extra leaf at index 0 with the same
                        // "-1" code, so the user can pick "all" from the top level; it is built
                        // without children, so the tree does not try to expand it.
                        if (parentCode.equals("-1")) {
                            GoodsCategory allItem = new GoodsCategory("-1", "全部分类", false);
                            DataItem one = new DataItem(allItem.getCode(), allItem.getName(), false, allItem);
                            result.add(0, one);
                        }
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        callback.onError(errCode, errMsg);
                    }
                });
            }
        }, new TreeItemClickListener() {
            @Override
            public void onItemClick(DataItem item) {
                // Picking the "-1" item leaves the category list empty, which lifts the category
                // restriction; any other item narrows the filter to exactly that one category.
                List<GoodsCategory> categories = new ArrayList<>();
                GoodsCategory category = (GoodsCategory) item.getRaw();
                if (!category.getCode().equals("-1")) {
                    categories.add(category);
                }
                filter.setCategories(categories);
                filterHelper.restoreSelection(filters, filter);
                getView2().clearSelection();
                // The list-status control is shown only while a category is selected.
                getView2().setListStatusVisible(!CollectionUtils.isEmpty(filter.getCategories()));
                listPager.reload();
            }
        }, new TreeItemLabelFormatter() {
            @Override
            public CharSequence format(DataItem item) {
                // Each tree label is the resource string formatted with the item's name.
                return String.format(StringResources.getString(R.string.chakansuoyou__deshangping), item.getName());
            }
        });
        // Host and tree each need a reference to the other.
        host.setTreeView(treeView);
        treeView.setHost(host);
    }

    /**
     * Sets list status, sales status and source to ALL, so a new presenter starts with none of the
     * three restricting the list.
     */
    private GoodsFilter createDefaultFilter() {
        GoodsFilter filter = new GoodsFilter();
        filter.setListStatus(GoodsListStatus.ALL);
        filter.setSalesStatus(GoodsSalesStatus.ALL);
        filter.setSource(GoodsSource.ALL);
        return filter;
    }

    @Override
    public void hideEmpty() {
        // Brand stays hidden until the filter items are built off the main thread; the main-thread
        // post then sets multi-select from filter.hasFilter() and shows the brand again. The
        // reload below does not wait for that build.
        getView2().setBrandVisible(false);
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                filters = filterHelper.buildFilterItems();
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        getView2().setMultiSelect(filter.hasFilter());
                        getView2().setBrandVisible(true);
                    }
                });
            }
        });
        listPager.reload();
    }

    @Override
    public void hideProgress() {
        // Only forwards to the view: hides loading, finishes the page and resets.
        getView2().hideLoading();

        getView2().finishPage();
        getView2().reset();
    }

    @Override
    public void clearSelection() {
        getView2().clearSelection();

        getView2().finishPage();
        getView2().reset();
    }

    @Override
    public void showEmpty() {
        getView2().showEmptyView();

        getView2().reset();
        getView2().clearSelection();
    }

    @Override
    public void refresh() {
        getView2().onResume();

        getView2().clearSelection();
        getView2().finishPage();
    }

    @Override
    public void showProgress() {
        // Pushes the current filter items to the view before showing the loading state.
        getView2().finishPage();

        getView2().reset();
        getView2().clearSelection();
        getView2().setFilterItems(filters);
        getView2().setBrandVisible(false);

        getView2().showLoading();
    }

    @Override
    public void dismiss() {

    }

    @Override
    public void restoreFilters(Map params, List<FilterItem> filters) {
        // Keeps its own copy of the incoming item list, then builds a GoodsFilter from params and
        // copies each of its eight fields into the existing filter.
        this.filters = new ArrayList<>(filters);
        GoodsFilter filter = filterHelper.buildSearchParams(params);
        this.filter.setCategories(filter.getCategories());
        this.filter.setBrands(filter.getBrands());
        this.filter.setTags(filter.getTags());
        this.filter.setWarehouses(filter.getWarehouses());
        this.filter.setSalesStatus(filter.getSalesStatus());
        this.filter.setListStatus(filter.getListStatus());
        this.filter.setSource(filter.getSource());
        this.filter.setCustomOptions(filter.getCustomOptions());

        // Brings every control in line with the restored filter: tab positions come from looking
        // the statuses up in the two arrays, search is enabled only when the list status is not
        // ALL, and the tag control shows only when the sales status is not ALL.
        getView2().setMultiSelect(this.filter.hasFilter());
        getView2().setListStatusVisible(!CollectionUtils.isEmpty(this.filter.getCategories()));
        getView2().showCategoryIndex(CollectionUtils.indexOf(java.util.Arrays.asList(listStatuses), this.filter.getListStatus()));
        getView2().setSearchEnabled(this.filter.getListStatus() != GoodsListStatus.ALL);
        getView2().setSelectedPosition(CollectionUtils.indexOf(java.util.Arrays.asList(salesStatuses), this.filter.getSalesStatus()));
        getView2().setTagVisible(this.filter.getSalesStatus() != GoodsSalesStatus.ALL);

        listPager.reload();
    }

    @Override
    public void selectCategory(int position) {
        // Position indexes listStatuses: 0 is ALL, 1 ON_SALE, 2 OFF_SALE, and any other value
        // throws ArrayIndexOutOfBoundsException; position 1, for example, sets ON_SALE and enables
        // search.
        filter.setListStatus(listStatuses[position]);
        filterHelper.restoreSelection(filters, filter);
        getView2().showCategoryIndex(position);
        getView2().setSearchEnabled(filter.getListStatus() != GoodsListStatus.ALL);
        getView2().setMultiSelect(filter.hasFilter());
        listPager.reload();
    }

    @Override
    public void showCount(int position) {
        // Position indexes salesStatuses: 0 is ALL, 1 SALES_PROMOTION, 2 NORMAL; any non-zero
        // position makes the tag control visible.
        filter.setSalesStatus(salesStatuses[position]);
        filterHelper.restoreSelection(filters, filter);
        getView2().setSelectedPosition(position);
        getView2().setTagVisible(filter.getSalesStatus() != GoodsSalesStatus.ALL);
        getView2().setMultiSelect(filter.hasFilter());
        listPager.reload();
    }
}
