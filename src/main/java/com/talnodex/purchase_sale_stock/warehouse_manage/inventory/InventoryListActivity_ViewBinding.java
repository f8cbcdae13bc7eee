/*
 * Finds the InventoryListActivity views by id, assigns them to the activity's fields and routes
 * clicks on the date button, the warehouse button, the bottom bar and the back icon to the
 * activity's single onClick. The clickable views are also kept in this object so unbind can remove
 * their listeners after clearing the activity's fields.
 */
package com.talnodex.purchase_sale_stock.warehouse_manage.inventory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;
import com.talnodex.widget.menu_window.menu_button.MenuButton;
import com.talnodex.widget.menu_window.menu_list.MenuListWindow;
import com.talnodex.widget.page_status.HLayerFrameLayout;

public class InventoryListActivity_ViewBinding<T extends InventoryListActivity> implements Unbinder {

    protected T target;

    private View mbListTypeView;
    private View mbReposView;
    private View bottomBarView;
    private View backView;

    @UiThread
    public InventoryListActivity_ViewBinding(final T target, View source) {
        this.target = target;
        // A required lookup fails at once, naming the field and method, if the layout does not
        // contain this id.
        View mbListTypeClick = Utils.findRequiredView(source, R.id.mb_list_type, "field 'mbListType' and method 'onClick'");
        target.mbListType = Utils.castView(mbListTypeClick, R.id.mb_list_type, "field 'mbListType'", MenuButton.class);
        mbListTypeView = mbListTypeClick;
        // DebouncingOnClickListener ignores rapid repeat clicks. Every clickable view sends its
        // click to target.onClick, which tells them apart by view id.
        mbListTypeClick.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p) {
                target.onClick(p);
            }
        });
        View mbReposClick = Utils.findRequiredView(source, R.id.mb_repos, "field 'mb_repos' and method 'onClick'");
        target.mb_repos = Utils.castView(mbReposClick, R.id.mb_repos, "field 'mb_repos'", MenuButton.class);
        mbReposView = mbReposClick;
        mbReposClick.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p) {
                target.onClick(p);
            }
        });
        View bottomBarClick = Utils.findRequiredView(source, R.id.rl_bottom_bar, "field 'rlBottomBar' and method 'onClick'");
        target.rlBottomBar = Utils.castView(bottomBarClick, R.id.rl_bottom_bar, "field 'rlBottomBar'", RelativeLayout.class);
        bottomBarView = bottomBarClick;
        bottomBarClick.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p) {
                target.onClick(p);
            }
        });
        target.mlwSort = Utils.findRequiredViewAsType(source, R.id.mlw_sort, "field 'mlwSort'", MenuListWindow.class);
        target.flStatus = Utils.findRequiredViewAsType(source, R.id.fl_status, "field 'flStatus'", HLayerFrameLayout.class);
        // The back icon is bound only for its click handler, so no activity field receives it.
        backView = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p) {
                target.onClick(p);
            }
        });
    }


    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target is cleared on the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mbListType = null;
        target.mb_repos = null;
        target.rlBottomBar = null;
        target.mlwSort = null;
        target.flStatus = null;

        // Listeners are removed from the stored views so that none of them keeps a reference to
        // the activity after unbind.
        mbListTypeView.setOnClickListener(null);
        mbListTypeView = null;
        mbReposView.setOnClickListener(null);
        mbReposView = null;
        bottomBarView.setOnClickListener(null);
        bottomBarView = null;
        backView.setOnClickListener(null);
        backView = null;
        this.target = null;
    }
}
