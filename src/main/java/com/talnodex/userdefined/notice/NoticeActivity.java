/*
 * Lists notices in a pull-to-refresh list with paging, and lets the user open one or, with create
 * permission, publish a new one. A pull-down or a scroll to the end asks NoticeManager for data.
 * Its results come back as messages to handleMessage, which fills the shared notices list, sorts
 * it and redraws it through NoticeListAdapter. The loadingMore flag is shared by refresh and
 * load-more, so only one such request runs at a time. EventBus events update, remove or reload
 * rows while the screen is alive.
 */
package com.talnodex.userdefined.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.base.ui.adapter.BaseListAdapter;
import com.talnodex.base.ui.adapter.ViewHolder;
import com.talnodex.config.AppConfig;
import com.talnodex.handler.BaseHandler;
import com.talnodex.im.smartmessage.model.CardManager;
import com.talnodex.lib.image.ImageLoader;
import com.talnodex.log.Logger;
import com.talnodex.messages.EventBusObject;
import com.talnodex.messages.SmartMessageEvent;
import com.talnodex.mgm.R;
import com.talnodex.serverstate.widget.ServerUpdatingView;
import com.talnodex.userdefined.notice.entity.Notice;
import com.talnodex.util.NetworkUtil;
import com.talnodex.widget.ptrListview.ClassicLoadMoreListView;
import com.talnodex.widget.ptrListview.LoadMoreListView;
import com.talnodex.widget.ptrListview.PtrClassicDefaultFrameLayout;
import com.talnodex.widget.ptrListview.PtrFrameLayout;
import com.talnodex.work.permission.PermissionChecker2;
import com.talnodex.StringResources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import de.greenrobot.event.EventBus;

