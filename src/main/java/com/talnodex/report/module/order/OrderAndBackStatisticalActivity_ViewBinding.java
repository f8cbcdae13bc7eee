/*
 * Extends the base report binding to wire OrderAndBackStatisticalActivity's filter, chart and row
 * views, plus three click handlers. The constructor calls super first so inherited fields are
 * bound, then looks up each view by id. It throws, naming the quoted field, if an id is missing or
 * a view has the wrong type. The three clickable views are kept in private fields so unbind can
 * detach their listeners after nulling the activity's fields.
 */
package com.talnodex.report.module.order;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;
import com.talnodex.report.JXCBaseReportDetailActivity_ViewBinding;
import com.talnodex.report.view.BelowZeroHistogramView;
import com.talnodex.report.view.ChartHorizontalScrollView;
import com.talnodex.report.view.GFlowLayout;
import com.talnodex.report.view.ObservableHoriScrollView;
import com.talnodex.report.view.ReportPieAndDataView;
import com.talnodex.report.view.RowView;
import com.talnodex.report.view.SwitchButton;
import com.talnodex.widget.FlowRadioGroup;

public class OrderAndBackStatisticalActivity_ViewBinding<T extends OrderAndBackStatisticalActivity> extends JXCBaseReportDetailActivity_ViewBinding<T> {
  /**
   * Kept only so unbind can remove the listener; the same holds for ruleView and siftTimeView.
   */
  private View siftStateView;

  private View ruleView;

  private View siftTimeView;

  @UiThread
  public OrderAndBackStatisticalActivity_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    // The view with id rl_sift_state fills the differently named field rl_sift_dep and also
    // carries the department click handler.
    view = Utils.findRequiredView(source, R.id.rl_sift_state, "field 'rl_sift_dep' and method 'onDeptClick'");
    target.rl_sift_dep = Utils.castView(view, R.id.rl_sift_state, "field 'rl_sift_dep'", RelativeLayout.class);
    siftStateView = view;
    // The debouncing listener ignores further clicks until the main thread re-enables it, so a
    // fast double tap calls onDeptClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeptClick();
      }
    });
    // From here on the views are bound as fields only, with no click handling.
    target.rl_sift_sift = Utils.findRequiredViewAsType(source, R.id.rl_sift_sift, "field 'rl_sift_sift'", RelativeLayout.class);
    target.rowView1 = Utils.findRequiredViewAsType(source, R.id.row_view_1, "field 'rowView1'", RowView.class);
    target.rowView2 = Utils.findRequiredViewAsType(source, R.id.row_view_2, "field 'rowView2'", RowView.class);
    target.tabView = Utils.findRequiredViewAsType(source, R.id.tab_view, "field 'tabView'", SwitchButton.class);
    target.tvSelectLineType = Utils.findRequiredViewAsType(source, R.id.tv_select_linetype, "field 'tvSelectLineType'", TextView.class);
    target.tvSelectTimeUnit = Utils.findRequiredViewAsType(source, R.id.tv_select_time_unit, "field 'tvSelectTimeUnit'", TextView.class);
    target.tvSelectDisplay = Utils.findRequiredViewAsType(source, R.id.tv_select_display, "field 'tvSelectDisplay'", TextView.class);
    // These two are bound as plain View with no cast, so any view type under these ids is
    // accepted.
    target.click_refresh_layout = Utils.findRequiredView(source, R.id.click_refresh_parent, "field 'click_refresh_layout'");
    target.click_refresh_btn = Utils.findRequiredView(source, R.id.tv_click_refresh, "field 'click_refresh_btn'");
    target.flChart = Utils.findRequiredViewAsType(source, R.id.fl_chart, "field 'flChart'", FrameLayout.class);
    target.llLine = Utils.findRequiredViewAsType(source, R.id.ll_line, "field 'llLine'", LinearLayout.class);
    target.llBar = Utils.findRequiredViewAsType(source, R.id.ll_bar, "field 'llBar'", LinearLayout.class);
    target.dotView = Utils.findRequiredViewAsType(source, R.id.dot_view, "field 'dotView'", ChartHorizontalScrollView.class);
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.rg, "field 'mRadioGroup'", FlowRadioGroup.class);
    target.barView = Utils.findRequiredViewAsType(source, R.id.bar_view, "field 'barView'", BelowZeroHistogramView.class);
    target.report_pie_and_data_view = Utils.findRequiredViewAsType(source, R.id.report_pie_and_data_view, "field 'report_pie_and_data_view'", ReportPieAndDataView.class);
    target.mFlowLayout = Utils.findRequiredViewAsType(source, R.id.ll_checkbox, "field 'mFlowLayout'", GFlowLayout.class);
    target.barScrollView = Utils.findRequiredViewAsType(source, R.id.hs_scrollview, "field 'barScrollView'", ObservableHoriScrollView.class);
    target.hDeptRcView = Utils.findRequiredViewAsType(source, R.id.id_recyclerview_horizontal, "field 'hDeptRcView'", RecyclerView.class);
    target.llPie = Utils.findRequiredViewAsType(source, R.id.ll_pie, "field 'llPie'", LinearLayout.class);
    target.mPieRadioGroup = Utils.findRequiredViewAsType(source, R.id.pie_rg, "field 'mPieRadioGroup'", FlowRadioGroup.class);
    target.tvAvgLine = Utils.findRequiredViewAsType(source, R.id.tv_avgline, "field 'tvAvgLine'", TextView.class);
    // iv_rule gets no field in this class; it is looked up only to route clicks to showRules.
    view = Utils.findRequiredView(source, R.id.iv_rule, "method 'showRules'");
    ruleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showRules();
      }
    });
    // rl_sift_time is also click-only, routing to onTimeClick.
    view = Utils.findRequiredView(source, R.id.rl_sift_time, "method 'onTimeClick'");
    siftTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTimeClick();
      }
    });
  }

  @Override
  public void unbind() {
    // target is read into a local before super.unbind(), so the fields below can still be cleared
    // even if the superclass resets this.target.
    T target = this.target;

    super.unbind();
    target.rl_sift_dep = null;
    target.rl_sift_sift = null;
    target.rowView1 = null;
    target.rowView2 = null;
    target.tabView = null;
    target.tvSelectLineType = null;
    target.tvSelectTimeUnit = null;
    target.tvSelectDisplay = null;
    target.click_refresh_layout = null;
    target.click_refresh_btn = null;
    target.flChart = null;
    target.llLine = null;
    target.llBar = null;
    target.dotView = null;
    target.mRadioGroup = null;
    target.barView = null;
    target.report_pie_and_data_view = null;
    target.mFlowLayout = null;
    target.barScrollView = null;
    target.hDeptRcView = null;
    target.llPie = null;
    target.mPieRadioGroup = null;
    target.tvAvgLine = null;

    // Detaching the listeners drops the anonymous classes' captured reference to the activity.
    siftStateView.setOnClickListener(null);
    siftStateView = null;
    ruleView.setOnClickListener(null);
    ruleView = null;
    siftTimeView.setOnClickListener(null);
    siftTimeView = null;
  }
}
