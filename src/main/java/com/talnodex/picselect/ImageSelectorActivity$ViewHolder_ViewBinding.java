/*
 * Binds a grid cell holder to the thumbnail and checkbox views inside its cell layout. A debounced
 * thumbnail click goes to the holder's onClick and checkbox changes go to its onCheckedChanged.
 * unbind detaches both listeners and clears the holder's view fields.
 */
package com.talnodex.picselect;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import permission.hecom.com.imagechooser.R;

public class ImageSelectorActivity$ViewHolder_ViewBinding<T extends ImageSelectorActivity.ViewHolder> implements Unbinder {
  protected T target;

  private View imgQueueView;

  private View imgQueueMultiSelectedView;

  @UiThread
  public ImageSelectorActivity$ViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the cell layout has no view with this id; the description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.imgQueue, "field 'imgQueue' and method 'onClick'");
    target.imgQueue = Utils.castView(view, R.id.imgQueue, "field 'imgQueue'", ImageView.class);
    imgQueueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgQueueMultiSelected, "field 'imgQueueMultiSelected' and method 'onCheckedChanged'");
    target.imgQueueMultiSelected = Utils.castView(view, R.id.imgQueueMultiSelected, "field 'imgQueueMultiSelected'", CheckBox.class);
    imgQueueMultiSelectedView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCheckedChanged(buttonView, isChecked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here because the first one set target to null at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgQueue = null;
    target.imgQueueMultiSelected = null;

    // Listeners are detached so the views no longer reference the holder after unbinding.
    imgQueueView.setOnClickListener(null);
    imgQueueView = null;
    ((CompoundButton) imgQueueMultiSelectedView).setOnCheckedChangeListener(null);
    imgQueueMultiSelectedView = null;

    this.target = null;
  }
}
