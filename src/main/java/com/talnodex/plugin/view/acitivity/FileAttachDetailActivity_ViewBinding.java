/*
 * Binds FileAttachDetailActivity's five annotated views from the inflated layout and wires the
 * operate view's click to downloadOrOpenFile. unbind reverses all of it: it nulls the fields,
 * removes the click listener and marks the binding cleared.
 */
package com.talnodex.plugin.view.acitivity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.mgm.R;

public class FileAttachDetailActivity_ViewBinding<T extends FileAttachDetailActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the operate view separately so unbind can remove its click listener after the target
   * field is already nulled.
   */
  private View operateRootView;

  @UiThread
  public FileAttachDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks R.id.operate; the quoted text names the field and method in that
    // error message.
    view = Utils.findRequiredView(source, R.id.operate, "field 'operateView' and method 'downloadOrOpenFile'");
    target.operateView = Utils.castView(view, R.id.operate, "field 'operateView'", TextView.class);
    operateRootView = view;
    // ButterKnife's debouncing listener merges rapid repeated taps into one downloadOrOpenFile
    // call, so one burst of taps cannot start two downloads.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.downloadOrOpenFile(clickedView);
      }
    });
    target.fileTypeView = Utils.findRequiredViewAsType(source, R.id.chat_item_file_type, "field 'fileTypeView'", ImageView.class);
    target.fileNameView = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'fileNameView'", TextView.class);
    target.fileSizeView = Utils.findRequiredViewAsType(source, R.id.tv_file_size, "field 'fileSizeView'", TextView.class);
    target.titleBarView = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBarView'", TitleBarView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.operateView = null;
    target.fileTypeView = null;
    target.fileNameView = null;
    target.fileSizeView = null;
    target.titleBarView = null;

    operateRootView.setOnClickListener(null);
    operateRootView = null;

    this.target = null;
  }
}
