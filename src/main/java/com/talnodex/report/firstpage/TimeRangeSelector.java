/*
 * Binds a time-range picker to the select_time view of a report card. It shows the current choice
 * and, on click, opens a dialog of preset ranges plus a custom range. A preset stores an index on
 * the SubscriptionItem, writes "startTime"/"endTime" millisecond strings into its params map,
 * updates the holder, persists the item through SubscriptionManager and notifies the listener. The
 * custom option opens a date-range picker that follows the same path. The index is stored as a
 * position among enabled options only, so saveChoice and refreshLabel must see the same
 * optionEnabled array. The listener and timeView fields are overwritten on every bind.
 */
package com.talnodex.report.firstpage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talnodex.api.R;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.DateRangeListener;
import com.talnodex.base.picker.datepicker.DatePickerDialogs;
import com.talnodex.entity.DateRange;
import com.talnodex.report.firstpage.BaseCardHolder.ReportCardActionListener;
import com.talnodex.util.DateFormatUtils;
import com.talnodex.util.DensityUtil;

import java.util.HashMap;
import java.util.Map;

public class TimeRangeSelector {
	
	/**
	 * Set on each bind and read later by applyPickedRange.
	 */
	private ReportCardActionListener listener;
	/**
	 * refreshLabel writes here, so a bind call must run before any label refresh.
	 */
	private TextView timeView;
	/**
	 * Positions match the dialog options 0 to 6. refreshLabel uses entries 0 to 4 directly and
	 * builds the text itself for position 5.
	 */
	private String[] timeOptions = new String[]{
			com.talnodex.StringResources.getString(R.string.benzhou),
			com.talnodex.StringResources.getString(R.string.benyue),
			com.talnodex.StringResources.getString(R.string.shangyue),
			com.talnodex.StringResources.getString(com.talnodex.mgm.R.string.jin7tian),
			com.talnodex.StringResources.getString(com.talnodex.mgm.R.string.jin30tian),
			com.talnodex.StringResources.getString(com.talnodex.mgm.R.string.zidingyi),
			com.talnodex.StringResources.getString(com.talnodex.mgm.R.string.quxiao)};
	/**
	 * By default position 2 (tv_pre_month) is hidden and skipped when counting stored indexes.
	 */
	private boolean[] optionEnabled = new boolean[]{
			true,
			true,
			false,
			true,
			true,
			true,
			true};

	/**
	 * Reads the stored index, which counts enabled options only. 0 and 1 get their own strings,
	 * and every other value, including -1, falls to bishangqi.
	 */
	public String getTimeLabel(SubscriptionItem subscriptionItem) {
		String timeLabel = "";
		switch (subscriptionItem.getSelectedIndex()) {
			case 0:
			   timeLabel = com.talnodex.StringResources.getString(com.talnodex.mgm.R.string.bishangzhou);
			   break;
			case 1:
				timeLabel =com.talnodex.StringResources.getString(com.talnodex.mgm.R.string.bishangyue);
			   break;
			default:
				timeLabel =com.talnodex.StringResources.getString(com.talnodex.mgm.R.string.bishangqi);
			   break;
		}
		return timeLabel;
	}

	/**
	 * Replaces the array reference; calling it before binding keeps the initial label, the visible
	 * options and the stored indexes consistent. A shorter array leaves the missing positions
	 * hidden.
	 */
	public void setOptionEnabled(boolean[] optionEnabled) {
		this.optionEnabled = optionEnabled;
	}

	public void bindTimeSelector(final Activity activity, final BaseCardHolder holder, View bankLot, final SubscriptionItem subscriptionItem, 
			final ReportCardActionListener listener, final boolean isTryMode) {
		// Delegates with a fixed request code for the date-range picker.
		bindTimeSelectorWithRequest(activity, holder,bankLot,subscriptionItem,listener, isTryMode,  93);
	}

