/*
 * Binds IntentFilterWrapActivity's title view and sends clicks on the back and close views to its
 * onClick. unbind removes those listeners and clears the references so the views no longer hold
 * the activity. Clicks go through ButterKnife's DebouncingOnClickListener, which ignores quick
 * repeat clicks.
 */
package com.talnodex.commonfilters.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.R;

public class IntentFilterWrapActivity_ViewBinding<T extends IntentFilterWrapActivity> implements Unbinder {
  protected T target;

  private View viewTvBack;

  private View viewTvClose;

  @UiThread
  public IntentFilterWrapActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // ButterKnife's required lookups throw when the view is missing, and the quoted text names the
    // field or method in that error.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, com.talnodex.mgm.R.id.tv_back, "method 'onClick'");
    viewTvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, com.talnodex.mgm.R.id.tv_close, "method 'onClick'");
    viewTvClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * A second call throws because target is already null; clearing the listeners drops the views'
   * references to the activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;

    viewTvBack.setOnClickListener(null);
    viewTvBack = null;
    viewTvClose.setOnClickListener(null);
    viewTvClose = null;

    this.target = null;
  }
}
