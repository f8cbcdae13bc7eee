/*
 * Connects a CustomerRelatedWorkAdapter.ReportTypeViewHolder to the views of its inflated layout.
 * The constructor looks up each required view by id in source and assigns it to the matching
 * holder field. It also puts a debounced click listener on the top-status text that calls the
 * holder's onRightTopClick. unbind undoes all of this: it nulls the fields, detaches that listener
 * and drops the target. A binding can therefore be unbound only once, and a second call throws.
 */
package com.talnodex.customer.page.detail.relatedwork.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

/**
 * Provides unbinding from instances of {@link CustomerRelatedWorkAdapter.ReportTypeViewHolder}
 */
public class CustomerRelatedWorkAdapter$ReportTypeViewHolder_ViewBinding<T extends CustomerRelatedWorkAdapter.ReportTypeViewHolder> implements Unbinder {
  /**
   * Holder whose fields are filled in. unbind sets it to null, and that null is how a repeated
   * unbind is detected.
   */
  protected T target;

  /**
   * Kept so that unbind can remove the click listener from the same view it was set on, after the
   * holder's own field has already been cleared.
   */
  private View viewTopStatus;

  @UiThread
  public CustomerRelatedWorkAdapter$ReportTypeViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if source has no view with this id, and the quoted field description
    // goes into the message. A layout missing any of these ids fails here, at construction,
    // instead of failing later when the view is first used.
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    target.tvImg = Utils.findRequiredView(source, R.id.tvImg, "field 'tvImg'");
    target.firstpageLineChartTitle = Utils.findRequiredViewAsType(source, R.id.firstpage_line_chart_title, "field 'firstpageLineChartTitle'", TextView.class);
    // A single lookup serves both the field and the click handler, which is why the description
    // names both.
    view = Utils.findRequiredView(source, R.id.tv_openview_top_status, "field 'tvOpenviewTopStatus' and method 'onRightTopClick'");
    target.tvOpenviewTopStatus = Utils.castView(view, R.id.tv_openview_top_status, "field 'tvOpenviewTopStatus'", TextView.class);
    viewTopStatus = view;
    // The debouncing listener suppresses rapid repeated clicks, so a burst of taps does not fire
    // onRightTopClick several times in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onRightTopClick();
      }
    });
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    target.firstpageLineChartLeftText1 = Utils.findRequiredViewAsType(source, R.id.firstpage_line_chart_leftText1, "field 'firstpageLineChartLeftText1'", TextView.class);
    target.firstpageLineChartRightnumber = Utils.findRequiredViewAsType(source, R.id.firstpage_line_chart_rightnumber, "field 'firstpageLineChartRightnumber'", TextView.class);
    target.firstpageLineChartRighttext = Utils.findRequiredViewAsType(source, R.id.firstpage_line_chart_righttext, "field 'firstpageLineChartRighttext'", TextView.class);
    target.ivReportFirsrpageUpdown = Utils.findRequiredViewAsType(source, R.id.iv_report_firsrpage_updown, "field 'ivReportFirsrpageUpdown'", ImageView.class);
    target.llMiddle = Utils.findRequiredViewAsType(source, R.id.ll_middle, "field 'llMiddle'", LinearLayout.class);
    target.firstpageLineChartLeftText2 = Utils.findRequiredViewAsType(source, R.id.firstpage_line_chart_leftText2, "field 'firstpageLineChartLeftText2'", TextView.class);
    target.rlCenter = Utils.findRequiredViewAsType(source, R.id.rl_center, "field 'rlCenter'", RelativeLayout.class);
    target.llOpenViewTop = Utils.findRequiredViewAsType(source, R.id.ll_open_view_top, "field 'llOpenViewTop'", LinearLayout.class);
    target.openviewTop = Utils.findRequiredViewAsType(source, R.id.openview_top, "field 'openviewTop'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means this binding was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.root = null;
    target.tvImg = null;
    target.firstpageLineChartTitle = null;
    target.tvOpenviewTopStatus = null;
    target.rlTitle = null;
    target.firstpageLineChartLeftText1 = null;
    target.firstpageLineChartRightnumber = null;
    target.firstpageLineChartRighttext = null;
    target.ivReportFirsrpageUpdown = null;
    target.llMiddle = null;
    target.firstpageLineChartLeftText2 = null;
    target.rlCenter = null;
    target.llOpenViewTop = null;
    target.openviewTop = null;

    // The anonymous listener captures target, so detaching it stops the view from keeping the
    // holder reachable after unbind.
    viewTopStatus.setOnClickListener(null);
    viewTopStatus = null;

    this.target = null;
  }
}
