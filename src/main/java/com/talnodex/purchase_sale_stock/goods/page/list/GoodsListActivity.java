/*
 * Hosts the goods list screen: a paged list fragment, a category tree in a side drawer and a row
 * of status tabs. All three are driven by `GoodsListPresenter`, which calls back through the
 * `FilterListView` methods. `onCreate` adds both fragments with `commitNow` before handing them to
 * the presenter. When `CommodityTypeManager` reports the categories dirty, commodity types are
 * refreshed in the background before the tree is set up; otherwise the tree is set up at once. The
 * tabs and the presenter exchange tab indexes, and `showingIndex` keeps presenter-driven tab
 * changes from echoing back.
 */
package com.talnodex.purchase_sale_stock.goods.page.list;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talnodex.base.ThreadPools;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.custom.list.DataListAdapter;
import com.talnodex.common.page.data.custom.list.DataListFragment;
import com.talnodex.common.page.data.custom.list.ItemViewHolder;
import com.talnodex.common.page.data.custom.list.ViewHolderFactory;
import com.talnodex.common.page.data.menu.tree.DataTreeFragment;
import com.talnodex.commonfilters.entity.FilterItem;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.goods.data.entity.Goods;
import com.talnodex.purchase_sale_stock.goods.data.manager.CommodityTypeManager;
import com.talnodex.purchase_sale_stock.settings.ConfigCache;

import java.util.ArrayList;

/**
 * The goods list of the work page's goods module (F_PSI_COMMODITY), driven by
 * {@link GoodsListPresenter}: tabs of the list statuses (all, on sale, off sale), the category tree
 * in a side menu, the goods paged in a list.
 */
public class GoodsListActivity extends BaseActivity implements GoodsFilterContract.FilterListView {
    /**
     * Array positions 0, 1 and 2 are the indexes exchanged with the presenter through
     * `selectCategory` and `showCategoryIndex`.
     */
    private static final int[] STATUS_TABS = {R.id.rb_status_all, R.id.rb_status_on_sale, R.id.rb_status_off_sale};

    private GoodsListPresenter presenter;
    private RadioGroup statusTabs;
    /**
     * True only while `showCategoryIndex` checks a tab, so the listener does not report that
     * change back to the presenter.
     */
    private boolean showingIndex;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_goods_list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new GoodsListPresenter(this);
        DataListFragment list = DataListFragment.newInstance();
        // Every row uses `item_goods_list` and gets a `GoodsViewHolder`, whatever its view type.
        list.setAdapter(new DataListAdapter(this)
                .setDefaultLayoutRes(R.layout.item_goods_list)
                .setViewHolderFactory(new ViewHolderFactory() {
                    @Override
                    public ItemViewHolder createViewHolder(View view, int viewType) {
                        return new GoodsViewHolder(view);
                    }
                }));
        final DataTreeFragment categories = DataTreeFragment.newInstance();
        // `commitNow` adds both fragments synchronously, so the transaction has been executed
        // before the presenter is bound to them below.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_fragment_container, list)
                .add(R.id.fl_category_menu, categories)
                .commitNow();
        presenter.bindListView(list);
        if (CommodityTypeManager.getInstance().isDirty()) {
            // the categories changed since their last sync (one was added): the tree takes them synced again
            ThreadPools.getCachedPool().execute(new Runnable() {
                @Override
                public void run() {
                    // This runs on a pool thread. The tree is set up on the UI thread only after
                    // the refresh returns.
                    ConfigCache.refreshCommodityTypes();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A screen that is already finishing skips setting up the menu.
                            if (!isFinishing()) {
                                presenter.setupMenu(categories);
                            }
                        }
                    });
                }
            });
        } else {
            presenter.setupMenu(categories);
        }

        final DrawerLayout menu = findViewById(R.id.dl_goods_menu);
        ((TitleBarView) findViewById(R.id.title_bar)).setRightClickListener(new TitleBarView.ClickCallback() {
            @Override
            public void onClick(View v) {
                menu.openDrawer(Gravity.START);
            }
        });
        statusTabs = findViewById(R.id.rg_list_status);
        statusTabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked radio id to its index. An id not in `STATUS_TABS` matches
                // nothing and triggers no call.
                for (int i = 0; i < STATUS_TABS.length; i++) {
                    if (STATUS_TABS[i] == checkedId && !showingIndex) {
                        presenter.selectCategory(i);
                    }
                }
            }
        });
        // builds the filter panel's items and loads the first page
        presenter.hideEmpty();
    }

    @Override
    public void showCategoryIndex(int index) {
        // The guard wraps `check()` because RadioGroup calls the change listener synchronously
        // from inside it.
        showingIndex = true;
        // `index` must be 0 to 2, or the array lookup throws.
        statusTabs.check(STATUS_TABS[index]);
        showingIndex = false;
    }

    @Override
    public void setListStatusVisible(boolean visible) {
        statusTabs.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showLoading() {
        showProgress();
    }

    @Override
    public void hideLoading() {
        dismissProgress();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // This screen has no brand, tag or sales-status menus, no search bar and no filter page: what
    // the presenter tells them is not shown.

    @Override
    public void reset() {
    }

    @Override
    public void clearSelection() {
    }

    @Override
    public void finishPage() {
    }

    @Override
    public void setBrandVisible(boolean visible) {
    }

    @Override
    public void setTagVisible(boolean visible) {
    }

    @Override
    public void setSearchEnabled(boolean searchEnable) {
    }

    @Override
    public void setMultiSelect(boolean isMultiSelect) {
    }

    @Override
    public void setFilterItems(ArrayList<FilterItem> filterItems) {
    }

    @Override
    public void notifyDataChanged() {
    }

    @Override
    public void showEmptyView() {
    }

    @Override
    public void setSelectedPosition(int selectedPosition) {
    }

    /**
     * Binds each row from the raw `Goods` behind the `DataItem`. A raw object of another type
     * fails the cast.
     */
    private static class GoodsViewHolder extends ItemViewHolder {
        GoodsViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bind(DataItem item, int position) {
            Goods goods = (Goods) item.getRaw();
            ((TextView) itemView.findViewById(R.id.tv_name)).setText(goods.getName());
            ((TextView) itemView.findViewById(R.id.tv_code)).setText(goods.getCode());
        }
    }
}
