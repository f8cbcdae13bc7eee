/*
 * Wires a CommodityInventoryFragment to its layout. The constructor looks up each required view by
 * id, casts it to the field's type and stores it on the fragment. The filter, order and warehouse
 * buttons also get debounced click listeners that call the fragment's handlers. Those three views
 * are kept in this object's own fields so unbind can still detach their listeners after it has
 * nulled the fragment's fields. Build it once on the UI thread before the fragment uses the
 * fields, and call unbind at most once, since a second call throws.
 */
package com.talnodex.purchase_sale_stock.warehouse_manage.commodity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;
import com.talnodex.widget.menu_window.menu_button.FilterButton;
import com.talnodex.widget.menu_window.menu_button.MenuButton;
import com.talnodex.widget.menu_window.menu_button.MenuButtonWithTwoArrow;
import com.talnodex.widget.menu_window.menu_list.MenuListMultiSelectWindow;
import com.talnodex.widget.menu_window.menu_list_extend.MenuListExtendWindow;
import com.talnodex.widget.page_status.HLayerFrameLayout;

public class CommodityInventoryFragment_ViewBinding<T extends CommodityInventoryFragment> implements Unbinder {
    /**
     * The bound fragment, set to null by unbind; that null is the "already cleared" marker the
     * unbind guard checks.
     */
    protected T target;

    /**
     * These references exist only so unbind can reach the clickable views after the matching
     * fragment fields are nulled.
     */
    private View fbFilterView;
    private View mbOrderView;
    private View mbWarehouseView;

    @UiThread
    public CommodityInventoryFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;

        // findRequiredView throws if the id is absent from source; the description string only
        // names the field and method in that error.
        target.vMenuBarBack = Utils.findRequiredView(source, R.id.v_menu_bar_back, "field 'vMenuBarBack'");

        view = Utils.findRequiredView(source, R.id.fb_filter, "field 'fbFilter' and method 'onFbFilterClicked'");

        // castView fails with the same description if the view found under this id is not a
        // FilterButton.
        target.fbFilter = Utils.castView(view, R.id.fb_filter, "field 'fbFilter'", FilterButton.class);
        fbFilterView = view;

        // The debouncing listener drops a tap that arrives while an earlier one is still being
        // handled, so onFbFilterClicked is not run twice for a double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFbFilterClicked();
            }
        });

        target.menuListLine = Utils.findRequiredView(source, R.id.menu_list_line, "field 'menuListLine'");
        target.flFragmentContainer = Utils.findRequiredViewAsType(source, R.id.fl_fragment_container, "field 'flFragmentContainer'", FrameLayout.class);

        target.flStatus = Utils.findRequiredViewAsType(source, R.id.fl_status, "field 'flStatus'", HLayerFrameLayout.class);

        target.mlwWarehouse = Utils.findRequiredViewAsType(source, R.id.mlw_warehouse, "field 'mlwWarehouse'", MenuListMultiSelectWindow.class);

        target.mlwOrder = Utils.findRequiredViewAsType(source, R.id.mlw_order, "field 'mlwOrder'", MenuListExtendWindow.class);

        view = Utils.findRequiredView(source, R.id.mb_order, "field 'mbOrder' and method 'onMbOrderClicked'");

        target.mbOrder = Utils.castView(view, R.id.mb_order, "field 'mbOrder'", MenuButtonWithTwoArrow.class);
        mbOrderView = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMbOrderClicked();
            }
        });

        view = Utils.findRequiredView(source, R.id.mb_warehouse, "field 'mbWarehouse' and method 'onMbWarehouseClicked'");

        target.mbWarehouse = Utils.castView(view, R.id.mb_warehouse, "field 'mbWarehouse'", MenuButton.class);
        mbWarehouseView = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMbWarehouseClicked();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and fails here instead of running on cleared
        // state.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.vMenuBarBack = null;
        target.fbFilter = null;
        target.menuListLine = null;
        target.flFragmentContainer = null;
        target.flStatus = null;
        target.mlwWarehouse = null;
        target.mlwOrder = null;
        target.mbOrder = null;
        target.mbWarehouse = null;

        // Each anonymous listener captures target, so clearing it keeps the views from holding the
        // fragment after unbind.
        fbFilterView.setOnClickListener(null);
        fbFilterView = null;

        mbOrderView.setOnClickListener(null);
        mbOrderView = null;

        mbWarehouseView.setOnClickListener(null);
        mbWarehouseView = null;

        this.target = null;
    }
}
