/*
 * Binds ProductWithClassifySearchActivity's annotated fields to views found in the source view and
 * routes clicks on tv_select and tv_confirm to its onClick through a DebouncingOnClickListener.
 * The two clickable views are kept in fields so unbind can remove their listeners. unbind clears
 * the fields and listeners and may run once; a second call throws IllegalStateException.
 */
package com.talnodex.product.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;
import com.talnodex.widget.page_status.HLayerFrameLayout;
import com.talnodex.widget.searchbar.SearchBar;

public class ProductWithClassifySearchActivity_ViewBinding<T extends ProductWithClassifySearchActivity> implements Unbinder {
    protected T target;

    private View tvSelectView;
    private View tvConfirmView;

    @UiThread
    public ProductWithClassifySearchActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.sbSearch = Utils.findRequiredViewAsType(source, R.id.sb_search, "field 'sbSearch'", SearchBar.class);
        View view;
        // The description names both the field and the method, so a missing view reports both
        // uses.
        view = Utils.findRequiredView(source, R.id.tv_select, "field 'tvSelect' and method 'onClick'");
        target.tvSelect = Utils.castView(view, R.id.tv_select, "field 'tvSelect'", TextView.class);
        tvSelectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm' and method 'onClick'");
        target.tvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
        tvConfirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.flStatus = Utils.findRequiredViewAsType(source, R.id.fl_status, "field 'flStatus'", HLayerFrameLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // target also marks the bound state: null means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.sbSearch = null;
        target.tvSelect = null;
        target.tvConfirm = null;
        target.flStatus = null;

        tvSelectView.setOnClickListener(null);
        tvSelectView = null;
        tvConfirmView.setOnClickListener(null);
        tvConfirmView = null;

        this.target = null;
    }
}
