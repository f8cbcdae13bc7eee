/*
 * Drives the filter of an order list from three menu windows and a separate filter page. The
 * constructor fills each menu and wires its click or select callback to change one part of the
 * shared OrderFilter in place and then call presenter.reload(). onClick sends taps on the menu
 * buttons to toggleMenu and opens the filter page through CommonFilterLauncher. The host must pass
 * request code 1 results to onActivityResult. The launcher then answers through onFilter, which
 * builds a new OrderFilter and keeps the menus' sort and, unless the page gives one, their
 * promotion list.
 */
package com.talnodex.purchase_sale_stock.order.page.order_list;

import android.app.Activity;
import android.content.Intent;

import com.talnodex.commonfilters.launcher.CommonFilterLauncher;
import com.talnodex.commonfilters.ui.FilterCallback;
import com.talnodex.common.page.data.custom.list.DataListPresenter;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.data.entity.OrderFilter;
import com.talnodex.purchase_sale_stock.order.data.enums.OrderListStatus;
import com.talnodex.purchase_sale_stock.order.data.enums.OrderSortField;
import com.talnodex.purchase_sale_stock.order.data.enums.PromotionFlag;
import com.talnodex.util.CollectionUtils;
import com.talnodex.widget.menu_window.BaseMenuWindow;
import com.talnodex.widget.menu_window.menu_button.FilterButton;
import com.talnodex.widget.menu_window.menu_button.MenuButton;
import com.talnodex.widget.menu_window.menu_list.MenuClickListener;
import com.talnodex.widget.menu_window.menu_list.MenuListWindow;
import com.talnodex.widget.menu_window.menu_select.MenuSelectWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The order type, sort and status menus and the filter page of an order list (OrderListActivity,
 * the H5 order pick): each narrows the list's filter and reloads the list.
 */
public class OrderListMenus implements FilterCallback {
    private final MenuListWindow mlwType;
    private final MenuListWindow mlwSort;
    private final MenuSelectWindow mswStatus;
    private final FilterButton fbFilter;
    private final DataListPresenter presenter;
    /**
     * Visible statuses in menu order; a selected index in the status menu maps to the entry at the
     * same index here.
     */
    private final List<OrderListStatus> statuses = OrderListStatus.getVisibleStatuses();
    private final CommonFilterLauncher filterLauncher = new CommonFilterLauncher();
    /**
     * A new factory is made each time the filter page opens, and onFilter uses it again to turn
     * the page's answer into an OrderFilter, so onFilter relies on onClick having opened the page
     * first.
     */
    private OrderFilterFactory filterFactory;
    /**
     * Every menu edits this filter, and onFilter swaps in a new instance, so callers should call
     * getFilter again after it rather than keep an older reference.
     */
    private OrderFilter filter = new OrderFilter();

