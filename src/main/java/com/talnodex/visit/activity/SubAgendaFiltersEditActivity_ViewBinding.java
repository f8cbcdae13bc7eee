/*
 * Binds the edit screen's top bar and list to the activity. The save text, the title and the list
 * are stored in the activity's fields. The save text and the back text get debounced click
 * listeners that both call the activity's onClick with the clicked view, and onClick tells them
 * apart by id. unbind clears those fields and listeners and throws if it is called a second time.
 */
package com.talnodex.visit.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class SubAgendaFiltersEditActivity_ViewBinding<T extends SubAgendaFiltersEditActivity> implements Unbinder {
  protected T target;

  private View view2131427741;

  private View view2131427608;

  @UiThread
  public SubAgendaFiltersEditActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.top_right_text, "field 'topRightText' and method 'onClick'");
    target.topRightText = Utils.castView(view, R.id.top_right_text, "field 'topRightText'", TextView.class);
    view2131427741 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.topActivityName = Utils.findRequiredViewAsType(source, R.id.top_activity_name, "field 'topActivityName'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, com.talnodex.api.R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    // The back text is looked up only for its listener. No field holds it, so only the kept
    // reference lets unbind detach the listener.
    view = Utils.findRequiredView(source, R.id.top_left_text, "method 'onClick'");
    view2131427608 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.topRightText = null;
    target.topActivityName = null;
    target.recyclerView = null;

    view2131427741.setOnClickListener(null);
    view2131427741 = null;
    view2131427608.setOnClickListener(null);
    view2131427608 = null;

    this.target = null;
  }
}
