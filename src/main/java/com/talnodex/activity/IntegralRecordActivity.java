/*
 * Shows the signed-in user's points records as a list that grows one page at a time. onCreate
 * builds the views and requests the first page. Each scroll to the list footer calls onLoadMore,
 * which requests the next page. Every request posts uid, entCode, pageSize and nextId. The HTTP
 * callbacks only wrap the response text or error text in a Message for handler, and handler then
 * parses the records and binds them to the list. Pages must be fetched in order, because each
 * parsed page sets the nextId that the following request sends.
 */
package com.talnodex.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.talnodex.adapter.IntegralAdapter;
import com.talnodex.application.SOSApplication;
import com.talnodex.config.AppConfig;
import com.talnodex.data.UserInfo;
import com.talnodex.entity.IntegralRecord;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.mgm.R;
import com.talnodex.widget.ptrListview.ClassicLoadMoreListView;
import com.talnodex.widget.ptrListview.LoadMoreListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntegralRecordActivity extends UserTrackActivity implements View.OnClickListener {

	/**
	 * Holds only the records of the most recently parsed page, because parseRecords builds a new
	 * list for every non-empty page.
	 */
	List<IntegralRecord> integralRecords;

	private TextView goBackButton;
	private ClassicLoadMoreListView recordListView;
	private IntegralAdapter adapter;

	/**
	 * Counts the items asked for so far, in steps of pageSize, so it is 20 after two load-more
	 * calls. It is not sent to the server; parseRecords only uses it as the list position to
	 * scroll to.
	 */
	public int offset = 0;
	public int pageSize = 10;
	/**
	 * Overwritten by parseRecords from the response; loadRecords does not read it.
	 */
	private String lastUpdateTime = "";
	/**
	 * Handle of the latest request, kept so that loadRecords can cancel it before it starts
	 * another one.
	 */
	private RequestHandle httpRequest;
	/**
	 * Paging cursor sent as nextId. It is 0 for the first page and is then set to the id of the
	 * last item of each parsed page.
	 */
	public int nextId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integral_record);
		initViews();
		// The first page is requested only after initViews, because parsing the response uses
		// recordListView.
		loadRecords();
	}

	private void initViews() {
		goBackButton = (TextView) findViewById(R.id.go_back);
		goBackButton.setOnClickListener(this);
		recordListView = (ClassicLoadMoreListView) findViewById(R.id.xListView);
		// Tapping a record does nothing.
		recordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		recordListView.setPullLoadEnable(true);
		recordListView.initLoadMore();
		// Only onLoadMore in this listener does any work, so pull-to-refresh and reset never
		// reload the list.
		recordListView.setOnMoreRefreshListener(new RecordLoadMoreListener());
	}

	class RecordLoadMoreListener implements LoadMoreListView.LoadMoreListener {
		@Override
		public void onRefresh() {

		}

		@Override
		public void onReset() {

		}

		@Override
		public void onLoadMore() {
			// offset moves forward before the request is sent, so parseRecords can scroll to where
			// the new page starts.
			offset += pageSize;
			loadRecords();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.go_back) {
			finish();
		}
	}

	/**
	 * 加载积分历史
	 * 
	 */
	private void loadRecords() {

		// Any earlier request that is still active is cancelled, so the newest request is the one
		// meant to set nextId.
		if (null != httpRequest && !httpRequest.isCancelled()) {
			httpRequest.cancel(true);// 取消请求
		}

		RequestParams params = RequestParamBuilder.create()
				.put("uid", (Object) UserInfo.getUserInfo().getUid())
				.put("entCode", (Object) UserInfo.getUserInfo().getEntCode())
				.put("pageSize", Integer.valueOf(pageSize)).put("nextId", Integer.valueOf(nextId))
				.put("lastUpdateTime", (Object) "").build();
		SOSApplication app = SOSApplication.getInstance();
		AsyncHttpClient client = app.getHttpClient();
		// The callbacks do not touch views. handler was created with the activity on the main
		// thread, so parsing and list updates run there.
		httpRequest = client.post(this, AppConfig.getIntegralRecordUrl(), params,
				new RemoteResultHandler<JsonElement>() {

					@Override
					protected void onSuccess(RemoteResult<JsonElement> jsonResult,
							String responseString) {
						handleSuccess(jsonResult, responseString);
					}

					protected void handleSuccess(
							RemoteResult<com.google.gson.JsonElement> jo,
							String responseString) {
						// obtainMessage returns a Message that already targets handler.
						Message msg = handler.obtainMessage();
						msg.obj = responseString;
						msg.what = MsgCenterHandler.LOAD_SUCCESS;
						handler.sendMessage(msg);
					}

					@Override
					protected void onFailure(int statusCode, boolean isReqSuc,
							String error_msg) {
						Message msg = handler.obtainMessage();
						msg.obj = error_msg;
						msg.what = MsgCenterHandler.NET_ERROR;
						handler.sendMessage(msg);
					}
				});

	}

	/**
	 * 解析数据
	 * 
	 * @param responseString
	 */
	private void parseRecords(String responseString) {

		// An empty response is ignored, and nothing on screen changes.
		if (!TextUtils.isEmpty(responseString)) {

			try {
				String rsult = "";
				String desc = "";
				JSONObject message = new JSONObject(responseString);
				// A missing key keeps its empty default, so a response without result goes to the
				// failure branch.
				if (message.has("result")) {
					rsult = message.get("result").toString();
				}
				if (message.has("desc")) {
					desc = message.get("desc").toString();
				}
				if (message.has("lastUpdateTime")) {
					lastUpdateTime = message.get("lastUpdateTime").toString();
				}
				// The check compares string forms, so a numeric 0 and the string "0" both count as
				// success.
				if ("0".equals(rsult)) {
					JSONArray itemArray = new JSONArray(message.get("data")
							.toString());
					// 数据
					if (itemArray.length() > 0) {
						integralRecords = new ArrayList<IntegralRecord>();
						for (int i = 0; i < itemArray.length(); i++) {
							JSONObject itemInfo = new JSONObject(itemArray.get(
									i).toString());
							// getInt and getLong throw if a field is missing, which abandons the
							// whole page and leaves the adapter as it was.
							int ic = itemInfo.getInt("integralCode");
							int i_ = itemInfo.getInt("integral");
							long idt = itemInfo.getLong("integralDayTime");
							long co = itemInfo.getLong("createon");
							IntegralRecord item = new IntegralRecord(ic, i_,
									idt, co);
							integralRecords.add(item);
						}
						// nextId comes from the last array element, not from the largest id. For
						// example, ids 57 down to 48 set nextId to 48.
						JSONObject jo = new JSONObject(itemArray.get(
								itemArray.length() - 1).toString());
						nextId = jo.getInt("id");
						if (integralRecords.size() > 0) {
							// The adapter is created on the first non-empty page; later pages
							// replace its data.
							if (adapter == null) {
								adapter = new IntegralAdapter(
										getApplicationContext(),
										integralRecords);
							} else {
								adapter.setData(integralRecords);
							}
							adapter.notifyDataSetChanged();
							recordListView.setAdapter(adapter);
							// Selecting position offset, for example 10 on the second page,
							// scrolls to where the new page begins.
							recordListView.setSelection(offset);
							recordListView.finishLoadMore();
						} else {
							recordListView.finishLoadMore();
						}
					} else {
						recordListView.finishLoadMore();
					}
				} else {
					recordListView.finishLoadMore();
					showToast(desc);
				}
			} catch (JSONException e) {
				// JSON errors also end the footer's loading state.
				recordListView.finishLoadMore();
				e.printStackTrace();
			}
		}

	}

	private void showToast(String toast) {
		Toast.makeText(this, toast, Toast.LENGTH_LONG).show();
	}

	/**** 消息处理中枢 ****/
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String message = "";
			switch (msg.what) {

			case MsgCenterHandler.LOAD_SUCCESS:
				message = (String) msg.obj;
				parseRecords(message);// 数据加载成功
				break;
			// Unlike NET_ERROR, this branch and NO_NET only show a toast and leave the footer as
			// it is.
			case MsgCenterHandler.TIME_OUT:
				message = getResources().getString(R.string.log_in_time_out);
				showToast(message);// 显示消息
				break;
			case MsgCenterHandler.NET_ERROR:
				// The server's error text in msg.obj is not shown; a fixed resource string is
				// shown instead.
				recordListView.finishLoadMore();
				message = getResources().getString(R.string.log_in_net_error);
				showToast(message);// 显示消息
				break;
			case MsgCenterHandler.NO_NET:
				message = getResources().getString(R.string.log_in_no_net);
				showToast(message);// 显示消息
				break;
			}

		};

	};

	/**
	 * Private codes for msg.what; they only need to differ from each other inside this handler.
	 */
	private static class MsgCenterHandler {

		public static final int LOAD_SUCCESS = 417793;// 加载成功

		public static final int TIME_OUT = 417794;// 加载超时

		public static final int NET_ERROR = 417795;// 网络错误

		public static final int NO_NET = 417796;// 没有网络

	}

}
