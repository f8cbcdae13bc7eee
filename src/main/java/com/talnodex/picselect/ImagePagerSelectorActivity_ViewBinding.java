/*
 * Connects the pager activity to its layout: it finds each view by id, stores it in the activity's
 * fields and routes clicks and check changes to the activity's handlers. The constructor does all
 * the wiring, and unbind reverses it once by clearing the fields, detaching every listener and
 * dropping the target.
 */
package com.talnodex.picselect;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import permission.hecom.com.imagechooser.R;

public class ImagePagerSelectorActivity_ViewBinding<T extends ImagePagerSelectorActivity> implements Unbinder {
  protected T target;

  /**
   * Views that carry listeners are kept here so unbind can still detach them after the target's
   * fields are nulled.
   */
  private View originalView;

  private View commitView;

  private View selectedView;

  private View backView;

  private View editView;

  @UiThread
  public ImagePagerSelectorActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, and the description names the field and method
    // in that error.
    view = Utils.findRequiredView(source, R.id.original, "field 'mOriginal' and method 'onCheckedChanged'");
    target.mOriginal = Utils.castView(view, R.id.original, "field 'mOriginal'", CheckBox.class);
    originalView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.commit, "field 'mCommit' and method 'onClick'");
    target.mCommit = Utils.castView(view, R.id.commit, "field 'mCommit'", Button.class);
    commitView = view;
    // A debounced click listener drops a repeated tap that arrives before the first has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The pager and title only get fields and no listeners, so no view is kept for them.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.gridGallery, "field 'viewPager'", ViewPager.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.top_activity_name, "field 'mTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.top_right_text, "field 'mSelected' and method 'onCheckedChanged'");
    target.mSelected = Utils.castView(view, R.id.top_right_text, "field 'mSelected'", CheckBox.class);
    selectedView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    // Back and edit have no field and only receive a listener.
    view = Utils.findRequiredView(source, R.id.top_left_text, "method 'onBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_image, "method 'editImage'");
    editView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editImage(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Fields are nulled first; listeners are removed through the separately kept views.
    target.mOriginal = null;
    target.mCommit = null;
    target.viewPager = null;
    target.mTitle = null;
    target.mSelected = null;

    ((CompoundButton) originalView).setOnCheckedChangeListener(null);
    originalView = null;

    commitView.setOnClickListener(null);
    commitView = null;

    ((CompoundButton) selectedView).setOnCheckedChangeListener(null);
    selectedView = null;

    backView.setOnClickListener(null);
    backView = null;

    editView.setOnClickListener(null);
    editView = null;

    // Cleared last so the guard above detects an already-finished unbind.
    this.target = null;
  }
}
