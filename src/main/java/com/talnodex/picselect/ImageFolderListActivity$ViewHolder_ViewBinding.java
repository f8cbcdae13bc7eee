/*
 * Connects a folder row's cover, name and size views to the holder's fields, and forwards clicks
 * on item_view to onClick through a debouncing listener. Each Utils.findRequired lookup throws an
 * exception naming the field or method when the id is absent from the row. unbind clears those
 * fields and the click listener. A second unbind throws because target is already null.
 */
package com.talnodex.picselect;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import permission.hecom.com.imagechooser.R;

public class ImageFolderListActivity$ViewHolder_ViewBinding<T extends ImageFolderListActivity.ViewHolder> implements Unbinder {
  protected T target;

  private View itemView;

  @UiThread
  public ImageFolderListActivity$ViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", ImageView.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.name_view, "field 'nameView'", TextView.class);
    target.sizeView = Utils.findRequiredViewAsType(source, R.id.size_view, "field 'sizeView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.item_view, "method 'onClick'");
    itemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cover = null;
    target.nameView = null;
    target.sizeView = null;

    // The listener is cleared before the reference is dropped, so the row view no longer points
    // back at the holder.
    itemView.setOnClickListener(null);
    itemView = null;

    this.target = null;
  }
}
