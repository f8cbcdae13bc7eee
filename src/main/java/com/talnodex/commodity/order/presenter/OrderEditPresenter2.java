/*
 * Presenter that loads and saves a commodity order configuration through OrderConfigApi, showing
 * the attached view's loading state for the duration of each request. On success, results reach
 * the view through postToMainThread. On failure, loading is hidden and a toast is shown. Empty or
 * null messages are replaced with the network-error string.
 */
package com.talnodex.commodity.order.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.commodity.entity.CommodityOrder;
import com.talnodex.commodity.order.api2.OrderConfigApi;
import com.talnodex.commodity.order.view.OrderView2;
import com.talnodex.mgm.R;
import com.talnodex.lib.common.utils.ToastUtils;

import java.util.TimerTask;

public class OrderEditPresenter2 extends BasePresenter<OrderView2>
{

	private final OrderConfigApi orderModel;

	/**
	 * The view is attached before the API is created, so getView2() returns this view in every
	 * callback below.
	 */
	public OrderEditPresenter2(OrderView2 v)
	{
		attach(v);
		orderModel = new OrderConfigApi();
	}

	/**
	 * Shows loading, then fetches the configuration; hideLoading and showOrderConfig run together
	 * inside one main-thread runnable, so the view never shows data while still loading.
	 */
	public void loadOrder(final Activity activity)
	{
		getView2().showLoading();
		orderModel.fetchOrderConfig(activity, new DataCallback<CommodityOrder>()
		{
			@Override
			public void onSuccess(final CommodityOrder order)
			{
				postToMainThread(new Runnable()
				{
					@Override
					public void run()
					{
						getView2().hideLoading();
						getView2().showOrderConfig(order);
					}
				});
			}

			@Override
			public void onFailure(int code, String message)
			{
				getView2().hideLoading();
				showMessage(activity, message);
			}
		});
	}

	/**
	 * On success, the save-success toast is shown before onSaveSuccess is posted; on failure, the
	 * server message (or the network-error fallback) is shown.
	 */
	public void saveOrder(final Activity activity, CommodityOrder order)
	{
		getView2().showLoading();
		orderModel.saveOrderConfig(activity, order, new DataCallback()
		{
			@Override
			public void onSuccess(Object data)
			{
				getView2().hideLoading();
				showMessage(activity, StringResources.getString(R.string.save_success));
				postToMainThread(new Runnable()
				{
					@Override
					public void run()
					{
						getView2().onSaveSuccess();
					}
				});
			}

			@Override
			public void onFailure(int code, String message)
			{
				getView2().hideLoading();
				showMessage(activity, message);
			}
		});
	}

	/**
	 * runOnUiThread takes any Runnable, and TimerTask is used here only as one; the ternary turns
	 * a null or empty message into the network-error string.
	 */
	private void showMessage(final Activity activity, final String message)
	{
		activity.runOnUiThread(new TimerTask()
		{
			@Override
			public void run()
			{
				ToastUtils.showToast(activity, TextUtils.isEmpty(message) ? StringResources.getString(R.string.net_error) : message);
			}
		});
	}

}
