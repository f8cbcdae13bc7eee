/*
 * Wires the views of ChooseOrderListActivity's layout into its fields and sends clicks on seven
 * views to the activity's single onClick(View) method, which has to tell them apart by view id.
 * The constructor looks up each view in the given root and casts it where the activity keeps a
 * field. It also keeps its own reference to every clickable view so that unbind can detach the
 * listeners later. unbind works once: it nulls the activity's fields, clears each stored listener,
 * then drops the target, so a second call fails at once.
 */
package com.talnodex.purchase_sale_stock.order.page.choose_order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;
import com.talnodex.widget.menu_window.menu_button.FilterButton;
import com.talnodex.widget.menu_window.menu_button.MenuButton;
import com.talnodex.widget.menu_window.menu_list.MenuListWindow;
import com.talnodex.widget.menu_window.menu_select.MenuSelectWindow;
import com.talnodex.widget.page_status.HLayerFrameLayout;

public class ChooseOrderListActivity_ViewBinding<T extends ChooseOrderListActivity> implements Unbinder {
	protected T target;

	/**
	 * These private references exist only so unbind can remove each click listener. ivBackView has
	 * no matching field on the activity, so this is the only handle on the back view.
	 */
	private View mbListTypeView;
	private View mbSortView;
	private View mbStatusView;
	private View fbFilterView;
	private View tvSelectedCustomersView;
	private View tvConfirmView;
	private View ivBackView;

	@UiThread
	public ChooseOrderListActivity_ViewBinding(final T target, View source) {
		this.target = target;

		View view;
		// findRequiredView throws if the id is not present under source, and the quoted
		// description names the field and method in that error.
		view = Utils.findRequiredView(source, R.id.mb_list_type, "field 'mbListType' and method 'onClick'");
		// castView fails when the view is not a MenuButton, so changing the widget type in the
		// layout shows up as an error at bind time rather than at first use.
		target.mbListType = Utils.castView(view, R.id.mb_list_type, "field 'mbListType'", MenuButton.class);
		mbListTypeView = view;
		// After a click, the debouncing listener ignores further clicks until the main thread runs
		// a re-enable step posted by that first click. Rapid taps on this view or any other
		// debounced view therefore reach onClick only once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.mb_sort, "field 'mbSort' and method 'onClick'");
		target.mbSort = Utils.castView(view, R.id.mb_sort, "field 'mbSort'", MenuButton.class);
		mbSortView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.mb_status, "field 'mbStatus' and method 'onClick'");
		target.mbStatus = Utils.castView(view, R.id.mb_status, "field 'mbStatus'", MenuButton.class);
		mbStatusView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.fb_filter, "field 'fbFilter' and method 'onClick'");
		target.fbFilter = Utils.castView(view, R.id.fb_filter, "field 'fbFilter'", FilterButton.class);
		fbFilterView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		// These five views need only a typed reference and get no listener, so each is found and
		// cast in one step.
		target.rlBottomBar = Utils.findRequiredViewAsType(source, R.id.rl_bottom_bar, "field 'rlBottomBar'", RelativeLayout.class);
		target.mlwType = Utils.findRequiredViewAsType(source, R.id.mlw_type, "field 'mlwType'", MenuListWindow.class);
		target.mlwSort = Utils.findRequiredViewAsType(source, R.id.mlw_sort, "field 'mlwSort'", MenuListWindow.class);
		target.mswStatus = Utils.findRequiredViewAsType(source, R.id.msw_status, "field 'mswStatus'", MenuSelectWindow.class);
		target.flStatus = Utils.findRequiredViewAsType(source, R.id.fl_status, "field 'flStatus'", HLayerFrameLayout.class);
		view = Utils.findRequiredView(source, R.id.tv_selected_customers, "field 'tvSelectedCustomers' and method 'onClick'");
		target.tvSelectedCustomers = Utils.castView(view, R.id.tv_selected_customers, "field 'tvSelectedCustomers'", TextView.class);
		tvSelectedCustomersView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm' and method 'onClick'");
		target.tvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
		tvConfirmView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		// The back view is bound for clicks only; since the activity has no field for it, only the
		// local reference is kept.
		view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
		ivBackView = view;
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
		// A null target means unbind already ran. Throwing here stops a second pass from calling
		// setOnClickListener on views that were already set to null.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}

		target.mbListType = null;
		target.mbSort = null;
		target.mbStatus = null;
		target.fbFilter = null;
		target.rlBottomBar = null;
		target.mlwType = null;
		target.mlwSort = null;
		target.mswStatus = null;
		target.flStatus = null;
		target.tvSelectedCustomers = null;
		target.tvConfirm = null;

		// Each listener is removed before its view reference is dropped, so the views stop holding
		// the anonymous listeners, which capture the activity.
		mbListTypeView.setOnClickListener(null);
		mbListTypeView = null;
		mbSortView.setOnClickListener(null);
		mbSortView = null;
		mbStatusView.setOnClickListener(null);
		mbStatusView = null;
		fbFilterView.setOnClickListener(null);
		fbFilterView = null;
		tvSelectedCustomersView.setOnClickListener(null);
		tvSelectedCustomersView = null;
		tvConfirmView.setOnClickListener(null);
		tvConfirmView = null;
		ivBackView.setOnClickListener(null);
		ivBackView = null;

		this.target = null;
	}
}
