/*
 * Binds and releases the three views of a TitleListButtonDialog for ButterKnife: the constructor
 * looks each one up by id in source and writes it into the dialog's fields, and unbind clears them
 * again. Each lookup is required, so a layout that lacks any of the ids makes the constructor
 * throw instead of leaving a field null.
 */
package com.talnodex.widget.dialogfragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.lib.widgets.R;

public class TitleListButtonDialog_ViewBinding<T extends TitleListButtonDialog> implements Unbinder {
  protected T target;

  @UiThread
  public TitleListButtonDialog_ViewBinding(T target, View source) {
    this.target = target;

    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleView'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.closeIcon = Utils.findRequiredViewAsType(source, R.id.close_icon, "field 'closeIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleView = null;
    target.recyclerView = null;
    target.closeIcon = null;

    this.target = null;
  }
}
