/*
 * Connects ExecuteWorkListActivity's view fields to the views in its layout and routes taps on
 * four of those views to its onClick. The constructor looks up each id in the source view, casts
 * the view to the field's type and stores it on the target. The four clickable views are also kept
 * here so unbind can detach their listeners. unbind reverses all of this and can run only once per
 * binding.
 */
package com.talnodex.executivework.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;
import com.talnodex.widget.SideBar;

public class ExecuteWorkListActivity_ViewBinding<T extends ExecuteWorkListActivity> implements Unbinder {
  /**
   * Set to null at the end of unbind, which is how a second unbind is detected.
   */
  protected T target;

  private View viewTopLeftText;

  private View viewTvBtnTop;

  private View viewTvBtnBottom;

  private View viewImSearch;

  @UiThread
  public ExecuteWorkListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with a message naming the field and method when the id is missing,
    // so the layout must contain every bound id.
    view = Utils.findRequiredView(source, R.id.top_left_text, "field 'topLeftText' and method 'onClick'");
    target.topLeftText = Utils.castView(view, R.id.top_left_text, "field 'topLeftText'", TextView.class);
    viewTopLeftText = view;
    // ButterKnife's debouncing listener ignores taps that arrive in quick succession. It then
    // forwards the view to the activity's onClick, which switches on the view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views that need no listener are found and cast in a single step.
    target.topRightText = Utils.findRequiredViewAsType(source, R.id.top_right_text, "field 'topRightText'", TextView.class);
    target.topActivityName = Utils.findRequiredViewAsType(source, R.id.top_activity_name, "field 'topActivityName'", TextView.class);
    target.commonSearchTextview = Utils.findRequiredViewAsType(source, R.id.common_search_textview, "field 'commonSearchTextview'", TextView.class);
    view = Utils.findRequiredView(source, R.id.im_search, "field 'imSearch' and method 'onClick'");
    target.imSearch = Utils.castView(view, R.id.im_search, "field 'imSearch'", LinearLayout.class);
    viewImSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
    target.noData = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'noData'", RelativeLayout.class);
    target.sidrbar = Utils.findRequiredViewAsType(source, R.id.sidrbar, "field 'sidrbar'", SideBar.class);
    target.tvCenter = Utils.findRequiredViewAsType(source, R.id.tv_center, "field 'tvCenter'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_btn_top, "field 'tvBtnTop' and method 'onClick'");
    target.tvBtnTop = Utils.castView(view, R.id.tv_btn_top, "field 'tvBtnTop'", TextView.class);
    viewTvBtnTop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_btn_bottom, "field 'tvBtnBottom' and method 'onClick'");
    target.tvBtnBottom = Utils.castView(view, R.id.tv_btn_bottom, "field 'tvBtnBottom'", TextView.class);
    viewTvBtnBottom = view;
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
    // Throws on a second call because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The fields are nulled so the activity drops its view references after unbinding.
    target.topLeftText = null;
    target.topRightText = null;
    target.topActivityName = null;
    target.commonSearchTextview = null;
    target.imSearch = null;
    target.list = null;
    target.noData = null;
    target.sidrbar = null;
    target.tvCenter = null;
    target.tvBtnTop = null;
    target.tvBtnBottom = null;

    // Listeners are removed through the views saved here, since the activity's fields are already
    // null at this point.
    viewTopLeftText.setOnClickListener(null);
    viewTopLeftText = null;
    viewImSearch.setOnClickListener(null);
    viewImSearch = null;
    viewTvBtnTop.setOnClickListener(null);
    viewTvBtnTop = null;
    viewTvBtnBottom.setOnClickListener(null);
    viewTvBtnBottom = null;

    this.target = null;
  }
}
