/*
 * Binds FileChooserTestActivity's result text view by id, throwing if it is missing, and clears it
 * on unbind.
 */
package com.talnodex.filechooser.view.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.filechooser.R;

public class FileChooserTestActivity_ViewBinding<T extends FileChooserTestActivity> implements Unbinder {
  protected T target;

  @UiThread
  public FileChooserTestActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.resulttv = Utils.findRequiredViewAsType(source, R.id.result, "field 'resulttv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.resulttv = null;

    // Setting target to null makes a second unbind throw IllegalStateException.
    this.target = null;
  }
}
