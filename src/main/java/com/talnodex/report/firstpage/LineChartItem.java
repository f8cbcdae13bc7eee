/*
 * Binds a LineChartData to a line-chart card view that the home-page list reuses across rows. bind
 * always sets the title and icon first. It then shows either the waiting layout, with only the tip
 * filled, or the full card: left texts, colored number, right text, trend arrow and chart. setData
 * must be called before any other call, since getItemType and every view fill read data; rootView,
 * chartView and the waiting flag come from the base class.
 */
package com.talnodex.report.firstpage;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.mgm.R;
import com.talnodex.report.view.ChartData;
import com.talnodex.util.PreferenceHelper;

public class LineChartItem extends BaseCardHolder{

	protected LineChartData data;
	private Activity activity;

	public LineChartData getData() {
		return data;
	}

	@Override
	public CardItem getBinding() {
		return getData();
	}

	public void setData(LineChartData data) {
		this.data = data;
	}

	@Override
	public int getItemType() {
		return data.getItemType();
	}

	@Override
	public void bind() {
		// With no view attached there is nothing to fill, and returning early keeps the
		// findViewById calls below from running on null.
		if (rootView == null) {
			return;
		}
		bindTitleAndIcon();
		if (isWaiting()) {
			setWaiting(true);
			showWaitingState();
		} else {
			setWaiting(false);
			showStatusText();
			TextView tvCustomerDevelopment = null;
			tvCustomerDevelopment = ((TextView) rootView.findViewById(R.id.firstpage_line_chart_leftText1));
			tvCustomerDevelopment.setText(data.getLeftText1());
			tvCustomerDevelopment = ((TextView) rootView.findViewById(R.id.firstpage_line_chart_leftText2));
			tvCustomerDevelopment.setText(data.getLeftText2());

			tvCustomerDevelopment = ((TextView) rootView.findViewById(R.id.firstpage_line_chart_rightnumber));
			tvCustomerDevelopment.setTextColor(data.getColor2());
			tvCustomerDevelopment.setText(data.getNumberText());

			tvCustomerDevelopment = ((TextView) rootView.findViewById(R.id.firstpage_line_chart_righttext));
			tvCustomerDevelopment.setText(data.getRightText());

			ImageView iv = (ImageView) rootView.findViewById(R.id.iv_report_firsrpage_updown);
			String trend = data.getTrend();
			// Trend "1", "0" and "-1" pick the up, flat and down drawables, and an empty trend
			// hides the arrow. Any other value leaves the arrow visible with its previous image,
			// which on a reused row is the last card's image.
			if (TextUtils.isEmpty(trend)) {
				iv.setVisibility(View.GONE);
			} else {
				iv.setVisibility(View.VISIBLE);
				if (TextUtils.equals("1", trend)) {
					iv.setImageResource(R.drawable.figures_up);
				} else if (TextUtils.equals("0", trend)) {
					iv.setImageResource(R.drawable.figures_flat);
				} else if (TextUtils.equals("-1", trend)) {
					iv.setImageResource(R.drawable.figures_down);
				}
			}
			ChartData cd = data.getChartData();
			// A null chart leaves the chart view showing whatever it held before.
			if (cd != null) {
				chartView.setChartData(cd, 0);

			}
		}
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	private void showWaitingState() {
		ImageView ivNewSub = (ImageView) rootView.findViewById(R.id.iv_new_subitem);
		// The new-subitem badge appears only for item type 11 with the stored preference set.
		// Otherwise it is set back to GONE, because rows are reused.
		if (11 == getItemType() && PreferenceHelper.isNewSubitemForType11()) {
			ivNewSub.setVisibility(View.VISIBLE);
		} else {
			ivNewSub.setVisibility(View.GONE);
		}
		((TextView) rootView.findViewById(R.id.tv_openview_top_status)).setVisibility(View.INVISIBLE);
		TextView tvWaiting = (TextView) rootView.findViewById(R.id.tv_waiting_tip);
		tvWaiting.setText(data.getWaitingTip());
	}

	private void showStatusText() {
		ImageView ivNewSub = (ImageView) rootView.findViewById(R.id.iv_new_subitem);
		if (11 == getItemType() && PreferenceHelper.isNewSubitemForType11()) {
			ivNewSub.setVisibility(View.VISIBLE);
		} else {
			ivNewSub.setVisibility(View.GONE);
		}
		TextView tvStatus = (TextView) rootView.findViewById(R.id.tv_openview_top_status);
		tvStatus.setVisibility(View.VISIBLE);
		tvStatus.setText(data.getWaitingTip());
	}

	private void bindTitleAndIcon() {
		rootView.findViewById(R.id.tvImg).setBackgroundResource(data.getIconRes());
		TextView title = (TextView) rootView.findViewById(R.id.firstpage_line_chart_title);
		title.setText(data.getTitle());
	}

}
