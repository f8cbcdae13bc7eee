/*
 * ButterKnife binding for WarehouseTransferInConfirmActivity. It fills three view fields and
 * routes clicks on the date label to selectDate through a debouncing listener. unbind nulls those
 * fields, detaches the listener and clears the target; a second unbind throws
 * IllegalStateException.
 */
package com.talnodex.purchase_sale_stock.warehouse_manage.in_out_storage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.mgm.R;

public class WarehouseTransferInConfirmActivity_ViewBinding<T extends WarehouseTransferInConfirmActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so that unbind can remove the date label's click listener.
   */
  private View view2131430049;

  @UiThread
  public WarehouseTransferInConfirmActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBarView.class);
    // Throws if the layout lacks this ID, because the field is required.
    view = Utils.findRequiredView(source, R.id.transfer_in_date, "field 'transferInDateView' and method 'selectDate'");
    target.transferInDateView = Utils.castView(view, R.id.transfer_in_date, "field 'transferInDateView'", TextView.class);
    view2131430049 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectDate();
      }
    });
    target.transfer_in_date_tips = Utils.findRequiredViewAsType(source, R.id.transfer_in_date_tips, "field 'transfer_in_date_tips'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.transferInDateView = null;
    target.transfer_in_date_tips = null;

    view2131430049.setOnClickListener(null);
    view2131430049 = null;

    this.target = null;
  }
}
