/*
 * Shows one employee's log records in a pull-to-refresh list that pages with load-more. The intent
 * extras set the filter, and a DailyManager bound to uiHandler fetches the pages. Results come
 * back through handleUiMessage. refreshList merges each page into recordWrappers on a pool thread,
 * then posts the finished display list to the UI thread for the adapter. onRefreshBegin resets the
 * presenter's last id to "0" before fetching, so a pull restarts from the top. onLoadMore fetches
 * without that reset, so it continues from wherever the presenter's paging stopped.
 */
package com.talnodex.userdefined.daily;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.talnodex.StringResources;
import com.talnodex.activity.ContactInfoActivity;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.base.ThreadPools;
import com.talnodex.employee.data.EmployeeField;
import com.talnodex.employee.data.EmployeeManager;
import com.talnodex.db.entity.Employee;
import com.talnodex.mgm.R;
import com.talnodex.plugin.template.model.TemplateRecord;
import com.talnodex.serverstate.widget.ServerUpdatingView;
import com.talnodex.userdefined.daily.adapter.DailyEmployeeAdapter;
import com.talnodex.userdefined.daily.entity.DailyListItem;
import com.talnodex.userdefined.daily.entity.DailyRecordWrapper;
import com.talnodex.util.NetworkUtil;
import com.talnodex.widget.ptrListview.ClassicLoadMoreListView;
import com.talnodex.widget.ptrListview.LoadMoreListView;
import com.talnodex.widget.ptrListview.PtrClassicDefaultFrameLayout;
import com.talnodex.widget.ptrListview.PtrFrameLayout;
import com.talnodex.work.permission.PermissionChecker2;

import java.util.ArrayList;
import java.util.List;

