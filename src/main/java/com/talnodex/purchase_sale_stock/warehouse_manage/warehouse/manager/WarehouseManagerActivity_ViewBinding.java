/*
 * Connects WarehouseManagerActivity's add button and recycler view to the given root and routes
 * add-button clicks to clickAddWarehouseView. unbind clears those fields and the listener and
 * refuses a second call.
 */
package com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.manager;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class WarehouseManagerActivity_ViewBinding<T extends WarehouseManagerActivity> implements Unbinder {
  protected T target;

  private View addWarehouseView;

  @UiThread
  public WarehouseManagerActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The same view fills the addWarehouse field and receives the click handler; a missing id
    // throws here.
    view = Utils.findRequiredView(source, R.id.add_warehouse, "field 'addWarehouse' and method 'clickAddWarehouseView'");
    target.addWarehouse = view;
    addWarehouseView = view;
    // Debouncing drops rapid repeat taps, so one quick double tap does not open the create screen
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickAddWarehouseView(clicked);
      }
    });
    // The recycler id comes from a different R class than the other ids.
    target.recyclerView = Utils.findRequiredViewAsType(source, com.talnodex.api.R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.addWarehouse = null;
    target.recyclerView = null;

    addWarehouseView.setOnClickListener(null);
    addWarehouseView = null;

    this.target = null;
  }
}
