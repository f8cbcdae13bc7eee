/*
 * Connects a ViewHolder to its row view. The constructor finds the image view and checkbox by ID,
 * stores them in the holder, and forwards checkbox changes to the holder's onCheckedChanged.
 * unbind undoes each of these steps.
 */
package com.talnodex.camera;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import imagepagerr.talnodex.com.imagepager.R;

public class SelectImageInPreviewActivity$ViewHolder_ViewBinding<T extends SelectImageInPreviewActivity.ViewHolder>
    implements Unbinder {
  protected T target;

  /**
   * Kept separately so unbind can still remove the listener after the holder's own field has been
   * nulled.
   */
  private View viewImgQueueMultiSelected;

  @UiThread
  public SelectImageInPreviewActivity$ViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    target.imgQueue = Utils.findRequiredViewAsType(source, R.id.imgQueue, "field 'imgQueue'", ImageView.class);
    View view;
    // The description string is what the lookup reports if the ID is missing from the row layout,
    // naming both the field and the method that depend on it.
    view = Utils.findRequiredView(source, R.id.imgQueueMultiSelected, "field 'imgQueueMultiSelected' and method 'onCheckedChanged'");
    target.imgQueueMultiSelected = Utils.castView(view, R.id.imgQueueMultiSelected, "field 'imgQueueMultiSelected'", CheckBox.class);
    viewImgQueueMultiSelected = view;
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
    // target is nulled at the end of the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgQueue = null;
    target.imgQueueMultiSelected = null;

    ((CompoundButton) viewImgQueueMultiSelected).setOnCheckedChangeListener(null);
    viewImgQueueMultiSelected = null;

    this.target = null;
  }
}
