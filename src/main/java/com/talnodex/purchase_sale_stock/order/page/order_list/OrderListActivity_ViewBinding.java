/*
 * Wires the order list screen's views into an OrderListActivity and routes their clicks. The
 * constructor looks up each required view under source, casts it into the activity's field, and
 * for the six clickable views keeps its own reference and installs a DebouncingOnClickListener
 * that calls target.onClick with the clicked view. unbind undoes this: it nulls the activity's
 * fields, clears those six listeners and drops every reference. It may run only once per binding,
 * since a second call finds target already null and throws.
 */
package com.talnodex.purchase_sale_stock.order.page.order_list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;
import com.talnodex.widget.menu_window.menu_button.FilterButton;
import com.talnodex.widget.menu_window.menu_button.MenuButton;
import com.talnodex.widget.menu_window.menu_list.MenuListWindow;
import com.talnodex.widget.menu_window.menu_select.MenuSelectWindow;
import com.talnodex.widget.page_status.HLayerFrameLayout;

public class OrderListActivity_ViewBinding<T extends OrderListActivity> implements Unbinder {

    /**
     * Held until unbind and null afterwards, which is how unbind detects a repeated call.
     */
    protected T target;
    /**
     * Private references to the clicked views, kept only so unbind can remove their listeners;
     * backView has no matching field on the activity.
     */
    private View listTypeView;
    private View sortView;
    private View statusView;
    private View filterView;
    private View bottomBarView;
    private View backView;

    @UiThread
    public OrderListActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // The assignment inside the call lets one lookup feed both the cast into mbListType and
        // the listener setup below. findRequiredView fails with the quoted description if the id
        // is absent from the layout, and castView fails if the view is not a MenuButton.
        target.mbListType = Utils.castView(view = Utils.findRequiredView(source, R.id.mb_list_type, "field 'mbListType' and method 'onClick'"), R.id.mb_list_type, "field 'mbListType'", MenuButton.class);  //单据类型
        listTypeView  = view;
        // Every clickable view shares the activity's single onClick method, which receives the
        // clicked view as its argument.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        target.mbSort = Utils.castView(view = Utils.findRequiredView(source, R.id.mb_sort, "field 'mbSort' and method 'onClick'"), R.id.mb_sort, "field 'mbSort'", MenuButton.class);   //默认排序
        sortView  = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        target.mbStatus =  Utils.castView(view = Utils.findRequiredView(source, R.id.mb_status, "field 'mbStatus' and method 'onClick'"), R.id.mb_status, "field 'mbStatus'", MenuButton.class);//状态
        statusView  = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        target.fbFilter = Utils.castView(view = Utils.findRequiredView(source, R.id.fb_filter, "field 'fbFilter' and method 'onClick'"), R.id.fb_filter, "field 'fbFilter'", FilterButton.class); //筛选
        filterView  = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        target.rlBottomBar = Utils.castView(view = Utils.findRequiredView(source, R.id.rl_bottom_bar, "field 'rlBottomBar' and method 'onClick'"), R.id.rl_bottom_bar, "field 'rlBottomBar'", RelativeLayout.class);  //底部Bar
        bottomBarView  = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        // The popup windows and the status layer are bound as fields only, with no click handling
        // attached.
        target.mlwType = Utils.findRequiredViewAsType(source, R.id.mlw_type, "field 'mlwType'", MenuListWindow.class); //单据类型选项
        target.mlwSort = Utils.findRequiredViewAsType(source, R.id.mlw_sort, "field 'mlwSort'", MenuListWindow.class); //默认排序选项
        target.mswStatus = Utils.findRequiredViewAsType(source, R.id.msw_status, "field 'mswStatus'", MenuSelectWindow.class); //状态选项

        target.flStatus = Utils.findRequiredViewAsType(source, R.id.fl_status, "field 'flStatus'", HLayerFrameLayout.class);

        // The back icon has no field on the activity, so it is found without a cast and kept only
        // in backView for later listener removal.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
        backView  = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reading target into a local first lets the null check reject a second unbind before any
        // field is touched.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mbListType = null;
        target.mbSort = null;
        target.mbStatus = null;
        target.fbFilter = null;
        target.rlBottomBar = null;
         target.mlwType = null;
        target.mlwSort = null;
        target.mswStatus = null;
        target.flStatus = null;

        // Listeners are removed before the references are dropped, so the views stop holding
        // anonymous listeners that capture the activity.
        listTypeView.setOnClickListener(null);
        listTypeView = null;
        sortView.setOnClickListener(null);
        sortView = null;
        statusView.setOnClickListener(null);
        statusView = null;
        filterView.setOnClickListener(null);
        filterView = null;
        bottomBarView.setOnClickListener(null);
        bottomBarView = null;
        backView.setOnClickListener(null);
        backView = null;

        // Clearing target marks this binding as spent for the check at the top.
        this.target = null;
    }
}
