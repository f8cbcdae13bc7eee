/*
 * Connects a ChangeYunfeiDialog to its layout. It looks up five required views by id, stores them
 * in the dialog's fields and forwards clicks on cancel and confirm to the dialog's handler
 * methods. unbind undoes all of this and may be called only once.
 */
package com.talnodex.commodity.order.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class ChangeYunfeiDialog_ViewBinding<T extends ChangeYunfeiDialog> implements Unbinder {
  protected T target;

  /**
   * The cancel and confirm views are held here so unbind can clear the listeners set on them.
   */
  private View tvCancelView;

  private View tvConfirmView;

  @UiThread
  public ChangeYunfeiDialog_ViewBinding(final T target, View source) {
    this.target = target;

    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.etInput = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'etInput'", EditText.class);
    View view;
    // findRequiredView and castView throw when the id is absent or the view has another type, and
    // the quoted description names the field in the message.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onTvCancelClicked'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    tvCancelView = view;
    // Each click goes through DebouncingOnClickListener, so a quick second tap does not call the
    // handler again before the listener re-enables.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvCancelClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm' and method 'onTvConfirmClicked'");
    target.tvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
    tvConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvConfirmClicked();
      }
    });
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag: it is null only after unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvContent = null;
    target.etInput = null;
    target.tvCancel = null;
    target.tvConfirm = null;
    target.tvTip = null;

    // Listeners are detached before the references are dropped, so the views no longer call into
    // the dialog.
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    tvConfirmView.setOnClickListener(null);
    tvConfirmView = null;

    this.target = null;
  }
}
