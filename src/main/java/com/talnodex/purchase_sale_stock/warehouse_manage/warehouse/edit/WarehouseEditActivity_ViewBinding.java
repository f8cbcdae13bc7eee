/*
 * Connects WarehouseEditActivity's annotated fields to views in the given root and routes clicks
 * on the address row to onAddressClick. unbind reverses every assignment so the activity no longer
 * holds the views.
 */
package com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.edit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.mgm.R;

public class WarehouseEditActivity_ViewBinding<T extends WarehouseEditActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the click listener from the same view.
   */
  private View addressView;

  @UiThread
  public WarehouseEditActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has the wrong type, so a
    // layout without these ids fails at bind time.
    target.titleBarView = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBarView'", TitleBarView.class);
    target.warehouseNameEditView = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'warehouseNameEditView'", EditText.class);
    target.warehouseCodeEditView = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'warehouseCodeEditView'", EditText.class);
    target.warehousePoiAddressTextView = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'warehousePoiAddressTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_address, "method 'onAddressClick'");
    addressView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, which keeps a double tap from opening
    // the location picker twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAddressClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBarView = null;
    target.warehouseNameEditView = null;
    target.warehouseCodeEditView = null;
    target.warehousePoiAddressTextView = null;

    // Clearing the listener releases the reference to the target held by the anonymous listener.
    addressView.setOnClickListener(null);
    addressView = null;

    this.target = null;
  }
}
