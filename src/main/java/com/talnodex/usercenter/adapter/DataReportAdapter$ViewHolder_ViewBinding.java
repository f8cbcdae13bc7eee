/*
 * Connects a DataReportAdapter.ViewHolder to its item view. The constructor looks up three views
 * by id into the holder's fields and routes taps on layout_item to the holder's onClick. unbind
 * clears those references and removes the listener.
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

public class DataReportAdapter$ViewHolder_ViewBinding<T extends DataReportAdapter.ViewHolder> implements Unbinder {
  protected T target;

  private View layoutItemView;

  @UiThread
  public DataReportAdapter$ViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has the wrong type, and the
    // message names the field.
    target.mIconImg = Utils.findRequiredViewAsType(source, R.id.icon_img, "field 'mIconImg'", ImageView.class);
    target.mIconTips = Utils.findRequiredViewAsType(source, R.id.icon_tips, "field 'mIconTips'", TextView.class);
    target.mIconDesc = Utils.findRequiredViewAsType(source, R.id.icon_desc, "field 'mIconDesc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_item, "method 'onClick'");
    layoutItemView = view;
    // The debouncing listener drops repeat clicks that arrive in quick succession before
    // forwarding a click to onClick.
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
    // target is set to null at the end of unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIconImg = null;
    target.mIconTips = null;
    target.mIconDesc = null;

    layoutItemView.setOnClickListener(null);
    layoutItemView = null;

    this.target = null;
  }
}
