/*
 * Lets the user share the invite link from DensityUtil.shareUrl through a dialog of targets. The
 * targets are the in-app share screen, the browser, the clipboard, and social platforms reached
 * through ShareSdkUtil, and shareListener reports their results as toasts. On creation the
 * activity also posts the user's entCode to the invite-code URL; a response carrying a non-empty
 * imData sends message 2 to handler, and a bad one sends message 3. A list of friend strings is
 * bound through ShareFriendAdapter and refreshed by handler message 1. initFields must run before
 * any share action, because the targets read shareUrl, activity and appContext.
 */
package com.talnodex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qq.QQClientNotExistException;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.config.AppConfig;
import com.talnodex.data.UserInfo;
import com.talnodex.im.share.ShareActivity;
import com.talnodex.log.Logger;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.image.ImageLoader;
import com.talnodex.mgm.R;
import com.talnodex.user.util.ActivityJumper;
import com.talnodex.user.util.ShareSdkUtil;
import com.talnodex.util.AvatarUtil;
import com.talnodex.util.DensityUtil;
import com.talnodex.lib.common.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteFriendActivity extends UserTrackActivity {

	private String logTag = "InviteFriend";

	/**
	 * Copied once in initFields; every share target uses this value, not the invite data from the
	 * server.
	 */
	private String shareUrl;
	/**
	 * Filled from the invite response; none of the share actions read it.
	 */
	private String imData;

	private TextView goBackButton;
	private TextView inviteButton;
	private TextView noInviteFriendView;
	private ListView friendListView; // 好友列表
	/**
	 * The adapter is given this same list instance, and handler message 1 binds it again.
	 */
	private List<String> friendList = new ArrayList<String>(); // 好友列表
	private ShareFriendAdapter friendAdapter; // 好友列表适配器

	private Context appContext;
	private Activity activity;

	/**
	 * Set to true by handler for message 2 or 3, whether the response parsed or not; onFailure
	 * does not set it.
	 */
	private boolean requestDone = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invitefriend);
		// initFields runs first because the dialog and the share actions use the fields it sets.
		initFields();
		initViews();
		loadInviteCode();
	}

	private void initFields() {
		activity = InviteFriendActivity.this;
		appContext = getApplicationContext();
		shareUrl = DensityUtil.shareUrl;
		// ShareSdkUtil is initialised before any platform share can be started; onDestroy calls
		// its prepare method.
		ShareSdkUtil.init();
	}

	private void initViews() {
		inviteButton = (TextView) this.findViewById(R.id.invitebutton);
		goBackButton = (TextView) this.findViewById(R.id.go_back);
		friendListView = (ListView) this.findViewById(R.id.invitefriendlist);
		inviteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShareDialog();
			}
		});
		friendAdapter = new ShareFriendAdapter(friendList);
		friendListView.setAdapter(friendAdapter);
		goBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InviteFriendActivity.this.finish();
			}
		});
		noInviteFriendView = (TextView) this
				.findViewById(R.id.no_invite_friend);
	}

	public void showShareDialog() {
		// The dialog is built on the activity, because a Dialog needs an activity window to attach
		// to.
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.view_dialog_share_to_friend);
		dialog.setCancelable(true);
		TextView tv_share_hint = (TextView) dialog
				.findViewById(R.id.sharetoapp);
		// app_name comes from com.talnodex.R, not this module's com.talnodex.mgm.R.
		tv_share_hint.setText(StringResources.format(R.string.fenxiangdaohongquantong,
				StringResources.getString(com.talnodex.R.string.app_name)));
		// One listener serves all nine rows. bt_cancel matches no branch, so it only dismisses the
		// dialog; any other row runs its action and then dismisses.
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int id = v.getId();
				if (id == R.id.ll_share_to_rcm) {
					shareInApp(shareUrl);

				} else if (id == R.id.ll_open_in_broser) {
					openInBrowser(activity, shareUrl);

				} else if (id == R.id.ll_share_to_wechat) {
					shareToWechat(shareUrl);

				} else if (id == R.id.ll_share_to_qq) {
					shareToQq(shareUrl);

				} else if (id == R.id.ll_share_to_weibo) {
					shareToWeibo(shareUrl);

				} else if (id == R.id.ll_copy_url) {
					copyToClipboard(appContext, shareUrl);

				} else if (id == R.id.ll_wechat_friends) {
					shareToWechatMoments(shareUrl);

				} else if (id == R.id.ll_qq_space) {
					shareToQzone(shareUrl);
				}
				dialog.dismiss();
			}
		};

		dialog.findViewById(R.id.ll_share_to_rcm).setOnClickListener(listener);
		dialog.findViewById(R.id.ll_open_in_broser)
				.setOnClickListener(listener);
		dialog.findViewById(R.id.ll_share_to_wechat)
				.setOnClickListener(listener);
		dialog.findViewById(R.id.ll_share_to_qq).setOnClickListener(listener);
		dialog.findViewById(R.id.ll_share_to_weibo)
				.setOnClickListener(listener);
		dialog.findViewById(R.id.ll_copy_url).setOnClickListener(listener);
		dialog.findViewById(R.id.ll_wechat_friends)
				.setOnClickListener(listener);
		dialog.findViewById(R.id.ll_qq_space).setOnClickListener(listener);
		dialog.findViewById(R.id.bt_cancel).setOnClickListener(listener);

		dialog.show();
	}

	/**
	 * 在应用内分享链接
	 * 
	 * @param shareUrl
	 */
	public void shareInApp(String shareUrl) {
		Intent data = new Intent();
		data.putExtra("start_mode",
				"start_mode_url_share");
		data.putExtra("share_url", shareUrl);// 我们的网址
		// The link and the start mode travel as Intent extras to ShareActivity.
		ActivityJumper.startActivity(this, ShareActivity.class, data);
	}

	/**
	 * 直接调用浏览器打开
	 * 
	 * @param activity
	 * @param shareUrl
	 */
	public void openInBrowser(Activity activity, String shareUrl) {
		// The link is handed to whichever app handles VIEW for its scheme, outside this app.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(shareUrl));
		activity.startActivity(intent);
	}

	private void showToast(String msg) {
		ToastUtils.show(activity, msg);
	}

	/**
	 * 分享到微信
	 */
	private void shareToWechat(String shareUrl) {
		// Each platform share passes that platform's NAME constant, and the outcome arrives at
		// shareListener.
		ShareSdkUtil.share(Wechat.NAME, shareUrl, shareListener);
	}

	/**
	 * 分享到QQ
	 */
	private void shareToQq(String shareUrl) {
		ShareSdkUtil.share(QQ.NAME, shareUrl, shareListener);
	}

	/**
	 * 分享到微博
	 */
	private void shareToWeibo(String shareUrl) {
		ShareSdkUtil.share(SinaWeibo.NAME, shareUrl, shareListener);
	}

	/**
	 * 分享到微信朋友圈
	 */
	private void shareToWechatMoments(String shareUrl) {
		ShareSdkUtil.share(WechatMoments.NAME, shareUrl, shareListener);
	}

	/**
	 * 分享到QQ空间
	 */
	private void shareToQzone(String shareUrl) {
		ShareSdkUtil.share(QZone.NAME, shareUrl, shareListener);
	}

	/**
	 * 将文本复制到剪贴板
	 */
	private void copyToClipboard(Context context, String shareUrl) {
		// The link goes onto the system clipboard as plain text, and a toast then confirms the
		// copy.
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// 将文本内容放到系统剪贴板里。
		cmb.setText(shareUrl);
		showToast(StringResources.getString(R.string.fuzhichenggong));
	}

	private void loadInviteCode() {
		requestInviteCode();
	}

	/**
	 * 获取邀请码
	 */
	private void requestInviteCode() {

		// The body is a JSON string such as {"entCode":"E1"}, sent in the form field userImReqStr.
		JSONObject jsonObjRequest = new JSONObject();
		String entCode = UserInfo.getUserInfo().getEntCode();

		try {
			jsonObjRequest.put("entCode", entCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SOSApplication app = SOSApplication.getInstance();
		AsyncHttpClient client = app.getHttpClient();
		RequestParams params = new RequestParams();
		params.put("userImReqStr", jsonObjRequest.toString());
		client.post(AppConfig.getInviteCodeUrl(), params,
				new RemoteResultHandler<java.lang.Object>() {

					@Override
					protected void onSuccess(RemoteResult<java.lang.Object> jsonResult,
							String responseString) {
						handleResponse(jsonResult, responseString);

					}

					protected void handleResponse(
							RemoteResult<java.lang.Object> result,
							String responseString) {
						try {
							if (TextUtils.isEmpty(responseString)) {
								Log.e(logTag, "responseString 为空");
								if (handler != null) {
									handler.sendEmptyMessage(3);
								}
							}

							// getString throws if imData is missing; the catch then logs the error
							// and sends message 3.
							JSONObject json = new JSONObject(responseString);
							imData = json.getString("imData");

							if (TextUtils.isEmpty(imData)) {
								Logger.error(logTag, StringResources.getString(R.string.huoquyaoqingmaweikong));
								if (handler != null) {
									handler.sendEmptyMessage(3);
								}
							} else {
								if (handler != null) {
									handler.sendEmptyMessage(2);
								}
							}
						} catch (Exception e) {
							Logger.error(logTag, StringResources.getString(R.string.huoquyaoqingma_shujuchucuo));
							if (handler != null) {
								handler.sendEmptyMessage(3);
							}
							e.printStackTrace();
						}
					}

					@Override
					protected void onFailure(int statusCode, boolean isReqSuc,
							String error_msg) {
						// Transport failures are only logged and send no handler message, so
						// requestDone stays false.
						Logger.error(logTag, StringResources.getString(R.string.huoquyaoqingmashibai));
					}
				});
	}

	/**
	 * Created with the activity on the main thread. Message 1 refreshes the friend list; 2 and 3
	 * both mark the request as finished.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// 显示正常界面
				friendAdapter.setItems(friendList);
				friendAdapter.notifyDataSetChanged();
				break;

			case 2:
			case 3:// 请求结束
				requestDone = true;
				break;
			}
			super.handleMessage(msg);

		};
	};

	@Override
	protected void onDestroy() {
		ShareSdkUtil.prepare();
		super.onDestroy();
	}

	/**
	 * Caches the two child views of a row, so recycled rows skip findViewById.
	 */
	static class ShareFriendViewHolder {
		private ImageView avatarView;
		private TextView messageView;

	}

	class ShareFriendAdapter extends BaseAdapter {
		private List<String> items = new ArrayList<String>();

		public ShareFriendAdapter(List<String> items) {
			// The adapter keeps the caller's list itself rather than a copy, so changes to
			// friendList show up after a notify.
			this.items = items;
		}

		public void setItems(List<String> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows use their position as the id, because the string items carry no id of their
			// own.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ShareFriendViewHolder holder;
			if (convertView == null) {
				holder = new ShareFriendViewHolder();
				// Inflating with a null parent drops the row root's layout params.
				view = LayoutInflater.from(InviteFriendActivity.this).inflate(
						R.layout.invitefriendlistitem, null);
				holder.avatarView = (ImageView) view
						.findViewById(R.id.friendheadimg);
				holder.messageView = (TextView) view
						.findViewById(R.id.friendmsg);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ShareFriendViewHolder) view.getTag();
			}
			// 加载头像
			int res = AvatarUtil.getAvatarResource(items.get(position));
			ImageLoader.with(InviteFriendActivity.this).load(Integer.valueOf(res)).defaultOptions()
					.into(holder.avatarView);
			holder.messageView.setText(items.get(position));

			return view;
		}
	}

	PlatformActionListener shareListener = new PlatformActionListener() {
		@Override
		public void onError(Platform platform, int i, Throwable throwable) {
			// An error for a missing WeChat or QQ client asks the user to install that app; the
			// QZone package has its own QQClientNotExistException class. Any other error gives the
			// generic failure toast.
			if (throwable instanceof WechatClientNotExistException)
				showToast(StringResources.getString(R.string.qingxiananzhuangweixinzajinxingfenxiang));
			else if (throwable instanceof QQClientNotExistException)
				showToast(StringResources.getString(R.string.qingxiananzhuangqqzaijinxingfenxiang));
			else if (throwable instanceof cn.sharesdk.tencent.qzone.QQClientNotExistException)
				showToast(StringResources.getString(R.string.qingxiananzhuangqqzaijinxingfenxiang));
			else
				showToast(StringResources.getString(R.string.fenxiangshibai));
		}

		@Override
		public void onComplete(Platform platform, int i,
				HashMap<String, Object> hashMap) {
			showToast(StringResources.getString(R.string.fenxiangchenggong));
		}

		// Cancelling a share shows no message.
		@Override
		public void onCancel(Platform platform, int i) {
		};
	};
}
