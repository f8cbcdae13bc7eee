/*
 * Searches the phone's address book by name, pinyin or number, then opens the tapped contact,
 * returns it to the caller, or sends an invitation for it. onCreate reads the intent flags and
 * loads, cleans and sorts the contacts on a background thread. search then fills matchedItems,
 * ContactAdapter draws those rows, and onSearchResult refreshes the list. In invite mode a row's
 * button calls inviteAt, which sends one HTTP invite at a time; the reply goes through uiHandler
 * to handleMessage. The fields selectedItem, invitingPhone and invitedPhones are shared between
 * the invite flow and getView, which uses them to pick each row's button state.
 */
package com.talnodex.im.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.talnodex.StringResources;
import com.talnodex.activity.PhoneContactPersonalActivity;
import com.talnodex.activity.ServerExpireActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.config.AppConfig;
import com.talnodex.data.UserInfo;
import com.talnodex.db.dao.EmployeeDao2;
import com.talnodex.db.entity.ColleagueEntity;
import com.talnodex.db.entity.PhoneContact;
import com.talnodex.entity.SearchItem;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.lib.image.ImageLoader;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.util.AvatarUtil;
import com.talnodex.util.PinyinHelper;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.widget.InfoDialogFragment;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 手机通讯录搜索界面
 */
