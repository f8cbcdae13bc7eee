/*
 * Binds the report fragment's views. The constructor looks up each required view by id in the
 * inflated layout and stores it in the matching field of the target. It also wires the retry text
 * to target.reload(). unbind undoes all of this, and it may run only once per binding.
 */
package com.talnodex.report;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;
import com.talnodex.report.view.DrawableFormView;
import com.talnodex.report.view.FormView;
import com.talnodex.report.view.ObservableHoriScrollView;
import com.talnodex.report.view.ObservableScrollView;

public class BaseFormFragment_ViewBinding<T extends BaseFormFragment> implements Unbinder {
  protected T target;

  private View reloadView;

  @UiThread
  public BaseFormFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at bind time if the id is missing from the layout or the view
    // has the wrong type. The quoted field name appears in that failure message.
    target.mHsvTop = Utils.findRequiredViewAsType(source, R.id.topTitleScroll, "field 'mHsvTop'", ObservableHoriScrollView.class);
    target.mSvLeft = Utils.findRequiredViewAsType(source, R.id.leftTitleScroll, "field 'mSvLeft'", ObservableScrollView.class);
    target.mSvContent = Utils.findRequiredViewAsType(source, R.id.contentScroll, "field 'mSvContent'", ObservableScrollView.class);
    target.mHsvContent = Utils.findRequiredViewAsType(source, R.id.contentHScroll, "field 'mHsvContent'", ObservableHoriScrollView.class);
    target.mTvCorner = Utils.findRequiredViewAsType(source, R.id.corner, "field 'mTvCorner'", TextView.class);
    target.mFvtop = Utils.findRequiredViewAsType(source, R.id.topTitle, "field 'mFvtop'", DrawableFormView.class);
    target.mFvLeft = Utils.findRequiredViewAsType(source, R.id.leftTitle, "field 'mFvLeft'", FormView.class);
    target.mFvTable = Utils.findRequiredViewAsType(source, R.id.myTable, "field 'mFvTable'", FormView.class);
    target.formContent = Utils.findRequiredView(source, R.id.rl_parent_form, "field 'formContent'");
    target.click_refresh_parent = Utils.findRequiredView(source, R.id.click_refresh_parent, "field 'click_refresh_parent'");
    // Kept as a field so unbind can detach the click listener later.
    reloadView = Utils.findRequiredView(source, R.id.tv_click_refresh, "method 'reload'");
    // The debouncing listener ignores clicks that come in quick succession, so rapid taps on retry
    // start one reload rather than several.
    reloadView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.reload();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws, which is why the fragment sets its unbinder to null after unbinding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mHsvTop = null;
    target.mSvLeft = null;
    target.mSvContent = null;
    target.mHsvContent = null;
    target.mTvCorner = null;
    target.mFvtop = null;
    target.mFvLeft = null;
    target.mFvTable = null;
    target.formContent = null;
    target.click_refresh_parent = null;

    // The click listener is removed so the view no longer holds a reference to the fragment after
    // unbinding.
    reloadView.setOnClickListener(null);
    reloadView = null;

    this.target = null;
  }
}
