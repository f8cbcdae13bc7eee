/*
 * Connects ApprovalSelectSearchActivity's bound fields to its layout and sends confirm-button
 * clicks to onViewClicked, which takes no view argument. Only btn_confirm gets a listener, so it
 * alone is kept in a field for unbind to detach. unbind nulls the fields and that listener, and a
 * second call throws IllegalStateException because target is cleared last.
 */
package com.talnodex.approval.selectapproval;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.module.approval.R;
import com.talnodex.widget.page_status.HLayerFrameLayout;
import com.talnodex.widget.searchbar.SearchBar;

public class ApprovalSelectSearchActivity_ViewBinding<T extends ApprovalSelectSearchActivity> implements Unbinder {
  protected T target;

  private View viewBtnConfirm;

  @UiThread
  public ApprovalSelectSearchActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if its id is missing from source or has the wrong type, so the layout
    // must supply all five views.
    target.sbSearch = Utils.findRequiredViewAsType(source, R.id.sb_search, "field 'sbSearch'", SearchBar.class);
    target.flStatus = Utils.findRequiredViewAsType(source, R.id.fl_status, "field 'flStatus'", HLayerFrameLayout.class);
    target.tvSelected = Utils.findRequiredViewAsType(source, R.id.tv_selected, "field 'tvSelected'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onViewClicked'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    viewBtnConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The clicked view is dropped because the activity's handler takes no argument.
        target.onViewClicked();
      }
    });
    target.clConfirmRoot = Utils.findRequiredViewAsType(source, R.id.cl_confirm_root, "field 'clConfirmRoot'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.sbSearch = null;
    target.flStatus = null;
    target.tvSelected = null;
    target.btnConfirm = null;
    target.clConfirmRoot = null;

    // Detached through the kept reference because target.btnConfirm was nulled just above.
    viewBtnConfirm.setOnClickListener(null);
    viewBtnConfirm = null;

    this.target = null;
  }
}