public class PhoneContactSearchActivity extends com.talnodex.activity.AbstractSearchActivity {
	/**
	 * Current search hits, rebuilt on each search call. ContactAdapter and the click handlers
	 * index into it by row position, so it must stay in step with what the list shows.
	 */
	private ArrayList<SearchItem> matchedItems = new ArrayList();
	private ContactAdapter adapter;
	private boolean inviteMode = false;// 邀请模式,为true时显示邀请按钮
	/**
	 * Comes from the "IS_CUSTOMER" extra; when true, a tapped row is handed back to the caller
	 * through returnContact instead of opening a detail screen.
	 */
	private boolean isCustomer = false;
	/**
	 * Stays null until the background load started in onCreate finishes; search returns null while
	 * it is null.
	 */
	private List<PhoneContact> contacts;
	private PinyinHelper pinyinHelper = PinyinHelper.getInstance();
	/**
	 * Optional department code from the intent, added to the invite request only when it is
	 * non-empty.
	 */
	private String deptCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.isCustomer = getIntent().getBooleanExtra("IS_CUSTOMER", false);
		this.deptCode = getIntent().getStringExtra("deptCode");
		inviteMode = getIntent().getBooleanExtra("mode", false);
		if (inviteMode) {
			// Seeds invitedPhones with the numbers already stored, so their rows show the invited
			// label instead of the invite button from the first render.
			List<String> mobiles = new EmployeeDao2().getInvitedPhones();
			Iterator it = mobiles.iterator();
			while (it.hasNext()) {
				invitedPhones.add((String) it.next());
			}
		}
		// Reading and sorting the address book runs off the UI thread, and the result is assigned
		// to contacts when it is done.
		ThreadPools.getCachedPool().submit(new Runnable() {
			@Override
			public void run() {
				contacts = loadContacts();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			if (!inviteMode) {
				// Row taps are handled only outside invite mode, where rows have no invite button.
				// The listener is set again on each resume and replaces the previous one.
				searchLayout.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (!isCustomer) {
							Intent intent = new Intent(PhoneContactSearchActivity.this,
									PhoneContactPersonalActivity.class);
							// The contact is passed to the detail screen through a static setter
							// rather than through intent extras.
							PhoneContactPersonalActivity.setContact(((PhoneContact) matchedItems.get(position)
									.getData()));
							startActivity(intent);
						} else {
							returnContact((PhoneContact) matchedItems.get(position).getData());
						}
					}
				});
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Runs on the background pool. Returns the list from AvatarUtil with spaces stripped from the
	 * numbers, each contact's first letter set, and the list sorted by that letter.
	 */
	private List<PhoneContact> loadContacts() {
		PinyinHelper helper = PinyinHelper.getInstance();
		List<PhoneContact> contacts = AvatarUtil.getPhoneContacts(PhoneContactSearchActivity.this);
		for (PhoneContact contact : contacts) {
			// Removing spaces lets a digit search match across groups: "138 0000 1111" becomes
			// "13800001111", so searching "8000" hits.
			contact.setPhoneNumber(contact.getPhoneNumber().replace(" ", ""));
		}

		// 为通讯录中的每个联系人按照首字符赋值
		for (PhoneContact phoneContact : contacts) {
			// Every loaded contact starts out as invitable.
			phoneContact.setInviteState("able");
			if (phoneContact.getContactName() != null) {
				String pinyinCh = helper.toPinyin(phoneContact.getContactName());
				if (!TextUtils.isEmpty(pinyinCh)) {
					// Only the first pinyin character is kept, upper-cased, and anything outside
					// A–Z is grouped under '#'. If the pinyin is empty, the first char is left
					// unset.
					pinyinCh = pinyinCh.substring(0, 1).toUpperCase();
					if (pinyinCh.matches("[A-Z]")) {
						phoneContact.setFirstChar(pinyinCh.charAt(0));
					} else {
						phoneContact.setFirstChar('#');
					}
				}
			} else {
				phoneContact.setFirstChar('#');
			}
		}
		// 按照首字符比较大小
		Collections.sort(contacts, new Comparator() {
			@Override
			public int compare(Object o, Object t1) {
				return compareByFirstChar((PhoneContact) o, (PhoneContact) t1);
			}

			public int compareByFirstChar(PhoneContact s, PhoneContact t) {
				// Plain char subtraction: '#' is 35 and 'A' is 65, so '#' - 'A' = -30 and '#'
				// contacts sort before lettered ones.
				return s.getFirstChar() - t.getFirstChar();
			}
		});

		return contacts;
	}

	/**
	 * Used in customer mode: returns the name and number to the caller under "NAME" and "PHONE"
	 * with RESULT_OK, then closes the screen.
	 */
	public void returnContact(PhoneContact contact) {
		Intent it = new Intent();
		it.putExtra("NAME", contact.getContactName());
		it.putExtra("PHONE", contact.getPhoneNumber());
		setResult(RESULT_OK, it);
		finish();
	}

	@Override
	protected void onSearchReset() {
	}

	@Override
	protected List<String> getSearchHistory() {
		return new ArrayList<>();
	}

	/**
	 * True when the raw name or its pinyin form contains the query. The check is case-sensitive,
	 * and an empty or null name never matches.
	 */
	private boolean matchesName(String originalChars, String searchChars) {
		if (TextUtils.isEmpty(originalChars)) {
			return false;
		}
		String pinyinChars = pinyinHelper.toPinyin(originalChars);
		return originalChars.contains(searchChars) || pinyinChars.contains(searchChars);
	}

	private boolean matchesPhone(String originalChars, String searchChars) {
		if (TextUtils.isEmpty(originalChars)) {
			return false;
		}
		// Plain substring test; loadContacts has already removed the spaces from the numbers.
		return originalChars.contains(searchChars);
	}

	@Override
	protected HashMap<String, List<Map<String, String>>> search(String s) {
		// 如果数据为空，则直接返回null
		if (contacts == null) {
			return null;
		}

		// 搜索的结果存放于matchedItems中
		matchedItems.clear();
		SearchItem item = null;
		// A name hit takes priority: when the name matches, the phone is neither checked nor
		// highlighted.
		for (PhoneContact contact : contacts) {
			String name = contact.getContactName();
			String phone = contact.getPhoneNumber();
			item = null;
			if (matchesName(name, s)) {
				item = new SearchItem(1, name);
				// Highlighting happens only for a literal match in the name. A match found only
				// through pinyin leaves spName null, so getView shows the plain name. For example,
				// the name "Anna" with the query "nn" gets a red span from 1 to 3.
				if (name.contains(s)) {
					SpannableString sp = new SpannableString(name);
					int startIndex = name.indexOf(s);
					sp.setSpan(new ForegroundColorSpan(Color.RED), startIndex,
							startIndex + s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					item.setSpName(sp);
				}
				// desc always holds the phone number; the invite request and the invited-state
				// checks read it back from here.
				item.setDesc(phone);
			} else if (matchesPhone(phone, s)) {
				// Phone-only hit: the red span goes on the number in spDesc and the name stays
				// plain.
				item = new SearchItem(1, name);
				SpannableString sp = new SpannableString(phone);
				int startIndex = phone.indexOf(s);
				sp.setSpan(new ForegroundColorSpan(Color.RED), startIndex, startIndex
						+ s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				item.setSpDesc(sp);
				item.setDesc(phone);
			}

			if (item != null) {
				item.setIcon(contact.getPhotoUri());
				item.setData(contact);
				matchedItems.add(item);
			}
		}

		// No hits gives null, the same result as when the contacts are not loaded yet.
		if (matchedItems == null || matchedItems.size() <= 0) {
			return null;
		}
		// The map carries only one empty placeholder under "matches"; the rows themselves come
		// from matchedItems.
		HashMap<String, List<Map<String, String>>> resultMap = new HashMap<>();
		ArrayList<Map<String, String>> itemgroup = new ArrayList<>();
		itemgroup.add(new HashMap<String, String>());
		resultMap.put("matches", itemgroup);
		return resultMap;
	}

	@Override
	protected void onSearchResult(HashMap<String, List<Map<String, String>>> s) {
		// Only refreshes the adapter, which reads matchedItems directly; the map argument is not
		// used.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected BaseAdapter createAdapter() {
		adapter = new ContactAdapter();
		return adapter;
	}

	@Override
	protected int getIconResId() {
		return R.drawable.search_phone_contact;
	}

	@Override
	protected String getTitleText() {
		return StringResources.getString(R.string.sousuoshoujitongxunlu);
	}

	// 点击邀请之后的两种状态
	// 1、动画
	// 2、已邀请
	private RequestHandle inviteRequest;
	/**
	 * The item whose invite is in flight. A non-null value means an invite is running, and further
	 * taps are refused until handleMessage clears it.
	 */
	private SearchItem selectedItem;
	/**
	 * Numbers shown as already invited: seeded in onCreate and extended by saveInvitedContact.
	 */
	private Set<String> invitedPhones = new HashSet<>();
	/**
	 * Number whose row shows the progress bar; it is reset to "" once a reply arrives.
	 */
	private String invitingPhone = "";// 邀请中的手机号

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_invite) {
			// The invite button's tag is its row position, set in getView.
			inviteAt((Integer) v.getTag());
		} else {
			super.onClick(v);
		}
	}

	public void inviteAt(int position) {
		try {
			if (selectedItem != null) {
				ToastUtils.showToast(this, StringResources.getString(R.string.caozuojinxingzhong_qingshaohou_));
				return;// 同时只可以发一个邀请
			}
			// The position indexes matchedItems, so the list must not have changed since the row
			// was drawn. Exceptions here are logged, not rethrown.
			selectedItem = matchedItems.get(position);
			if (selectedItem != null) {
				sendInvite();
			}
		} catch (Exception e) {
			Logger.error("phone_search", Log.getStackTraceString(e));
		}
	}

	public void sendInvite() {
		// Setting invitingPhone before the refresh makes the tapped row swap its button for the
		// progress bar.
		invitingPhone = selectedItem.getDesc();// 正在邀请中的手机号
		adapter.notifyDataSetChanged();
		// Any earlier request that is still pending is cancelled, so only one reply arrives.
		if (inviteRequest != null && !inviteRequest.isCancelled()) {
			inviteRequest.cancel(true);
		}
		// The number and name come from the search item's desc and name fields, and type is always
		// "0".
		RequestParamBuilder builder = RequestParamBuilder.create()
				.put("telPhone", selectedItem.getDesc())
				.put("entCode", UserInfo.getUserInfo().getEntCode())
				.put("userName", selectedItem.getName()).put("type", "0");
		if (!TextUtils.isEmpty(deptCode))
			builder.put("deptCode", deptCode);
		RequestParams params = builder.build();
		inviteRequest = SOSApplication
				.getInstance()
				.getHttpClient()
				.get(this,
						AppConfig.getInviteUrl(),
						params,
						new RemoteResultHandler<JsonElement>() {
							@Override
							protected void onSuccess(RemoteResult<JsonElement> result, String content) {
								// The callbacks only forward to uiHandler. handleMessage processes
								// the outcome, and the message code tells success from failure.
								Message message = uiHandler.obtainMessage();
								message.obj = result;
								message.what = 417793;
								uiHandler.sendMessage(message);
							}

							@Override
							protected void onFailure(int code, boolean isLoging, String content) {
								Message message = uiHandler.obtainMessage();
								message.obj = content;
								message.what = 417795;
								uiHandler.sendMessage(message);
							}
						});

		// 首次点击完成之后，界面上面的按钮可以为正在邀请中
		// 发送邀请结束之后，点击的那个按钮变为已邀请
	}

	// 邀请成功与否的处理
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 417795:
			showNetError();
			break;
		case 417793:
			// The server's result string picks the outcome. "0" and "2" both record the contact as
			// invited, "-10" opens ServerExpireActivity, "9" or "10" and "11" show dialogs, and
			// anything else is reported as a network error.
			String inviteRet = ((RemoteResult) msg.obj).getResult();
			if ("0".equals(inviteRet)) {// 成功
				ToastUtils.showToast(this, StringResources.getString(R.string.yaoqingchenggong));
				saveInvitedContact();// 保存该记录
			} else if ("2".equals(inviteRet)) {
				ToastUtils.showToast(this, StringResources.getString(R.string.gaizhanghaoyibeiyaoqing));// 已邀请
				saveInvitedContact();// 保存该记录
			} else if ("-10".equals(inviteRet)) {
				ServerExpireActivity.start(
						this,
						StringResources.getString(R.string.zengjiaqiyeyuangongshuliang),
						getResources().getString(R.string.nopay_personnumlimit));
			} else if ("9".equals(inviteRet) || "10".equals(inviteRet)) {
				showUserAlreadyActivated();
			} else if ("11".equals(inviteRet)) {
				InfoDialogFragment.newInstance(StringResources.getString(R.string.yishenqing_meitongyi))
						.show(getSupportFragmentManager(), "confirm");
			} else {
				showNetError();
			}
			break;
		default:
			break;
		}
		// 邀请返回之后，重置状态
		selectedItem = null;
		invitingPhone = "";
		adapter.notifyDataSetChanged();
	}

	public void showUserAlreadyActivated() {
		InfoDialogFragment.newInstance(StringResources.getString(R.string.gaiyonghuyijingshihongquanyonghu)).show(getSupportFragmentManager
				(),"confirm");
	}

	/**
	 * 保存该联系人，不能再进行邀请了
	 */
	public void saveInvitedContact() {
		// Must run before handleMessage clears selectedItem, which it reads. Adding the number to
		// invitedPhones makes the row show the invited label after the refresh, and the colleague
		// record is written through EmployeeDao2.
		invitedPhones.add(selectedItem.getDesc());
		ColleagueEntity entity = new ColleagueEntity();
		entity.setName(selectedItem.getName());
		entity.setTelPhone(selectedItem.getDesc());
		new EmployeeDao2().saveColleague(entity);// 保存数据
	}

	protected void showNetError() {
		String errorMsg = getString(R.string.net_error);
		ToastUtils.showToast(this, errorMsg);
	}

	// 邀请的两种状态
	// 1、动画
	// 2、已邀请
	private class ContactAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Row count and row contents come straight from matchedItems.
			return matchedItems.size();
		}

		@Override
		public Object getItem(int position) {
			return matchedItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(PhoneContactSearchActivity.this).inflate(
						R.layout.phone_contact_item_search, parent, false);
				vh.icon = (ImageView) convertView.findViewById(R.id.iv_title);
				vh.nameView = (TextView) convertView.findViewById(R.id.tv_name);
				vh.descView = (TextView) convertView.findViewById(R.id.tv_desc);
				// The invite views are looked up only in invite mode. Outside it, the holder's
				// invite fields stay null, and the mode check below guards their use.
				if (inviteMode) {// 邀请模式下将邀请按钮显示出来
					vh.inviteButton = (TextView) convertView.findViewById(R.id.tv_invite);
					vh.inviteButton.setOnClickListener(PhoneContactSearchActivity.this);
					vh.invitedLabel = (TextView) convertView.findViewById(R.id.tv_already_invited);
					vh.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_invite);
					convertView.findViewById(R.id.ll_invite).setVisibility(View.VISIBLE);
					convertView.findViewById(R.id.ll_01).setBackgroundResource(com.talnodex.api.R.color.white);
				}
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			SearchItem item = matchedItems.get(position);
			if (item.getSpName() != null) {
				vh.nameView.setText(item.getSpName());
				vh.descView.setText(item.getDesc());
			} else {
				vh.nameView.setText(item.getName());
				if (item.getSpDesc() != null) {
					vh.descView.setText(item.getSpDesc());
				} else {
					vh.descView.setText(item.getDesc());
				}
			}
			int defaultIcon = AvatarUtil.getDefaultAvatarRes(item.getName());
			ImageLoader.with(getApplicationContext())
					.load(item.getIcon()).circleCrop().placeholder(defaultIcon)
					.into(vh.icon);
			if (inviteMode) {// 邀请模式
				// A recycled row may show any state, so all three views are hidden first and then
				// one is shown. The progress bar is for the number being invited, the label for
				// invited numbers, and otherwise the button.
				vh.inviteButton.setVisibility(View.GONE);
				vh.invitedLabel.setVisibility(View.GONE);
				vh.progressBar.setVisibility(View.GONE);
				vh.inviteButton.setTag(position);
				if (item.getDesc().equals(invitingPhone)) {
					vh.progressBar.setVisibility(View.VISIBLE);
				} else if (invitedPhones.contains(item.getDesc())) {// 是否已经被邀请
					vh.invitedLabel.setVisibility(View.VISIBLE);
				} else {
					vh.inviteButton.setVisibility(View.VISIBLE);
				}
			}
			return convertView;
		}
	}

	/**
	 * Caches one row's views; the last three fields are set only in invite mode.
	 */
	protected class ViewHolder {
		ImageView icon;
		TextView nameView;
		TextView descView;
		TextView inviteButton;
		TextView invitedLabel;
		ProgressBar progressBar;
	}

}
