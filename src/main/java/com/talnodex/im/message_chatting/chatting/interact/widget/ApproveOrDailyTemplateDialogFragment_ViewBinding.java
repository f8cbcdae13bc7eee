/*
 * Connects the fragment's annotated field and click method to the views under a given root view.
 * The constructor finds the pager and cancel views, throwing if either is missing, and sends
 * cancel clicks to target.cancel. unbind undoes this and may run only once per binding.
 */
package com.talnodex.im.message_chatting.chatting.interact.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.im.message_chatting.chatting.interact.function_column.widget.GridItemPagerView;
import com.talnodex.mgm.R;

public class ApproveOrDailyTemplateDialogFragment_ViewBinding<T extends ApproveOrDailyTemplateDialogFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can remove the listener it set.
   */
  private View cancelView;

  @UiThread
  public ApproveOrDailyTemplateDialogFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.gridItemPagerView = Utils.findRequiredViewAsType(source, R.id.grid_item_container, "field 'gridItemPagerView'", GridItemPagerView.class);
    View view;
    view = Utils.findRequiredView(source, com.talnodex.api.R.id.cancel, "method 'cancel'");
    cancelView = view;
    // The debouncing listener drops repeat clicks that arrive in quick succession, so cancel is
    // not run twice for one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.cancel(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is cleared at the end of unbind, so a second call reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.gridItemPagerView = null;

    cancelView.setOnClickListener(null);
    cancelView = null;

    this.target = null;
  }
}
