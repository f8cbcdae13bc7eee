/*
 * Connects the folder list screen's title, list and right-hand text views to the activity's
 * fields, and routes clicks on top_left_text to its onClick through a debouncing listener. Utils
 * lookups throw an exception naming the field or method when an id is missing from the layout.
 * unbind nulls those fields and removes the listener. Calling it twice throws, because target is
 * cleared at the end.
 */
package com.talnodex.picselect;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import permission.hecom.com.imagechooser.R;

public class ImageFolderListActivity_ViewBinding<T extends ImageFolderListActivity> implements Unbinder {
  protected T target;

  private View topLeftText;

  @UiThread
  public ImageFolderListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.topActivityName = Utils.findRequiredViewAsType(source, R.id.top_activity_name, "field 'topActivityName'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", RecyclerView.class);
    target.topRightText = Utils.findRequiredViewAsType(source, R.id.top_right_text, "field 'topRightText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.top_left_text, "method 'onClick'");
    topLeftText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.topActivityName = null;
    target.listView = null;
    target.topRightText = null;

    // Removing the listener first drops the reference the view holds to the activity through the
    // anonymous listener.
    topLeftText.setOnClickListener(null);
    topLeftText = null;

    this.target = null;
  }
}
