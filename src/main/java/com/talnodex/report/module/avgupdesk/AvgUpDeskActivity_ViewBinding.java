/*
 * Butter Knife binding for AvgUpDeskActivity: the constructor looks up each required view in the
 * source, assigns the activity's fields and attaches debounced click listeners that call the
 * activity's rule and filter handlers. unbind runs the base cleanup first, then clears every field
 * it set and removes the four listeners.
 */
package com.talnodex.report.module.avgupdesk;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;
import com.talnodex.report.JXCBaseReportDetailActivity_ViewBinding;
import com.talnodex.report.view.ObservableHoriScrollView;
import com.talnodex.widget.MyNestedListView;

public class AvgUpDeskActivity_ViewBinding<T extends AvgUpDeskActivity> extends JXCBaseReportDetailActivity_ViewBinding<T>
{
	@UiThread
	public AvgUpDeskActivity_ViewBinding(T target, View source)
	{
		super(target, source);

		target.topActivityName = Utils.findRequiredViewAsType(source, R.id.top_activity_name, "field 'topActivityName'", TextView.class);
		// iv_rule is both a field and a click target, so it is found once, cast for the field, and
		// kept in ivRuleView so unbind can remove its listener.
		View view = Utils.findRequiredView(source, R.id.iv_rule, "field 'ivRule' and method 'showRules'");
		target.ivRule = Utils.castView(view, R.id.iv_rule, "field 'ivRule'", ImageView.class);
		this.ivRuleView = view;
		// Butter Knife's debouncing listener drops rapid repeat clicks before forwarding to the
		// activity.
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View v)
			{
				target.showRules();
			}
		});
		target.tvAvgHigh = Utils.findRequiredViewAsType(source, R.id.tv_avg_high, "field 'tvAvgHigh'", TextView.class);
		target.tvAvgNum = Utils.findRequiredViewAsType(source, R.id.tv_avg_num, "field 'tvAvgNum'", TextView.class);
		target.tvAvgLow = Utils.findRequiredViewAsType(source, R.id.tv_avg_low, "field 'tvAvgLow'", TextView.class);
		target.tvCustomerNum = Utils.findRequiredViewAsType(source, R.id.tv_customer_num, "field 'tvCustomerNum'", TextView.class);
		target.tvSumUpdesk = Utils.findRequiredViewAsType(source, R.id.tv_sum_updesk, "field 'tvSumUpdesk'", TextView.class);
		target.tvNumNoUpdesk = Utils.findRequiredViewAsType(source, R.id.tv_num_no_updesk, "field 'tvNumNoUpdesk'", TextView.class);
		target.corner = Utils.findRequiredViewAsType(source, R.id.corner, "field 'corner'", TextView.class);
		target.llTopTitle = Utils.findRequiredViewAsType(source, R.id.ll_topTitle, "field 'llTopTitle'", LinearLayout.class);
		target.topTitleScroll = Utils.findRequiredViewAsType(source, R.id.topTitleScroll, "field 'topTitleScroll'", ObservableHoriScrollView.class);
		target.lvLeftTitle = Utils.findRequiredViewAsType(source, R.id.lv_left_title, "field 'lvLeftTitle'", MyNestedListView.class);
		target.lvContent = Utils.findRequiredViewAsType(source, R.id.lv_content, "field 'lvContent'", MyNestedListView.class);
		target.ohsvContent = Utils.findRequiredViewAsType(source, R.id.ohsv_content, "field 'ohsvContent'", ObservableHoriScrollView.class);
		target.llHigh = Utils.findRequiredViewAsType(source, R.id.ll_high, "field 'llHigh'", LinearLayout.class);
		target.llLow = Utils.findRequiredViewAsType(source, R.id.ll_low, "field 'llLow'", LinearLayout.class);
		// The three filter views exist here only as click targets; the activity has no fields for
		// them, so only this class keeps the reference.
		View view1 = Utils.findRequiredView(source, R.id.rl_sift_time, "method 'onTimeClick'");
		this.siftTimeView = view1;
		view1.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View v)
			{
				target.onTimeClick();
			}
		});
		View view2 = Utils.findRequiredView(source, R.id.rl_sift_state, "method 'onFilterClick'");
		this.siftStateView = view2;
		view2.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View v)
			{
				target.onFilterClick();
			}
		});
		View view3 = Utils.findRequiredView(source, R.id.rl_sift_sift, "method 'onSiftClick'");
		this.siftSiftView = view3;
		view3.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View v)
			{
				target.onSiftClick();
			}
		});
	}

	@Override
	public void unbind()
	{
		// The target is read into a local before super.unbind runs, so the fields below can still
		// be cleared through it.
		AvgUpDeskActivity target = (AvgUpDeskActivity) this.target;
		super.unbind();

		target.topActivityName = null;
		target.ivRule = null;
		target.tvAvgHigh = null;
		target.tvAvgNum = null;
		target.tvAvgLow = null;
		target.tvCustomerNum = null;
		target.tvSumUpdesk = null;
		target.tvNumNoUpdesk = null;
		target.corner = null;
		target.llTopTitle = null;
		target.topTitleScroll = null;
		target.lvLeftTitle = null;
		target.lvContent = null;
		target.ohsvContent = null;
		target.llHigh = null;
		target.llLow = null;

		// Listeners are removed so the views no longer reference the activity after unbinding.
		this.ivRuleView.setOnClickListener(null);
		this.ivRuleView = null;

		this.siftTimeView.setOnClickListener(null);
		this.siftTimeView = null;
		this.siftStateView.setOnClickListener(null);
		this.siftStateView = null;
		this.siftSiftView.setOnClickListener(null);
		this.siftSiftView = null;
	}

	/**
	 * Held only so unbind can remove the click listeners attached in the constructor.
	 */
	private View ivRuleView;
	private View siftTimeView;
	private View siftStateView;
	private View siftSiftView;
}
