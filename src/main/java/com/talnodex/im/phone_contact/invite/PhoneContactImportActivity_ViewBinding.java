/*
 * Links a PhoneContactImportActivity to its views. The constructor fills mListView and sends
 * clicks on the search view to clickSearchView through a debouncing listener. unbind undoes both
 * and drops the target, so a binding can be unbound only once.
 */
package com.talnodex.im.phone_contact.invite;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class PhoneContactImportActivity_ViewBinding<T extends PhoneContactImportActivity> implements Unbinder {
  protected T target;

  private View centerSearchView;

  @UiThread
  public PhoneContactImportActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // The required lookups throw when source lacks the id, so the activity's layout must contain
    // both ids before binding.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.phone_contact_list, "field 'mListView'", ListView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.center_search, "method 'clickSearchView'");
    centerSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSearchView(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mListView = null;

    centerSearchView.setOnClickListener(null);
    centerSearchView = null;

    this.target = null;
  }
}
