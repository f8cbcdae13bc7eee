/*
 * Binds a second selector to the tv_second_select view of a report card, offering five fixed
 * options. The view shows the label for the item's stored second-select index. A click opens a
 * dialog with one row per option, built from the options array. Tapping a row stores that option's
 * value, refreshes the label, notifies the listener and persists the item through
 * SubscriptionManager. The cancel row or try mode only closes the dialog.
 */
package com.talnodex.report.firstpage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.application.SOSApplication;
import com.talnodex.mgm.R;
import com.talnodex.report.firstpage.BaseCardHolder.ReportCardActionListener;

public class VisitDaysSelector {

	/**
	 * Overwritten on each bind; refreshLabel writes to the view from the latest bind.
	 */
	private TextView statusView;
	
	/**
	 * Each value equals the option's position, since refreshLabel uses the stored value as an
	 * array index.
	 */
	private SelectOption[] options = new SelectOption[]{

			new SelectOption(com.talnodex.StringResources.getString(R.string.dinghuojine),0),
			new SelectOption(com.talnodex.StringResources.getString(R.string.tuihuojine),1),
			new SelectOption(com.talnodex.StringResources.getString(R.string.dingtuihuojineheji),2),
			new SelectOption(com.talnodex.StringResources.getString(R.string.yishoujine),3),
			new SelectOption(com.talnodex.StringResources.getString(R.string.daishoujine),4)
	};
	
	public void bindSelector(final Activity activity, final BaseCardHolder holder, View bankLot, final SubscriptionItem subscriptionItem, 
			final ReportCardActionListener listener, final boolean isTryMode) {
		// Delegates with a fixed request code that the options dialog does not use.
		bindSelectorWithRequest(activity, holder,bankLot,subscriptionItem,listener, isTryMode,  93);
	}

	public void bindSelectorWithRequest(final Activity activity, final BaseCardHolder holder, View bankLot, final SubscriptionItem subscriptionItem, 
			final ReportCardActionListener listener, final boolean isTryMode, final int requestCode) {
		statusView = (TextView) bankLot.findViewById(R.id.tv_second_select);
		statusView.setVisibility(View.VISIBLE);
		refreshLabel(subscriptionItem);
		statusView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every dialog lists the same five options; the array is never replaced.
				final SelectOption[] mOption = options;
				final Dialog dialog = new AlertDialog.Builder(activity).create();
				LayoutInflater inflater = LayoutInflater.from(activity);
				View view = inflater.inflate(R.layout.dialog_second_select, null);
				TextView tvTitle = (TextView) view.findViewById(com.talnodex.api.R.id.tv_title);
				tvTitle.getPaint().setFakeBoldText(true);
				tvTitle.setText(com.talnodex.StringResources.getString(R.string.kexuanxiangmu));

				LinearLayout llItems = (LinearLayout) view.findViewById(R.id.ll_items);
				// Cleared before filling, so only the generated rows appear in the list.
				llItems.removeAllViews();
				for(int i=0;i<mOption.length;i++){
					// Each row is a separate inflated layout, and its click handler holds its own
					// option.
					LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.dialog_item_select_time,null);
					final TextView timeTv = (TextView) linearLayout.findViewById(R.id.tv_name);
					final SelectOption option = mOption[i];
					timeTv.setText(option.getLabel());
					linearLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// With no listener or in try mode, tapping a row only closes the
							// dialog.
							if (listener != null && !isTryMode) {
								// The value is stored before refreshLabel reads it, and the
								// listener is notified before the item is persisted.
								saveChoice(subscriptionItem, option.getValue());
								refreshLabel(subscriptionItem);
								listener.onSelectionChanged(holder);
								SubscriptionManager.getInstance(
										SOSApplication.getAppContext()).replaceItem(subscriptionItem);
							}
							dialog.dismiss();
						}
					});
					llItems.addView(linearLayout);
				}
				TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
				tvCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
				dialog.getWindow().setContentView(view);
			}
		});
	}

	private void saveChoice(SubscriptionItem subscriptionItem, int index) {
	    subscriptionItem.setSecondSelectIndex(index);
	}

	private void refreshLabel(SubscriptionItem subscriptionItem) {
		// The stored index wraps around the option count, e.g. 7 % 5 selects option 2.
		int idx = subscriptionItem.getSecondSelectIndex()%options.length;
		statusView.setText(options[idx].getLabel());
	}

	/**
	 * Pairs a display label with the value stored as the second-select index.
	 */
	class SelectOption{
		private String label;
		private int value;
		public SelectOption(String label, int value) {
			this.label = label;
			this.value = value;
		}
		public String getLabel() {
			return label;
		}
		public int getValue() {
			return value;
		}
	}
	
}
