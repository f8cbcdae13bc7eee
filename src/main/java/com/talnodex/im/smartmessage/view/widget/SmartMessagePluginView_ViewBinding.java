/*
 * Connects a SmartMessagePluginView to its inflated layout for ButterKnife. The constructor looks
 * up each required view by id, stores it in the target's fields and routes container taps to
 * onClickView. unbind clears the fields and removes the listener, and a binding can be cleared
 * only once.
 */
package com.talnodex.im.smartmessage.view.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class SmartMessagePluginView_ViewBinding<T extends SmartMessagePluginView> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the click listener from the same view.
   */
  private View containerView;

  @UiThread
  public SmartMessagePluginView_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.dateTextView = Utils.findRequiredViewAsType(source, R.id.date, "field 'dateTextView'", TextView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, com.talnodex.R.id.title, "field 'titleTextView'", TextView.class);
    target.pluginNameView = Utils.findRequiredViewAsType(source, R.id.plugin_name, "field 'pluginNameView'", TextView.class);
    target.contentContainerView = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'contentContainerView'", LinearLayout.class);
    target.actionContainerView = Utils.findRequiredViewAsType(source, com.talnodex.R.id.action_container, "field 'actionContainerView'", LinearLayout.class);
    view = Utils.findRequiredView(source, com.talnodex.api.R.id.container, "method 'onClickView'");
    containerView = view;
    // The debouncing listener ignores a burst of repeated taps, so the detail is not opened
    // several times in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.dateTextView = null;
    target.titleTextView = null;
    target.pluginNameView = null;
    target.contentContainerView = null;
    target.actionContainerView = null;

    containerView.setOnClickListener(null);
    containerView = null;

    this.target = null;
  }
}
