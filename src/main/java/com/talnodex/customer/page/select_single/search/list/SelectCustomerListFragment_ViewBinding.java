/*
 * Binds the search fragment's keyword field, result containers and delete icon by resource id. It
 * routes taps on the delete, back and search views to the fragment's onViewClicked. The
 * constructor writes straight into the target's package-visible fields and keeps the three clicked
 * views so unbind can detach their listeners. unbind nulls the fields and listeners, and it may
 * run only once after construction.
 */
package com.talnodex.customer.page.select_single.search.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;
import com.talnodex.widget.ptrListview.ClassicLoadMoreListView;
import com.talnodex.widget.ptrListview.PtrClassicDefaultFrameLayout;

public class SelectCustomerListFragment_ViewBinding<T extends SelectCustomerListFragment> implements Unbinder {
    protected T target;
    /**
     * Back and search are bound for clicks only and have no field in the fragment, so they are
     * reachable only through these references.
     */
    private View backView;
    private View searchView;
    private View deleteView;

    @UiThread
    public SelectCustomerListFragment_ViewBinding(final T target, View source) {
        this.target = target;
        target.etKeyword = Utils.findRequiredViewAsType(source, R.id.et_keyword, "field 'etKeyword'", EditText.class);
        // The delete icon is both a field, whose visibility the fragment toggles, and a click
        // target, hence the combined description.
        View view = Utils.findRequiredView(source, R.id.iv_delete, "field 'ivDelete' and method 'onViewClicked'");
        target.ivDelete = Utils.castView(view, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
        this.deleteView = view;
        // The three clickable views share the target's onViewClicked. It dispatches on view id,
        // and any other id falls through to its empty default branch.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.flResultContainer = Utils.findRequiredViewAsType(source, R.id.fl_result_container, "field 'flResultContainer'", PtrClassicDefaultFrameLayout.class);
        target.lvSearchResults = Utils.findRequiredViewAsType(source, R.id.lv_search_results, "field 'lvSearchResults'", ClassicLoadMoreListView.class);
        target.llStartLayout = Utils.findRequiredViewAsType(source, R.id.ll_start_layout, "field 'llStartLayout'", LinearLayout.class);
        target.flEmptyView = Utils.findRequiredViewAsType(source, R.id.fl_empty_view, "field 'flEmptyView'", FrameLayout.class);
        // A missing back or search id makes findRequiredView throw at bind time, just as a missing
        // field view does.
        View view2 = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
        this.backView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View view3 = Utils.findRequiredView(source, R.id.tv_search, "method 'onViewClicked'");
        this.searchView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws instead of silently succeeding.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.etKeyword = null;
        target.ivDelete = null;
        target.flResultContainer = null;
        target.lvSearchResults = null;
        target.llStartLayout = null;
        target.flEmptyView = null;
        // Listeners are removed before the view references are dropped, so the views no longer
        // hold the fragment through the anonymous listeners.
        this.deleteView.setOnClickListener(null);
        this.deleteView = null;
        this.backView.setOnClickListener(null);
        this.backView = null;
        this.searchView.setOnClickListener(null);
        this.searchView = null;
        this.target = null;
    }
}
