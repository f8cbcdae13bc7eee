/*
 * Wires VerifyPasswordActivity's annotated fields and click methods to the views under a given
 * root view, and undoes that wiring. The constructor finds each required view by id and casts it
 * to the field's type. For the three clickable views it keeps the view and attaches a debouncing
 * listener that calls the matching method on the target. unbind nulls the target's fields,
 * detaches those listeners and drops the target.
 */
package com.talnodex.userdefined.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class VerifyPasswordActivity_ViewBinding<T extends VerifyPasswordActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the click listeners after the target's fields are cleared.
   */
  private View viewLeftBack;

  private View viewTopLeftBtn;

  private View viewNextStep;

  @UiThread
  public VerifyPasswordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.activityName = Utils.findRequiredViewAsType(source, R.id.top_activity_name, "field 'activityName'", TextView.class);
    // The description strings name the field and method and appear only in the error raised when a
    // required view is missing or of the wrong type.
    view = Utils.findRequiredView(source, R.id.top_activity_call_back, "field 'leftBack' and method 'backBtnClick2'");
    target.leftBack = Utils.castView(view, R.id.top_activity_call_back, "field 'leftBack'", TextView.class);
    viewLeftBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.backBtnClick2(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.top_left_Btn, "field 'topLeftBtn' and method 'backBtnClick1'");
    target.topLeftBtn = Utils.castView(view, R.id.top_left_Btn, "field 'topLeftBtn'", ImageView.class);
    viewTopLeftBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.backBtnClick1(v);
      }
    });
    target.topRightBtn = Utils.findRequiredViewAsType(source, R.id.top_right_btn, "field 'topRightBtn'", Button.class);
    target.oldPassword = Utils.findRequiredViewAsType(source, R.id.old_password, "field 'oldPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.splash_next, "field 'nextStepBtn' and method 'nextBtnClick'");
    target.nextStepBtn = Utils.castView(view, R.id.splash_next, "field 'nextStepBtn'", Button.class);
    viewNextStep = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.nextBtnClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is nulled at the end of unbind, so a second call fails here instead of touching
    // listeners that are already gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.activityName = null;
    target.leftBack = null;
    target.topLeftBtn = null;
    target.topRightBtn = null;
    target.oldPassword = null;
    target.nextStepBtn = null;

    // Each listener captures the target, so clearing them drops this binding's last references to
    // the activity through its views.
    viewLeftBack.setOnClickListener(null);
    viewLeftBack = null;
    viewTopLeftBtn.setOnClickListener(null);
    viewTopLeftBtn = null;
    viewNextStep.setOnClickListener(null);
    viewNextStep = null;

    this.target = null;
  }
}
