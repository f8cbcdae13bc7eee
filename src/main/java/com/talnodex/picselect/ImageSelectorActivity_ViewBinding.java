/*
 * Binds the picker screen's grid, send button, original checkbox, preview button, title and back
 * text from the layout onto the activity's fields. Send clicks go to onClick, preview clicks to
 * onPerview and original checkbox changes to onCheckedChanged(boolean). Construction must run
 * before the activity touches any of these fields; unbind reverses it, nulling each field and
 * listener, and may run only once.
 */
package com.talnodex.picselect;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import permission.hecom.com.imagechooser.R;

public class ImageSelectorActivity_ViewBinding<T extends ImageSelectorActivity> implements Unbinder {
  protected T target;

  private View commitView;

  private View originalView;

  private View previewView;

  @UiThread
  public ImageSelectorActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType both looks up and casts; it throws if the id is missing or the view
    // has another type, so layout and field types must agree.
    target.gridGallery = Utils.findRequiredViewAsType(source, R.id.gridGallery, "field 'gridGallery'", GridView.class);
    view = Utils.findRequiredView(source, R.id.commit, "field 'mCommit' and method 'onClick'");
    target.mCommit = Utils.castView(view, R.id.commit, "field 'mCommit'", Button.class);
    commitView = view;
    // The debouncing listener drops further clicks until a posted reset runs on the main thread,
    // so a quick double tap on send submits once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.original, "field 'mOriginal' and method 'onCheckedChanged'");
    target.mOriginal = Utils.castView(view, R.id.original, "field 'mOriginal'", CheckBox.class);
    originalView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only isChecked is passed on, since the activity's handler takes no button argument.
        target.onCheckedChanged(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.preview, "field 'mPreview' and method 'onPerview'");
    target.mPreview = Utils.castView(view, R.id.preview, "field 'mPreview'", Button.class);
    previewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPerview(v);
      }
    });
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.top_activity_name, "field 'mTitle'", TextView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.top_left_text, "field 'back'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Only the first unbind succeeds; it ends by setting target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.gridGallery = null;
    target.mCommit = null;
    target.mOriginal = null;
    target.mPreview = null;
    target.mTitle = null;
    target.back = null;

    commitView.setOnClickListener(null);
    commitView = null;
    ((CompoundButton) originalView).setOnCheckedChangeListener(null);
    originalView = null;
    previewView.setOnClickListener(null);
    previewView = null;

    this.target = null;
  }
}