    public OrderListMenus(Activity activity, MenuButton mbListType, MenuListWindow mlwType, MenuButton mbSort, MenuListWindow mlwSort,
                          MenuButton mbStatus, MenuSelectWindow mswStatus, FilterButton fbFilter, DataListPresenter presenter) {
        this.mlwType = mlwType;
        this.mlwSort = mlwSort;
        this.mswStatus = mswStatus;
        this.fbFilter = fbFilter;
        this.presenter = presenter;

        // Row 0 is the all-types entry, and row p for p of one or more stands for
        // PromotionFlag.values()[p - 1].
        List<String> types = new ArrayList<>();
        types.add(activity.getString(R.string.quanbu));
        for (PromotionFlag flag : PromotionFlag.values()) {
            types.add(flag.getName());
        }
        mlwType.setData(types, 0);
        mlwType.setMenuClickListener(new MenuClickListener() {
            @Override
            public void onMenuClick(int position) {
                mlwType.hide();
                // All types clears the promotion list to null; for example, a tap on row 2 sets a
                // one-element list holding the second PromotionFlag.
                filter.setPromotionList(position == 0 ? null : Arrays.asList(PromotionFlag.values()[position - 1]));
                presenter.reload();
            }
        });
        mlwType.bindMenuButton(mbListType);

        // Rows follow the order of OrderSortField.values(), so the listener below uses the tapped
        // position as an index into that array directly.
        mlwSort.setData(CollectionUtils.convert(Arrays.asList(OrderSortField.values()), (index, field) -> field.getName()), 0);
        mlwSort.setMenuClickListener(new MenuClickListener() {
            @Override
            public void onMenuClick(int position) {
                mlwSort.hide();
                filter.setSort(OrderSortField.values()[position]);
                presenter.reload();
            }
        });
        mlwSort.bindMenuButton(mbSort);

        mswStatus.setData(CollectionUtils.convert(statuses, (index, status) -> status.getName()));
        mswStatus.setMenuSelectListener((view, selectedIndexes) -> {
            // Walks the statuses in list order, so the selected list keeps menu order whatever
            // order the indexes came in, and indexes outside the list are ignored; no selection
            // gives an empty list.
            List<OrderListStatus> selected = new ArrayList<>();
            for (int i = 0; i < statuses.size(); i++) {
                if (selectedIndexes.contains(i)) {
                    selected.add(statuses.get(i));
                }
            }
            filter.setStatusList(selected);
            presenter.reload();
        });
        mswStatus.bindMenuButton(mbStatus);
    }

    public OrderFilter getFilter() {
        return filter;
    }

    /**
     * Starts the list with this status chosen.
     */
    public void selectStatus(OrderListStatus status) {
        // Sets the filter and the menu's checked row without a reload; a mutable list holds the
        // single status.
        filter.setStatusList(new ArrayList<>(Arrays.asList(status)));
        mswStatus.setSelectedIndexes(Collections.singleton(statuses.indexOf(status)));
    }

    /**
     * A tap on a menu button or the filter button; false for any other view.
     */
    public boolean onClick(Activity activity, int id) {
        if (id == R.id.mb_list_type) {
            toggleMenu(mlwType);
        } else if (id == R.id.mb_sort) {
            toggleMenu(mlwSort);
        } else if (id == R.id.mb_status) {
            toggleMenu(mswStatus);
        } else if (id == R.id.fb_filter) {
            filterFactory = new OrderFilterFactory();
            filterLauncher.prepareFromActivity(activity, this, filterFactory.buildFilterList(), "order_filter");
            filterLauncher.start();
        } else {
            return false;
        }
        return true;
    }

    /**
     * The filter page's answer (request code 1); false for any other request.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes belong to the host, which gets false and handles them itself.
        if (requestCode != 1) {
            return false;
        }
        filterLauncher.handleActivityResult(requestCode, resultCode, data);
        return true;
    }

    /**
     * One menu window open at a time.
     */
    private void toggleMenu(BaseMenuWindow menu) {
        // Hides the other two windows before toggling the tapped one, so the three never show at
        // once.
        for (BaseMenuWindow window : new BaseMenuWindow[]{mlwType, mlwSort, mswStatus}) {
            if (window != menu) {
                window.hide();
            }
        }
        menu.toggle();
    }

    /**
     * The filter page's criteria replace the filter; the sort and the order type of the menus stay.
     */
    @Override
    public void onFilter(Map map) {
        OrderFilter changed = filterFactory.buildOrderFilter(map);
        // The page's answer carries no sort, so the menu's sort is copied over.
        changed.setSort(filter.getSort());
        // A promotion list from the page wins; when the page gives none, null or empty, the type
        // menu's choice is kept, so a menu choice of one flag survives a page answer with no
        // types.
        if (CollectionUtils.isEmpty(changed.getPromotionList())) {
            changed.setPromotionList(filter.getPromotionList());
        }
        filter = changed;
        // The filter button is highlighted while the new filter has any criteria.
        fbFilter.setHighlighted(filter.hasFilter());
        presenter.reload();
    }
}
