/*
 * Connects a WorkItemAdapter.ViewHolder to its item view. The constructor fills the icon, badge
 * and name fields by id and routes taps on layout_item to the holder's onClick. unbind reverses
 * all of this.
 */
package com.talnodex.usercenter.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class WorkItemAdapter$ViewHolder_ViewBinding<T extends WorkItemAdapter.ViewHolder> implements Unbinder {
  protected T target;

  private View layoutItemView;

  @UiThread
  public WorkItemAdapter$ViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of the wrong type makes the lookup throw, and the message names the
    // field.
    target.mIconImg = Utils.findRequiredViewAsType(source, R.id.icon_img, "field 'mIconImg'", ImageView.class);
    target.mIconTips = Utils.findRequiredViewAsType(source, R.id.icon_tips, "field 'mIconTips'", TextView.class);
    target.mIconDesc = Utils.findRequiredViewAsType(source, R.id.icon_desc, "field 'mIconDesc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_item, "method 'onClick'");
    layoutItemView = view;
    // Rapid repeat taps are dropped by the debouncing listener before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target becomes null at the end of unbind, so unbinding twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIconImg = null;
    target.mIconTips = null;
    target.mIconDesc = null;

    layoutItemView.setOnClickListener(null);
    layoutItemView = null;

    this.target = null;
  }
}
