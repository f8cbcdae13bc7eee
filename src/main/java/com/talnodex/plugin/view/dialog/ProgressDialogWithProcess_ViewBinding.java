/*
 * Looks up ProgressDialogWithProcess's three annotated views in the inflated dialog body and
 * assigns them. No listeners are set, so unbind only nulls the fields and marks the binding
 * cleared.
 */
package com.talnodex.plugin.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.api.R;

/**
 * textview_message comes from com.talnodex.api.R and the others from com.talnodex.mgm.R, matching the
 * ids the annotations use.
 */
public class ProgressDialogWithProcess_ViewBinding<T extends ProgressDialogWithProcess> implements Unbinder {
  protected T target;

  @UiThread
  public ProgressDialogWithProcess_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if a view is missing or of the wrong class, naming the field in the message.
    target.textviewMessage = Utils.findRequiredViewAsType(source, R.id.textview_message, "field 'textviewMessage'", TextView.class);
    target.progressLabel = Utils.findRequiredViewAsType(source, com.talnodex.mgm.R.id.progress_label, "field 'progressLabel'", LinearLayout.class);
    target.progressInfo = Utils.findRequiredViewAsType(source, com.talnodex.mgm.R.id.progress_info, "field 'progressInfo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.textviewMessage = null;
    target.progressLabel = null;
    target.progressInfo = null;

    this.target = null;
  }
}
