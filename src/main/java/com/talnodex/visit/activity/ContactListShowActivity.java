/*
 * Lists the customer contacts passed in the intent and, on a tap, opens the contact's detail
 * screen when the customer still exists and may be viewed. start packs the list under contacts.
 * onCreate binds views with ButterKnife, reads the list and then builds the adapter, in that order
 * because the adapter needs the list. A tap runs loadContact on the IO pool, where
 * CustomerRepository reports the customer's status and the callback either shows a toast or
 * launches CustomerContactDetailActivity.
 */
package com.talnodex.visit.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.customer.contact.detail.CustomerContactDetailActivity;
import com.talnodex.customer.data.entity.CustomerContactInfo;
import com.talnodex.customer.data.source.CustomerRepository;
import com.talnodex.mgm.R;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.visit.adapter.ContactListAdapter;
import com.talnodex.visit.entity.ScheduleCustomerContact;
import com.talnodex.widget.recyclerView.BaseRecyclerAdapter;

import java.util.ArrayList;

public class ContactListShowActivity extends UserTrackActivity {
	ArrayList<ScheduleCustomerContact> contacts;

	@BindView(R.id.top_left_imgBtn) TextView topLeftImgBtn;
	@BindView(R.id.top_activity_name) TextView topActivityName;
	@BindView(R.id.rl_title) RelativeLayout rlTitle;
	@BindView(R.id.rv_customer_contacts) RecyclerView rvCustomerContacts;

	public static void start(Activity activity, ArrayList<ScheduleCustomerContact> result){
		Intent intent = new Intent(activity, ContactListShowActivity.class);
		intent.putExtra("contacts",result);
		activity.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_list);
		ButterKnife.bind(this);
		readIntent(savedInstanceState);
		setupViews();
	}

	/**
	 * A deleted customer shows one toast and missing authority shows another, each on the UI
	 * thread, and a failure shows its message. Only a customer that is not deleted and has
	 * authority opens the detail screen, with request code 9000 and the contact code. Every branch
	 * acts only when context is an Activity.
	 */
	private void loadContact(Context context, final String customerCode, final String contactCode) {
		ThreadPools.getIoPool().execute(new Runnable() {
			@Override
			public void run() {
				CustomerRepository customerRepository = new CustomerRepository();
				customerRepository.loadCustomerStatus(customerCode, new DataCallback<CustomerContactInfo>() {
					@Override
					public void onSuccess(CustomerContactInfo data) {
						if (data.isDeleted()) {
							if (context instanceof Activity) {
								((Activity) context).runOnUiThread(new Runnable() {
									@Override
									public void run() {
										ToastUtils.showToastText(context, StringResources.getString(R.string.gaikehuyishanchu));
									}
								});

							}
						} else {
							if (data.isAuthority()) {
								if (context instanceof Activity) {
									CustomerContactDetailActivity.startForResult((Activity) context, 9000, contactCode);
								}
							} else {
								if (context instanceof Activity) {
									((Activity) context).runOnUiThread(new Runnable() {
										@Override
										public void run() {
											ToastUtils.showToastText(context, StringResources.getString(R.string.wuquanxianchakangaikehu));
										}
									});

								}
							}
						}

					}

					@Override
					public void onFailure(int code, final String message) {
						if (context instanceof Activity) {
							((Activity) context).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									ToastUtils.showToastText(context, message);
								}
							});
						}
					}
				});
			}
		});

	}

	private void setupViews(){
		ContactListAdapter adapter = new ContactListAdapter(this,contacts);
		adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position, Object data) {
				ScheduleCustomerContact contact = (ScheduleCustomerContact) data;
				// Each tap passes the tapped item's customer code and contact code; the lookup
				// then runs off the main thread.
				loadContact(ContactListShowActivity.this, contact.getCustomerCode(), contact.getCode());
			}
		});
		LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		rvCustomerContacts.setLayoutManager(layoutManager);
		rvCustomerContacts.setAdapter(adapter);
		// The top-left view closes the screen.
		topLeftImgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * savedInstanceState is unused; the list always comes from the intent and is null if the extra
	 * is missing.
	 */
	private void readIntent(Bundle savedInstanceState){
		contacts = (ArrayList<ScheduleCustomerContact>) getIntent().getSerializableExtra("contacts");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