@Route(path = "/notice/activity")
public class NoticeActivity extends UserTrackActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, BaseHandler.MainMessageSink, LoadMoreListView.LoadMoreListener,
		PtrFrameLayout.RefreshListener {

	private PtrClassicDefaultFrameLayout refreshLayout;
	private ClassicLoadMoreListView listView;
	private RelativeLayout emptyView;
	private ServerUpdatingView serverUpdatingView;
	/**
	 * Backing list handed to NoticeListAdapter. It is changed in place and then followed by
	 * notifyDataSetChanged, so the adapter and this field always refer to the same list object.
	 */
	private List<Notice> notices = new ArrayList<>();
	private NoticeManager presenter;
	private NoticeListAdapter adapter;
	/**
	 * Set before each refresh or page request. Messages 5, 6, 9 and 10 clear it, and message 18
	 * clears it only when the server is not updating. While it is true, further pulls and scrolls
	 * are ignored.
	 */
	private boolean loadingMore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);
		// The presenter gets uiHandler so that its results come back as messages in handleMessage,
		// matched on msg.what.
		presenter = new NoticeManager(uiHandler, this);
		initViews();
		EventBus.getDefault().register(this);
		// Posting delays the first refresh until after onCreate has returned and initViews has
		// bound every view it uses.
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				refreshData();
			}
		});

		CardManager.markReadByColumnAndType("work", 5);
		EventBus.getDefault().post(new SmartMessageEvent(2));

		if (pendingTask != null) {

			uiHandler.postDelayed(pendingTask, 3000);
		}


		new MemorySizeCalculator(this).getMemoryCacheSize();

	}
	
	Runnable pendingTask;

	private void initViews() {
		findViewById(R.id.top_left_text).setOnClickListener(this);

		TextView indicator = (TextView) findViewById(R.id.top_right_text);
		indicator.setText(StringResources.getString(R.string.fagonggao));
		indicator.setOnClickListener(this);

		// Without the create permission the publish button is made INVISIBLE rather than GONE, so
		// it keeps its space in the title bar.
		if (!AuthorityManager.getInstance().hasPermission("F_ANNOUNCEMENT", "CREATE")) {
			indicator.setVisibility(View.INVISIBLE);
		}
		
		TextView main = (TextView) findViewById(R.id.top_activity_name);
		main.setText(StringResources.getString(R.string.gonggao));

		refreshLayout = (PtrClassicDefaultFrameLayout) findViewById(R.id.listview_ptr);
		refreshLayout.setOnRefreshListener(this);

		emptyView = (RelativeLayout) findViewById(R.id.nodata);

		listView = (ClassicLoadMoreListView) findViewById(R.id.listview);
		listView.setOnMoreRefreshListener(this);
		// Load-more stays off until the first page arrives and handleMessage decides whether more
		// pages exist.
		listView.setHasMore(false);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(NoticeActivity.this, NoticeDetailActivity.class);
				// The position indexes notices directly, so the list rows must keep this list's
				// order. The notice id goes to the detail screen as the "detailId" extra.
				intent.putExtra("detailId", notices.get(position).noticeId);
				startActivity(intent);
			}
		});
		adapter = new NoticeListAdapter(this, notices, R.layout.notice_item);
		listView.setAdapter(adapter);
		serverUpdatingView = (ServerUpdatingView) findViewById(R.id.no_service_view);
		serverUpdatingView.setRefreshEnable(false);
	}

	private void refreshData() {
		// Starts the refresh through the layout's own animation instead of calling the presenter,
		// so the request takes the same onRefreshBegin path as a manual pull.
		refreshLayout.autoRefresh();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.top_left_text) {
			finish();
		} else if (id == R.id.top_right_text) {
			// Even with permission, publishing is blocked with a dialog while the announcement
			// service reports a server update.
			if (PermissionChecker2.isServerUpdating("M_ANNOUNCEMENT")) {
				PermissionChecker2.showServerUpdatingDialog(NoticeActivity.this);
			} else {
				startActivity(new Intent(NoticeActivity.this, SendNoticeActivity.class));
			}
		}
	}

	@Override
	public <T> void onMessage(T e) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onLoadMore() {
		// Ignored while a refresh or another page load is still pending, because both share
		// loadingMore.
		if (!loadingMore) {
			loadingMore = true;
			presenter.loadMore();
		}
	}

	@Override
	public void onLoadMoreStart() {
	}

	@Override
	public void onLoadMoreEnd() {
		
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		// Same guard as onLoadMore, so a pull during a pending page load does not start a second
		// request.
		if (!loadingMore) {
			loadingMore = true;
			presenter.refresh();
		}
	}

	/**
	 * Binds one notice row. Rows are recycled, so each branch sets the visibility of every marker
	 * it controls, and no state carries over from a previous notice.
	 */
	private class NoticeListAdapter extends BaseListAdapter<Notice> {

		private String customerLabel = StringResources.getString(R.string.jinkehu);
		private String employeeLabel = StringResources.getString(R.string.qiyeyuangong);
		private String employeeAndCustomerLabel = StringResources.getString(R.string.qiyeyuangonghekehu);

		public NoticeListAdapter(Context context, List<Notice> list, int layoutResId) {
			super(context, list, layoutResId);
		}

		@Override
		public void convert(ViewHolder h, Notice notice) {
			h.setText(com.talnodex.R.id.title, notice.title);
			h.setText(com.talnodex.R.id.time, NetworkUtil.format(notice.createon, "yyyy年MM月dd日 HH:mm"));
			// Sent notices show the audience and read counts instead of the per-notice read
			// marker. For example, five receivers with two marked "20" give readCount 3 and
			// unreadCount 2, so part_read shows both numbers. With none unread, only all_read is
			// shown.
			if (notice.isSent) {
				h.setVisible(R.id.show_detail_unread, false);
				h.setVisible(R.id.show_detail_read, false);
				h.setVisible(R.id.receive_status, true);
				int readCount = 0, unreadCount = 0;
				if (notice.receiverInfo != null) {
					for (Notice.ReceiverInfo receiver : notice.receiverInfo) {
						// msgStatus "20" marks a receiver who has not read the notice yet
						if ("20".equals(receiver.msgStatus)) {
							++unreadCount;
						} else {
							++readCount;
						}
					}
				}
				// inCust 1, 2 and 3 pick customerLabel, employeeAndCustomerLabel and
				// employeeLabel. Any other value hides the audience text.
				if (notice.inCust == 1) {
					h.setText(R.id.receive_status, customerLabel);
				} else if (notice.inCust == 2) {
					h.setText(R.id.receive_status, employeeAndCustomerLabel);
				} else if (notice.inCust == 3) {
					h.setText(R.id.receive_status, employeeLabel);
				} else {
					h.setVisible(R.id.receive_status, false);
				}

				if (unreadCount == 0) {
					h.setVisible(R.id.all_read, true);
					h.setVisible(R.id.part_read, false);
				} else {
					h.setVisible(R.id.all_read, false);
					h.setVisible(R.id.part_read, true);
					h.setText(R.id.part_read, readCount + StringResources.getString(R.string.renyidu) + " | " + unreadCount + StringResources.getString(R.string.renweidu));
				}
			} else {
				h.setVisible(R.id.all_read, false);
				h.setVisible(R.id.part_read, false);
				// For a received notice the marker follows the notice's own msgStatus, and any
				// value other than "20" counts as read.
				boolean isRead = !"20".equals(notice.msgStatus);
				h.setVisible(R.id.receive_status, false);
				h.getConvertView().findViewById(R.id.show_detail_unread).setVisibility(isRead ? View.GONE : View.VISIBLE);
				h.getConvertView().findViewById(R.id.show_detail_read).setVisibility(isRead ? View.VISIBLE : View.GONE);
			}

			ImageView imageView = (ImageView) h.getConvertView().findViewById(com.talnodex.R.id.image);
			// Only the first image is used. With no images an empty URL is loaded, with
			// notice_default_img set as the placeholder.
			String url = "";
			if (!notice.images.isEmpty()) {
				url = AppConfig.getFullUrl(notice.images.get(0).filePath);
			}
			ImageLoader.with(context)
					.load(url)
					.placeholder(R.drawable.notice_default_img)
					.into(imageView);
			h.getConvertView().requestLayout();
		}
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Cases 5 and 6 treat a page shorter than 20 as the last one: 20 notices turn load-more
		// on, while 13 show the no-more footer.
		switch (msg.what) {
		// first page loaded
		case 5:
			loadingMore = false;
			refreshLayout.refreshComplete();
			// A first page replaces the list, so the old rows are dropped before the new ones are
			// added and sorted.
			notices.clear();
			updateNotices((List<Notice>) msg.obj);
			adapter.notifyDataSetChanged();
			if (((List<Notice>) msg.obj).size() < 20) {
				listView.showNoMore();
			} else {
				listView.setHasMore(true);
			}
			updateEmptyView();
			break;
		// next page loaded
		case 6:
			loadingMore = false;
			List<Notice> moreNotices = (List<Notice>) msg.obj;
			updateNotices(moreNotices);
			adapter.notifyDataSetChanged();
			if (moreNotices.size() < 20) {
				listView.showNoMore();
			} else {
				listView.setHasMore(true);
			}
			break;
		// first page failed
		case 9:
			loadingMore = false;
			// A failed first load keeps the rows already shown and shows the empty view only if
			// there are none.
			refreshLayout.refreshComplete();
			updateEmptyView();
			break;
		// next page failed
		case 10:
			loadingMore = false;
			// Load-more is turned back on so that scrolling again retries the failed page.
			listView.setHasMore(true);
			break;
		case 18:
			// While the announcement service reports a server update, the updating view replaces
			// the empty view. Otherwise a network-error toast is shown.
			if (PermissionChecker2.isServerUpdating("M_ANNOUNCEMENT")) {
				serverUpdatingView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
			} else {
				loadingMore = false;
				Toast.makeText(NoticeActivity.this, StringResources.getString(R.string.wangluoyichang_qingjianchawangluo1), Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	private void updateNotices(List<Notice> newNotices) {
		if (newNotices != null) {
			notices.addAll(newNotices);
		}
		// Sorting uses Notice's own natural order, so appended pages and updated rows are
		// reordered as a whole each time. A null argument only re-sorts and redraws.
		Collections.sort(notices);
		adapter.notifyDataSetChanged();
	}

	private void updateEmptyView() {
		if (notices.isEmpty()) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}

	public void onEventMainThread(EventBusObject event) {
		// The event object is cast to Notice before the type is checked, so every EventBusObject
		// delivered here must carry a Notice.
		Notice n = (Notice) event.getObj();
		// Type 14 copies the receiver list and read status onto each notice with the same id, then
		// re-sorts through updateNotices.
		if (14 == event.getType()) {
			for (Notice notice : notices) {
				if (notice.noticeId.equals(n.noticeId)) {
					notice.receiverInfo = n.receiverInfo;
					notice.msgStatus = n.msgStatus;
				}
			}
			updateNotices(null);
		} else if (16 == event.getType()) {
			// Type 16 removes the first notice with a matching id. If none matches, the list is
			// left unchanged.
			Notice noticeToDelete = null;
			for (Notice notice : notices) {
				if (notice.noticeId.equals(n.noticeId)) {
					noticeToDelete = notice;
					break;
				}
			}
			if (noticeToDelete != null) {
				notices.remove(noticeToDelete);
				adapter.notifyDataSetChanged();
			}
		} else if (12 == event.getType()) {
			// Type 12 reloads the first page directly through the presenter, without the pull
			// header and without the loadingMore check.
			presenter.refresh();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.info("NoticeActivity", "onDestroy");

		// Pairs with the register call in onCreate, so the bus no longer holds or delivers to this
		// activity once it is destroyed.
		EventBus.getDefault().unregister(this);
	}
}
