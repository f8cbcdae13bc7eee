/*
 * Wires the cet_search field to SelectTemplateActivity.onTextChanged through a TextWatcher in the
 * constructor and removes it in unbind; the before and after callbacks do nothing.
 */
package com.talnodex.plugin.template;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class SelectTemplateActivity_ViewBinding<T extends SelectTemplateActivity> implements Unbinder {
  protected T target;

  private View view;

  private TextWatcher textWatcher;

  @UiThread
  public SelectTemplateActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails at bind time if the layout lacks cet_search; the string names the
    // method for that error.
    view = Utils.findRequiredView(source, R.id.cet_search, "method 'onTextChanged'");
    this.view = view;
    textWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(textWatcher);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    ((TextView) view).removeTextChangedListener(textWatcher);
    // Fields are nulled only after the listener is removed, so the view no longer calls into the
    // activity.
    textWatcher = null;
    this.view = null;

    this.target = null;
  }
}