public class DailyByEmployeeActivity extends UserTrackActivity implements View.OnClickListener,
		LoadMoreListView.LoadMoreListener, PtrFrameLayout.RefreshListener {

	private String title;
	private String employeeCode;
	private String templateId;
	private String uid;
	private String type;
	private boolean showInfo;

	private PtrClassicDefaultFrameLayout refreshLayout;
	private ClassicLoadMoreListView listView;
	/**
	 * Holds the records gathered across all loaded pages. The pool thread in refreshList changes
	 * it, so every access locks on the list itself. displayItems backs the adapter and is changed
	 * only on the UI thread.
	 */
	private List<TemplateRecord> recordWrappers = new ArrayList<>();
	private List<DailyListItem> displayItems = new ArrayList<>();
	private DailyEmployeeAdapter adapter;
	private DailyManager presenter;
	private RelativeLayout noDataView;
	private ServerUpdatingView serverUpdatingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daily_by_employee);
		initViews();
	}

	private void initViews() {
		// Created before the extras are checked, so it exists even when the rest of the setup
		// below is skipped.
		presenter = new DailyManager(uiHandler);
		if (null != getIntent()) {
			title = getIntent().getStringExtra("name");
			employeeCode = getIntent().getStringExtra("employeeCode");
			templateId = getIntent().getStringExtra("templateId");
			uid = getIntent().getStringExtra("uid");
			type = getIntent().getStringExtra("type");
			showInfo = getIntent().getBooleanExtra("showInfo", true);
		}

		findViewById(R.id.top_left_text).setOnClickListener(this);
		// uid, title and type are required, and employeeCode is also required when type is "0". If
		// any is missing, only the back button gets wired: the list, the refresh layout and the
		// auto-refresh are never set up, so nothing loads.
		if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(title) || TextUtils.isEmpty(type)
				|| ("0".equals(type) && TextUtils.isEmpty(employeeCode))) {
			return;
		}

		((TextView) findViewById(R.id.top_activity_name)).setText(title);
		ImageView right = (ImageView) findViewById(R.id.top_right_text);
		right.setOnClickListener(this);
		if (showInfo) {
			right.setVisibility(View.VISIBLE);
		} else {
			right.setVisibility(View.INVISIBLE);
		}

		refreshLayout = ((PtrClassicDefaultFrameLayout) findViewById(R.id.listview_ptr));
		refreshLayout.setOnRefreshListener(this);

		noDataView = (RelativeLayout) findViewById(R.id.nodata);
		listView = (ClassicLoadMoreListView) findViewById(R.id.listview);
		adapter = new DailyEmployeeAdapter(this, displayItems, R.layout.daily_sended_item4employees);
		adapter.setType(type);
		adapter.setEmployeeCode(employeeCode);
		adapter.setTemplateId(templateId);
		listView.setAdapter(adapter);
		// No paging starts until a page arrives with at least 20 records.
		listView.setHasMore(false);
		listView.setOnMoreRefreshListener(this);
		serverUpdatingView = (ServerUpdatingView) findViewById(R.id.no_service_view);
		serverUpdatingView.setRefreshEnable(false);

		// Posted so that it runs after onCreate returns. The auto-refresh fires the refresh
		// listener, onRefreshBegin, which starts the first fetch.
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				refreshLayout.autoRefresh();
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.top_left_text) {
			finish();
		} else if (id == R.id.top_right_text) {
			openContactInfo(uid);
		}
	}

	/**
	 * Opens the contact page only when a local employee matches the UID; otherwise the tap does
	 * nothing.
	 */
	private void openContactInfo(String uid) {
		if (!TextUtils.isEmpty(uid)) {
			EmployeeManager m = EmployeeManager.getInstance();
			Employee emp = m.findEmployee(EmployeeField.UID,uid);
			if (emp != null) {
				Intent i = new Intent(this, ContactInfoActivity.class);
				i.putExtra("im_contact_id", emp.getUid());
				this.startActivity(i);
			}
		}
	}

	private void loadData() {
		presenter.fetchLogs(type, templateId, employeeCode);
	}

	/**
	 * Logs are kept only when templateType is "log". A record that equals one already held
	 * replaces it in place; a new one is appended. When showInfo is set, an empty placeholder item
	 * goes first if there is no record or if the first record after ordering was not created
	 * today. For example, with a newest createTime from yesterday, list becomes [placeholder,
	 * yesterday's item, ...]. If createTime is not a number, the exception is caught and no
	 * placeholder is added.
	 */
	private void refreshList(final List<TemplateRecord> records, final boolean clear) {
		ThreadPools.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				// Locking here keeps two overlapping refreshList runs on the pool from changing
				// the list at the same time.
				synchronized (recordWrappers) {
					if (clear) {
						recordWrappers.clear();
					}
					for (TemplateRecord r : records) {//先过滤计划
						if (r.templateType.equals("log")) {
							addOrReplaceRecord(recordWrappers, r);
						}
					}
					DailyRecordWrapper.makeOrders(recordWrappers);
					final List<DailyListItem> list = new ArrayList<>();
					for (TemplateRecord item : recordWrappers) {
						if (null != item) {
							list.add(new DailyListItem(item));
						}
					}
					if (showInfo) {
						if (list.isEmpty()) {
							list.add(0, new DailyListItem());
						} else {
							TemplateRecord item = list.get(0).getTemplateRecord();
							try {
								String tlog =  NetworkUtil.formatTime(Long.parseLong(item.createTime),"yyyy-MM-dd");
								String today = NetworkUtil.formatTime(System.currentTimeMillis(),"yyyy-MM-dd");
								if (!today.equals(tlog)) {
									list.add(0, new DailyListItem());
								}
							} catch (Exception e) {
								ThrowableExtension.printStackTrace(e);
							}
						}
					}
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							displayItems.clear();
							displayItems.addAll(list);
							adapter.notifyDataSetChanged();
							// The threshold is applied to the raw page size, before filtering. A
							// page of 19 ends paging. A page of exactly 20 keeps it open, and if
							// the next fetch then returns fewer, paging ends.
							if (records.size() < 20) {
								listView.showNoMore();
							}else {
								listView.setHasMore(true);
							}
							// The empty view is checked only on a full refresh. When showInfo is
							// true the placeholder keeps the list from ever being empty, so the
							// no-data view can appear only when showInfo is false and no log
							// record exists.
							if (clear) {
								updateEmptyView();
							}
							Log.e("DailyByEmployeeActivity", "asyncAdjust");
						}
					});
				}
			}
		});
	}

	private void updateEmptyView() {
		if (displayItems.isEmpty()) {
			noDataView.setVisibility(View.VISIBLE);
		} else {
			noDataView.setVisibility(View.GONE);
		}
	}

	/**
	 * Matching uses DailyRecordWrapper equality on a freshly wrapped copy of the whole list, so
	 * each call costs time in proportion to the list length. A replaced record keeps its old
	 * position.
	 */
	private void addOrReplaceRecord(List<TemplateRecord> recordWrappers, TemplateRecord record) {
		List<DailyRecordWrapper> wrappers = DailyRecordWrapper.getWrapperList(recordWrappers);
		int i = wrappers.indexOf(new DailyRecordWrapper(record));
		if (i == -1) {
			recordWrappers.add(record);
		} else {
			recordWrappers.remove(i);
			recordWrappers.add(i, record);
		}
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		// Codes 5 and 9 end the pull animation and replace the list. Codes 6 and 10 append a page.
		// Code 12 shows the server-updating view if M_JOURNEL is under update, and otherwise shows
		// a network-error toast.
		case 5:
			refreshLayout.refreshComplete();
			refreshList((List<TemplateRecord>) msg.obj, true);
			break;
		case 9:
			refreshLayout.refreshComplete();
			refreshList((List<TemplateRecord>) msg.obj, true);
			break;
		case 6:
			refreshList((List<TemplateRecord>) msg.obj, false);
			break;
		case 10:
			refreshList((List<TemplateRecord>) msg.obj, false);
			break;
		case 12:
			if (PermissionChecker2.isServerUpdating("M_JOURNEL")) {
				serverUpdatingView.setVisibility(View.VISIBLE);
			} else {
				Toast.makeText(this, StringResources.getString(R.string.wangluoyichang_qingjianchawangluo1),
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	@Override
	public void onLoadMore() {
		loadData();
	}

	@Override
	public void onLoadMoreFinished() {

	}

	@Override
	public void onLoadMoreCancelled() {

	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		// Resetting the last id to "0" makes the fetch start from the first page. onLoadMore keeps
		// whatever id the presenter last reached.
		presenter.setLastMaxId("0");
		loadData();
	}
}
