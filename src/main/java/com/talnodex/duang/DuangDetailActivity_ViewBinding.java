/*
 * Binds DuangDetailActivity's titleBarView to the R.id.title_bar view on construction and clears
 * it in unbind.
 */
package com.talnodex.duang;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.mgm.R;

public class DuangDetailActivity_ViewBinding<T extends DuangDetailActivity> implements Unbinder {
  protected T target;

  @UiThread
  public DuangDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view is absent or of another type, naming the field in
    // its message.
    target.titleBarView = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBarView'", TitleBarView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.titleBarView = null;

    this.target = null;
  }
}
