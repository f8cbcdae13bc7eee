/*
 * Binds and unbinds the two views of a unit row holder. The constructor finds the checkbox and the
 * label in the row view and stores them on the holder, and unbind clears them again.
 */
package com.talnodex.commodity.order.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class ModifyOrderUnitAdapter$UnitViewHolder_ViewBinding<T extends ModifyOrderUnitAdapter.UnitViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public ModifyOrderUnitAdapter$UnitViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.cbSiftSelect = Utils.findRequiredViewAsType(source, R.id.cb_sift_select, "field 'cbSiftSelect'", CheckBox.class);
        target.unitInfo = Utils.findRequiredViewAsType(source, R.id.unit_info, "field 'unitInfo'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws, so each binding can be cleared
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.cbSiftSelect = null;
        target.unitInfo = null;

        // Dropping the holder reference is what makes a repeated unbind fail the check above.
        this.target = null;
    }
}
