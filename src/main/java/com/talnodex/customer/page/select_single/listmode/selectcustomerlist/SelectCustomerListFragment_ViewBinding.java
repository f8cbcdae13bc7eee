/*
 * Binds the list-mode fragment's view fields by resource id and routes taps on three of those
 * views to the fragment's onClick. The constructor looks up each required view in the inflated
 * source, casts it to the field's type and assigns it straight into the target's fields. Those
 * fields therefore need package access. unbind later sets all of those fields back to null and
 * removes the three click listeners. The constructor must run once on the UI thread before any
 * field is used, and unbind may run only once after it.
 */
package com.talnodex.customer.page.select_single.listmode.selectcustomerlist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;
import com.talnodex.serverstate.widget.ServerUpdatingView;
import com.talnodex.widget.QuickIndexBar;
import com.talnodex.widget.popMenu.DropDownMenu;
import com.talnodex.widget.ptrListview.ClassicLoadMoreListView;
import com.talnodex.widget.ptrListview.PtrClassicDefaultFrameLayout;

public class SelectCustomerListFragment_ViewBinding<T extends SelectCustomerListFragment> implements Unbinder {
    /**
     * The bound fragment. Null after unbind, which is how a second unbind is detected.
     */
    protected T target;
    /**
     * Kept only so unbind can remove the click listener it set on this view.
     */
    private View sortCustomerView;
    private View customerFilterView;
    private View quickTopView;

    /**
     * Each findRequiredView call throws when the id is absent from source, and its description
     * string names the field and method in that error. A layout missing any of these ids therefore
     * fails here, not on first use.
     */
    @UiThread
    public SelectCustomerListFragment_ViewBinding(final T target, View source) {
        this.target = target;
        View view = Utils.findRequiredView(source, R.id.rl_sort_customer, "field 'rlSortCustomer' and method 'onClick'");
        target.rlSortCustomer = Utils.castView(view, R.id.rl_sort_customer, "field 'rlSortCustomer'", RelativeLayout.class);
        this.sortCustomerView = view;
        // DebouncingOnClickListener ignores a second click that arrives before the first one's
        // dispatch has finished. A fast double tap then opens the sort menu only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The sort, filter and quick-top views all call the same target.onClick. The
                // fragment has to tell them apart by the view's id.
                target.onClick(v);
            }
        });
        // These views are bound as fields only and get no listener, so unbind has nothing to
        // detach from them.
        target.tvSort = Utils.findRequiredViewAsType(source, R.id.tv_sort, "field 'tvSort'", TextView.class);
        target.ivSortArrow = Utils.findRequiredViewAsType(source, R.id.iv_sort_arrow, "field 'ivSortArrow'", ImageView.class);
        target.llCustomContainer = Utils.findRequiredViewAsType(source, R.id.ll_custom_container, "field 'llCustomContainer'", LinearLayout.class);
        View view2 = Utils.findRequiredView(source, R.id.rl_customer_filter, "field 'rlCustomerFilter' and method 'onClick'");
        target.rlCustomerFilter = Utils.castView(view2, R.id.rl_customer_filter, "field 'rlCustomerFilter'", RelativeLayout.class);
        this.customerFilterView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tvFilterCustomer = Utils.findRequiredViewAsType(source, R.id.tv_filter, "field 'tvFilterCustomer'", TextView.class);
        target.ivFilterIcon = Utils.findRequiredViewAsType(source, R.id.iv_filter_icon, "field 'ivFilterIcon'", ImageView.class);
        target.flPullToRefreshContainer = Utils.findRequiredViewAsType(source, R.id.fl_pull_to_refresh_container, "field 'flPullToRefreshContainer'", PtrClassicDefaultFrameLayout.class);
        target.lvCustomerList = Utils.findRequiredViewAsType(source, R.id.lv_customer_list, "field 'lvCustomerList'", ClassicLoadMoreListView.class);
        target.tvSelectedChar = Utils.findRequiredViewAsType(source, R.id.tv_selected_char, "field 'tvSelectedChar'", TextView.class);
        View view3 = Utils.findRequiredView(source, R.id.tv_quick_top, "field 'tvQuickTop' and method 'onClick'");
        target.tvQuickTop = Utils.castView(view3, R.id.tv_quick_top, "field 'tvQuickTop'", TextView.class);
        this.quickTopView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.qibIndexBar = Utils.findRequiredViewAsType(source, R.id.qib_index_bar, "field 'qibIndexBar'", QuickIndexBar.class);
        target.llEmptyContainer = Utils.findRequiredViewAsType(source, R.id.ll_empty_container, "field 'llEmptyContainer'", LinearLayout.class);
        target.tvEmptyText = Utils.findRequiredViewAsType(source, R.id.tv_empty_text, "field 'tvEmptyText'", TextView.class);
        target.ddmMenu = Utils.findRequiredViewAsType(source, R.id.ddm_menu, "field 'ddmMenu'", DropDownMenu.class);
        target.suvServerState = Utils.findRequiredViewAsType(source, R.id.suv_server_state, "field 'suvServerState'", ServerUpdatingView.class);
    }

    /**
     * Throws IllegalStateException when target is already null. A second unbind is reported as an
     * error rather than ignored.
     */
    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulls every bound field so the fragment no longer points at views of a destroyed layout.
        // Any later use of these fields will throw NullPointerException.
        target.rlSortCustomer = null;
        target.tvSort = null;
        target.ivSortArrow = null;
        target.llCustomContainer = null;
        target.rlCustomerFilter = null;
        target.tvFilterCustomer = null;
        target.ivFilterIcon = null;
        target.flPullToRefreshContainer = null;
        target.lvCustomerList = null;
        target.tvSelectedChar = null;
        target.tvQuickTop = null;
        target.qibIndexBar = null;
        target.llEmptyContainer = null;
        target.tvEmptyText = null;
        target.ddmMenu = null;
        target.suvServerState = null;
        // Removes each listener before dropping the view reference. The view would otherwise keep
        // its anonymous listener, and through it the target.
        this.sortCustomerView.setOnClickListener(null);
        this.sortCustomerView = null;
        this.customerFilterView.setOnClickListener(null);
        this.customerFilterView = null;
        this.quickTopView.setOnClickListener(null);
        this.quickTopView = null;
        this.target = null;
    }
}
