/*
 * Shows the receivers of a notice who have read it, or those who have not, chosen by a "type"
 * argument of "read" or "unread". newInstance packs the receiver list and type into fragment
 * arguments, and onCreate reads them back. onCreateView looks up each receiver's Employee by
 * employee code, wraps each match in a ReceiverItem and hands the items to one of two adapters.
 * Receivers with no matching employee are dropped, and any other type value leaves the list
 * without an adapter.
 */
package com.talnodex.userdefined.notice;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.talnodex.base.ui.adapter.BaseListAdapter;
import com.talnodex.base.ui.adapter.ViewHolder;
import com.talnodex.config.AppConfig;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.data.EmployeeField;
import com.talnodex.employee.data.EmployeeManager;
import com.talnodex.fragment.BaseFragment;
import com.talnodex.im.utils.DateFormatUtil;
import com.talnodex.lib.image.ImageLoader;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.notice.entity.Notice;
import com.talnodex.util.AvatarUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NoticeConfirmFragment extends BaseFragment {

	private List<Notice.ReceiverInfo> receivers = new ArrayList<>();

	private List<ReceiverItem> items = new ArrayList<>();

	private String type;

	public static NoticeConfirmFragment newInstance(List<Notice.ReceiverInfo> list, String type) {
		NoticeConfirmFragment fragment = new NoticeConfirmFragment();
		Bundle bundle = new Bundle();
		// The list must be Serializable, such as an ArrayList, or this cast throws.
		bundle.putSerializable("list", (Serializable) list);
		bundle.putString("type", type);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, receivers stays the empty list and type stays null, so no rows are
		// shown.
		if (getArguments() != null) {
			receivers = (List<Notice.ReceiverInfo>) getArguments().getSerializable("list");
			type = getArguments().getString("type");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_notice_confirm, container, false);
		ListView listView = (ListView) view.findViewById(R.id.listview);
		// Clearing first keeps items from doubling when the view is created again for the same
		// fragment.
		items.clear();
		for (Notice.ReceiverInfo receiver : receivers) {
			Employee employee = EmployeeManager.getInstance().getEmployee(EmployeeField.USER_CODE, receiver.employeeCode);
			if (employee != null) {
				items.add(new ReceiverItem(employee, receiver));
			}
		}
		if ("read".equals(type)) {
			listView.setAdapter(new ReadStatusAdapter(activity2, items, R.layout.fragment_notice_read_item));
		} else if ("unread".equals(type)) {
			listView.setAdapter(new UnreadStatusAdapter(activity2, items, R.layout.fragment_notice_unread_item));
		}

		return view;
	}

	/**
	 * Builds the row text once per receiver, so the adapters only copy strings.
	 */
	static class ReceiverItem {
		Employee employee;
		Notice.ReceiverInfo receiver;
		String time;
		String status;
		String title;

		public ReceiverItem(Employee employee, Notice.ReceiverInfo receiver) {
			this.employee = employee;
			this.receiver = receiver;
			// lastupdateon is passed to Date as epoch milliseconds before formatting.
			time = DateFormatUtil.formatTime(new Date(receiver.lastupdateon), true);
			// Every item gets the same fixed status text, and only the unread adapter displays it.
			status = "已发送应用内提醒";
			// The title is the employee name and department joined by a hyphen.
			title = employee.getName() + "-" + employee.getDeptName();
		}
	}

	static class ReadStatusAdapter extends BaseListAdapter<ReceiverItem> {

		public ReadStatusAdapter(Context context, List<ReceiverItem> list, int layoutResId) {
			super(context, list, layoutResId);
		}

		@Override
		public void convert(ViewHolder h, ReceiverItem item) {
			if (item.employee != null) {
				// Deleted employees get the fixed yilizhi drawable instead of their photo. Both
				// paths crop to a circle and use a default avatar chosen by uid as the
				// placeholder.
				if (item.employee.isDeleted()) {
					ImageLoader.with(context)
							.load(Integer.valueOf(R.drawable.yilizhi))
							.circleCrop()
							.placeholder(AvatarUtil.getDefaultAvatar(item.employee.getUid()))
							.into((ImageView) h.getView(R.id.head));
				} else {
					ImageLoader.with(context)
							.load(AppConfig.getFullUrl(item.employee.getImage()))
							.circleCrop()
							.placeholder(AvatarUtil.getDefaultAvatar(item.employee.getUid()))
							.into((ImageView) h.getView(R.id.head));
				}
			} else {
				ImageLoader.with(context)
						.load("")
						.circleCrop()
						.placeholder(R.drawable.delete_user_head)
						.into((ImageView) h.getView(R.id.head));
			}
			h.setText(com.talnodex.R.id.title, item.title);
			h.setText(com.talnodex.R.id.time, item.time);
			// The divider is hidden only on the last row: with three items, position 2 hides it
			// and positions 0 and 1 show it.
			if (h.getPosition() == getList().size() - 1) {
				h.setVisible(com.talnodex.api.R.id.line, false);
			} else {
				h.setVisible(com.talnodex.api.R.id.line, true);
			}
		}
	}

	/**
	 * Uses the same avatar and divider logic as ReadStatusAdapter, but the second line shows the
	 * status text instead of the read time.
	 */
	static class UnreadStatusAdapter extends BaseListAdapter<ReceiverItem> {

		public UnreadStatusAdapter(Context context, List<ReceiverItem> list, int layoutResId) {
			super(context, list, layoutResId);
		}

		@Override
		public void convert(ViewHolder h, ReceiverItem item) {
			if (item.employee != null) {
				if (item.employee.isDeleted()) {
					ImageLoader.with(context)
							.load(Integer.valueOf(R.drawable.yilizhi))
							.circleCrop()
							.placeholder(AvatarUtil.getDefaultAvatar(item.employee.getUid()))
							.into((ImageView) h.getView(R.id.head));
				} else {
					ImageLoader.with(context)
							.load(AppConfig.getFullUrl(item.employee.getImage()))
							.circleCrop()
							.placeholder(AvatarUtil.getDefaultAvatar(item.employee.getUid()))
							.into((ImageView) h.getView(R.id.head));
				}
			} else {
				ImageLoader.with(context)
						.load("")
						.circleCrop()
						.placeholder(R.drawable.delete_user_head)
						.into((ImageView) h.getView(R.id.head));
			}
			h.setText(com.talnodex.R.id.title, item.title);
			h.setText(R.id.status, item.status);
			if (h.getPosition() == getList().size() - 1) {
				h.setVisible(com.talnodex.api.R.id.line, false);
			} else {
				h.setVisible(com.talnodex.api.R.id.line, true);
			}
		}
	}

}
