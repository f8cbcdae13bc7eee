/*
 * ButterKnife binding for the category creation screen. The constructor fills the two input fields
 * and sends clicks on back, confirm and choose-category through debouncing listeners to
 * target.onClick. unbind clears the fields and listeners, and it can run only once.
 */
package com.talnodex.purchase_sale_stock.goods.page.category_create;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class GoodsCategoryCreateActivity_ViewBinding<T extends GoodsCategoryCreateActivity> implements Unbinder {
    /**
     * Non-null from construction until unbind; null marks the bindings as already cleared.
     */
    protected T target;

    private View viewBack;

    private View viewConfirm;

    private View viewChooseCategory;

    @UiThread
    public GoodsCategoryCreateActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the layout or the view has
        // another type.
        target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
        target.tvCategory = Utils.findRequiredViewAsType(source, R.id.tv_category, "field 'tvCategory'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
        viewBack = view;
        // ButterKnife's debouncing drops a click that arrives while an earlier one is still being
        // handled, which guards against double submits.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_confirm, "method 'onClick'");
        viewConfirm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_choose_category, "method 'onClick'");
        viewChooseCategory = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws instead of failing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.etName = null;
        target.tvCategory = null;

        // Clearing the listeners stops the views from keeping a reference to the activity after
        // unbinding.
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewConfirm.setOnClickListener(null);
        viewConfirm = null;
        viewChooseCategory.setOnClickListener(null);
        viewChooseCategory = null;


        this.target = null;
    }
}
