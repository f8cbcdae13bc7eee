/*
 * Butter Knife binding that finds the search bar, the empty-data layout and the list in the given
 * root view and stores them in the activity's fields, then nulls those fields on unbind.
 */
package com.talnodex.executivework.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;
import com.talnodex.widget.searchbar.SearchBar;

public class ExecuteWorkListSearchActivity_ViewBinding<T extends ExecuteWorkListSearchActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ExecuteWorkListSearchActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, so a
    // layout change fails here at bind time rather than later.
    target.searchBar = Utils.findRequiredViewAsType(source, R.id.search_bar, "field 'searchBar'", SearchBar.class);
    target.noData = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'noData'", RelativeLayout.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind works only once; the second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.searchBar = null;
    target.noData = null;
    target.list = null;

    this.target = null;
  }
}
