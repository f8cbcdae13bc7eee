/*
 * Wires AddCommodityCommentActivity's two header texts, its title and its comment field into the
 * activity's fields, and sends taps on both header texts to onClick. onClick then tells them apart
 * by view id. unbind nulls those fields, detaches both listeners and clears the target, so calling
 * it a second time throws.
 */
package com.talnodex.commodity.order.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

/**
 * The target is non-null only while bound; unbind uses a null target to detect that the bindings
 * were already cleared.
 */
public class AddCommodityCommentActivity_ViewBinding<T extends AddCommodityCommentActivity> implements Unbinder {
  protected T target;

  private View viewTopRightText;

  private View viewTopLeftText;

  @UiThread
  public AddCommodityCommentActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each header text is stored both as a field and as a click source, so findRequiredView fails
    // with this description if the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.top_left_text, "field 'topLeftText' and method 'onClick'");
    target.topLeftText = Utils.castView(view, R.id.top_left_text, "field 'topLeftText'", TextView.class);
    viewTopLeftText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.top_right_text, "field 'topRightText' and method 'onClick'");
    target.topRightText = Utils.castView(view, R.id.top_right_text, "field 'topRightText'", TextView.class);
    viewTopRightText = view;
    // Both listeners are debounced, so a quick second tap on save is ignored until the first has
    // been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.topActivityName = Utils.findRequiredViewAsType(source, R.id.top_activity_name, "field 'topActivityName'", TextView.class);
    // This id comes from com.talnodex.R while the others come from com.talnodex.mgm.R, matching the
    // activity's @BindView ids.
    target.text = Utils.findRequiredViewAsType(source, com.talnodex.R.id.text, "field 'text'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws on a repeated unbind, because target is nulled at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.topLeftText = null;
    target.topRightText = null;
    target.topActivityName = null;
    target.text = null;

    // Detaching the listeners keeps the retained views from calling onClick on a torn-down
    // activity.
    viewTopLeftText.setOnClickListener(null);
    viewTopLeftText = null;
    viewTopRightText.setOnClickListener(null);
    viewTopRightText = null;

    this.target = null;
  }
}
