/*
 * Connects FileChooseActivity's view fields to the views in its layout and routes clicks on three
 * of them to the activity. The constructor looks up each view by id, casts it to the field's type,
 * and attaches click listeners that call ok, onClick and close. unbind reverses this by clearing
 * the fields, then the listeners, then the target, so a second call throws.
 */
package com.talnodex.filechooser.view.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.filechooser.R;

public class FileChooseActivity_ViewBinding<T extends FileChooseActivity> implements Unbinder {
  /**
   * Set to null by unbind, which is what the repeat-call check tests.
   */
  protected T target;

  /**
   * The clickable views are kept so unbind can detach the listeners it set.
   */
  private View selectedView;

  private View topLeftTextView;

  private View tvCloseView;

  @UiThread
  public FileChooseActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the id is missing from the layout, and the quoted field text
    // appears in the message.
    target.fileList = Utils.findRequiredViewAsType(source, R.id.file_list, "field 'fileList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.selected, "field 'selected' and method 'ok'");
    target.selected = Utils.castView(view, R.id.selected, "field 'selected'", Button.class);
    selectedView = view;
    // DebouncingOnClickListener drops a rapid second tap, so a quick double tap on the confirm
    // button calls ok once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ok();
      }
    });
    target.operate = Utils.findRequiredViewAsType(source, R.id.operate, "field 'operate'", RelativeLayout.class);
    target.topActivityName = Utils.findRequiredViewAsType(source, R.id.top_activity_name, "field 'topActivityName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.top_left_text, "field 'topLeftText' and method 'onClick'");
    target.topLeftText = Utils.castView(view, R.id.top_left_text, "field 'topLeftText'", TextView.class);
    topLeftTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    target.alreadySelect = Utils.findRequiredViewAsType(source, R.id.already_select, "field 'alreadySelect'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_close, "field 'tvClose' and method 'close'");
    target.tvClose = Utils.castView(view, R.id.tv_close, "field 'tvClose'", TextView.class);
    tvCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.fileList = null;
    target.selected = null;
    target.operate = null;
    target.topActivityName = null;
    target.topLeftText = null;
    target.alreadySelect = null;
    target.tvClose = null;

    selectedView.setOnClickListener(null);
    selectedView = null;
    topLeftTextView.setOnClickListener(null);
    topLeftTextView = null;
    tvCloseView.setOnClickListener(null);
    tvCloseView = null;

    this.target = null;
  }
}