	public void bindTimeSelectorWithRequest(final Activity activity, final BaseCardHolder holder, View bankLot, final SubscriptionItem subscriptionItem, 
			final ReportCardActionListener listener, final boolean isTryMode, final int requestCode) {
		this.listener = listener;
		// The view passed in must contain a select_time child.
		timeView = (TextView) bankLot.findViewById(com.talnodex.mgm.R.id.select_time);
		timeView.setVisibility(View.VISIBLE);
		refreshLabel(subscriptionItem);
		timeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new dialog is built on every click.
				final Dialog dialog = new AlertDialog.Builder(activity).create();
				View.OnClickListener timeOnClickListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case com.talnodex.mgm.R.id.tv_this_week:
							// With no listener or in try mode, tapping a preset only dismisses the
							// dialog.
							if (listener != null && !isTryMode) {
								// saveChoice must run before refreshLabel, which reads the stored
								// index; applyRange runs before the listener so the holder already
								// has the new times.
								saveChoice(subscriptionItem, 0);
								refreshLabel(subscriptionItem);
								applyRange(holder, subscriptionItem,
										DensityUtil.getWeekStart(),
										DensityUtil.getWeekEnd());
								listener.onSelectionChanged(holder);
							}
							break;
						case com.talnodex.mgm.R.id.tv_this_month:
							if (listener != null && !isTryMode) {
								saveChoice(subscriptionItem, 1);
								refreshLabel(subscriptionItem);
								applyRange(holder,subscriptionItem,
										DensityUtil.getMonthStart(),
										DensityUtil.getMonthEnd());
								listener.onSelectionChanged(holder);
							}
							break;
						case com.talnodex.mgm.R.id.tv_pre_month:
							if (listener != null && !isTryMode) {
								saveChoice(subscriptionItem, 2);
								refreshLabel(subscriptionItem);
								applyRange(holder,subscriptionItem,
										DensityUtil.getPreMonthStartBound() + 1,
										DensityUtil.getPreMonthEnd());
								listener.onSelectionChanged(holder);
							}
							break;
						case com.talnodex.mgm.R.id.tv_7days:
							if (listener != null && !isTryMode) {
								saveChoice(subscriptionItem, 3);
								refreshLabel(subscriptionItem);
								applyRange(holder,subscriptionItem,
										DensityUtil.getTodayEnd() - 7 * DensityUtil.getDayMillis() + 1,
										DensityUtil.getTodayEnd());
								listener.onSelectionChanged(holder);
							}
							break;
						case com.talnodex.mgm.R.id.tv_30days:
							if (listener != null && !isTryMode) {
								saveChoice(subscriptionItem, 4);
								refreshLabel(subscriptionItem);
								applyRange(holder,subscriptionItem,
										DensityUtil.getTodayEnd() - 30 * DensityUtil.getDayMillis() + 1,
										DensityUtil.getTodayEnd());
								listener.onSelectionChanged(holder);
							}
							break;
						case com.talnodex.mgm.R.id.tv_select_time:
							System.currentTimeMillis();

							// The picker opens preset to the default start time through the end of
							// today.
							DateRange dateRange=new DateRange( DensityUtil.getDefaultStartTime(),DensityUtil.getTodayEnd());
							DatePickerDialogs.buildDateRangePicker(activity,dateRange,requestCode,false,true,
									true, new DateRangeListener<DateRange>() {
										@Override
										public void onResult(DateRange dateRange) {
											// The custom path checks only try mode here;
											// applyPickedRange checks the listener for null before
											// notifying it.
											if (!isTryMode) {
												// Position 5 with the default array is stored as 4,
												// because position 2 is disabled.
												saveChoice(subscriptionItem, 5);
												applyPickedRange(holder, subscriptionItem,dateRange,isTryMode);
											}
										}

										@Override
										public void onStart() {

										}

										@Override
										public void onFinish() {

										}
									});
							break;
						case com.talnodex.mgm.R.id.tv_cancel:
							break;
						}
						// The dialog closes for every option; for the custom option this happens
						// right after the picker is opened.
						dialog.dismiss();
					}
				};
				LayoutInflater inflater = LayoutInflater.from(activity);
				View view = inflater.inflate(com.talnodex.mgm.R.layout.dialog_select_time, null);
				TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
				tvTitle.getPaint().setFakeBoldText(true);
				TextView tvThisWeek = (TextView) view
						.findViewById(com.talnodex.mgm.R.id.tv_this_week);
				TextView tvThisMonth = (TextView) view
						.findViewById(com.talnodex.mgm.R.id.tv_this_month);
				TextView tvPreMonth = (TextView) view
						.findViewById(com.talnodex.mgm.R.id.tv_pre_month);
				TextView tv7Days = (TextView) view.findViewById(com.talnodex.mgm.R.id.tv_7days);
				TextView tv30Days = (TextView) view
						.findViewById(com.talnodex.mgm.R.id.tv_30days);
				TextView tvSelectTime = (TextView) view
						.findViewById(com.talnodex.mgm.R.id.tv_select_time);
				TextView tvCancel = (TextView) view
						.findViewById(com.talnodex.mgm.R.id.tv_cancel);
				setOptionVisible(tvThisWeek, 0);
				setOptionVisible(tvThisMonth, 1);
				setOptionVisible(tvPreMonth, 2);
				setOptionVisible(tv7Days, 3);
				setOptionVisible(tv30Days, 4);
				setOptionVisible(tvSelectTime, 5);
				setOptionVisible(tvCancel, 6);
				tvThisWeek.setOnClickListener(timeOnClickListener);
				tvThisMonth.setOnClickListener(timeOnClickListener);
				tvPreMonth.setOnClickListener(timeOnClickListener);
				tv7Days.setOnClickListener(timeOnClickListener);
				tv30Days.setOnClickListener(timeOnClickListener);
				tvSelectTime.setOnClickListener(timeOnClickListener);
				tvCancel.setOnClickListener(timeOnClickListener);
				dialog.show();
				// The content view is replaced after show(), once the AlertDialog has installed
				// its own layout in the window.
				dialog.getWindow().setContentView(view);
			}
		});
	}

	private void setOptionVisible(TextView tvThisWeek, int idx) {
		// Positions past the end of the array are hidden.
		if (idx < optionEnabled.length && optionEnabled[idx]) {
			tvThisWeek.setVisibility(View.VISIBLE);
		} else {
			tvThisWeek.setVisibility(View.GONE);
		}
	}

	// Stores the option's position counted among the enabled options only
	private void saveChoice(SubscriptionItem subscriptionItem, int index) {
		// Example with the default array and position 3 (tv_7days): the loop counts enabled
		// positions 0, 1 and 3, so -1 becomes 2. Math.min keeps a position past the array within
		// bounds.
		int realIndex = -1;
		for (int realIndexadd = 0; realIndexadd <= Math.min(optionEnabled.length
				- 1, index); realIndexadd++) {
			if (optionEnabled[realIndexadd]) {
				realIndex++;
			}
		}
		subscriptionItem.setSelectedIndex(realIndex);
	}

    /**
     * Static helpers that return the current month's bounds in milliseconds, or as decimal
     * strings.
     */
    public static String getStartTimeText() {
	    return String.valueOf(getMonthStart());
    }
    
    public static String getEndTimeText() {
        return String.valueOf(getMonthEnd());
    }
    
    public static long getMonthStart() {
        return com.talnodex.util.DensityUtil.getMonthStart();
    }
    
    public static long getMonthEnd() {
        return com.talnodex.util.DensityUtil.getMonthEnd();
    }
	private void applyRange(BaseCardHolder holder,final SubscriptionItem subscriptionItem, long min, long max) {
		// The params map is created lazily when the item has none.
		if (subscriptionItem.getFirstPageLoadParamsMap() == null) {
			subscriptionItem.setFirstPageLoadParamsMap(new HashMap<String, Object>());
		}
		// Times are stored as decimal strings because formatCustomRange parses them back with
		// Long.valueOf.
		subscriptionItem.getFirstPageLoadParamsMap().put(
				"startTime", String.valueOf(min));
		subscriptionItem.getFirstPageLoadParamsMap().put("endTime",String.valueOf(max));
		// The holder is updated before the item is persisted; callers notify the listener
		// afterwards.
		holder.updateItem(subscriptionItem);
		SubscriptionManager.getInstance(SOSApplication.getAppContext())
				.replaceItem(subscriptionItem);
	}
	// Maps the stored index back to the option position, skipping disabled options
	private void refreshLabel(SubscriptionItem subscriptionItem) {
		int index = subscriptionItem.getSelectedIndex();
		// Example with the default array and stored index 2: positions 0 and 1 use up the count, 2
		// is skipped and position 3 is reached with the count at 0, so the label is
		// timeOptions[3]. A negative or too-large index leaves realIndex at 0.
		int realIndex = 0;
		for (int realIndexadd = 0; realIndexadd < optionEnabled.length; realIndexadd++) {
			if (optionEnabled[realIndexadd]) {
				if (index == 0) {
					realIndex = realIndexadd;
					break;
				} else {
					index--;
				}
			}
		}
		// A position of 6, or anything unmatched, leaves the label text unchanged.
		switch (realIndex) {
		case 0:
			timeView.setText(timeOptions[0]);
			break;
		case 1:
			timeView.setText(timeOptions[1]);
			break;
		case 2:
			timeView.setText(timeOptions[2]);
			break;
		case 3:
			timeView.setText(timeOptions[3]);
			break;
		case 4:
			timeView.setText(timeOptions[4]);
			break;
		case 5:
			timeView.setText(formatCustomRange(subscriptionItem));
			break;
		}
	}
	private String formatCustomRange(final SubscriptionItem subscriptionItem){
		Map<String, Object> timeMap = subscriptionItem.getFirstPageLoadParamsMap();
		if (timeMap != null
				&& timeMap.containsKey("startTime")
				&& (timeMap.containsKey("endTime"))) {
			// Both keys must be present, or the label becomes an empty string.
			long time1 = Long.valueOf((String) timeMap
					.get("startTime"));
			long time2 = Long.valueOf((String) timeMap
					.get("endTime"));
			// Each end drops its year only when both ends share a year, so the text reads
			// MM.dd-MM.dd, or yy.MM.dd-yy.MM.dd across years.
			return  formatRange(time1,time2) + "-" + formatRange(time2,time1);
		}
		return "";
	}

	private void applyPickedRange(BaseCardHolder holder,final SubscriptionItem subscriptionItem,DateRange range, final boolean isTryMode) {
		String text = formatRange(range.startTime,range.endTime) + "-" + formatRange(range.endTime,range.startTime);
		applyRange(holder,subscriptionItem, range.startTime, range.endTime);
		// Runs after applyRange, so the custom label reads the newly stored times.
		refreshLabel(subscriptionItem);
		if (listener != null && !isTryMode) {
			listener.onSelectionChanged(holder);
		}
	}

	// Omits the year when both times fall in the same year
	private String formatRange(long first, long second){
		String year = DateFormatUtils.format(first, "yyyy");
		String secYear = DateFormatUtils.format(second, "yyyy");
		if(secYear.equals(year)){
			return  DateFormatUtils.format(first, "MM.dd");
		}
		return DateFormatUtils.format(first, "yy.MM.dd");
	}
}
