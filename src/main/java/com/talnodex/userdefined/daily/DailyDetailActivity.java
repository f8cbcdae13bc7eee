/*
 * Shows a single log record: the body in a WebViewFragment, a comments fragment, a work-record
 * fragment, and previous/next buttons that move among logs matching the type, template and
 * employee filter. If launched from the widget while logged out, it hands off to the splash
 * screen. Otherwise loadDetail asks the presenter for the record. Message 50 brings it to
 * showRecord, which builds the page and fragments and calls checkEditSync; message 54 then toggles
 * the edit entry in the action dialog. Previous/next first look up the adjacent record locally.
 * For next, a miss fetches one more page and retries when message 6 arrives. CardChangeEvent posts
 * on EventBus reload the current record.
 */
package com.talnodex.userdefined.daily;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.StringResources;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.api.h5.buildin.loading.LoadingHelper;
import com.talnodex.api.h5.buildin.loading.LoadingView;
import com.talnodex.comment.CommentBaseActivity;
import com.talnodex.comment.fragment.CommentFragment;
import com.talnodex.comment.repository.CommentCodeApi;
import com.talnodex.comment.repository.CommentPresenter;
import com.talnodex.config.AppConfig;
import com.talnodex.data.UserInfo;
import com.talnodex.data.UserSession;
import com.talnodex.db.entity.TemplateDetail;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.im.share.ShareActivity;
import com.talnodex.log.Logger;
import com.talnodex.lib.authority.annotation.AuthorityRule;
import com.talnodex.mgm.R;
import com.talnodex.plugin.PluginManager;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.js.entity.LogPageParam;
import com.talnodex.plugin.template.TemplateJsonUtil;
import com.talnodex.plugin.template.TemplateManager;
import com.talnodex.plugin.template.model.CardChangeEvent;
import com.talnodex.plugin.template.model.TemplateRecord;
import com.talnodex.serverstate.widget.ServerUpdatingView;
import com.talnodex.splash.SplashActivity;
import com.talnodex.util.ActivityStackManager;
import com.talnodex.widget.dialog.OperationDialog;
import com.talnodex.work.permission.PermissionChecker2;

import de.greenrobot.event.EventBus;

@AuthorityRule("M_JOURNEL")
public class DailyDetailActivity extends CommentBaseActivity implements View.OnClickListener, LoadingView {

	private WebViewFragment webFragment;

	private View loadingView;
	private LoadingHelper jsBridge;

	private TemplateRecord currentRecord;
	private String detailId;
	private String templateId;
	private String type;
	private String logType;
	private String employeeCode;
	private String pendingOperate;
	private String openComment;
	private String fromFlag;

	/**
	 * Set after one fetch for the following page. If the retry still finds nothing, showNext then
	 * shows a toast instead of fetching again. It is cleared once a next record is found.
	 */
	private boolean requestedNext;

	private DailyManager presenter;

	private Dialog progressDialog;

	private String shareCard;
	private OperationDialog actionDialog;
	private TextView titleView;
	private ImageView rightButton;

	private RelativeLayout preDailyLayout;
	private RelativeLayout nextDailyLayout;
	private ScrollView scrollView;
	private LinearLayout functionsLayout;

	private CommentFragment commentFragment;
	private WorkRecordItemFragment workRecordFragment;

	private ServerUpdatingView serverUpdatingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the authority check fails, neither the layout nor any field is set up.
		if (checkAuthority()) {
			setContentView(R.layout.activity_daily_detail);
			initViews();
		}
	}

	/**
	 * Reuses a fragment already in the container, such as one restored by the fragment manager.
	 * PERFORMCLICK is true only when openComment equals "btn_type_comment".
	 * commitAllowingStateLoss lets the add go through even after the state has been saved.
	 */
	private void initCommentFragment() {
		commentFragment = (CommentFragment) getSupportFragmentManager().findFragmentById(R.id.layout_comment);
		if (null == commentFragment) {
			commentFragment = CommentFragment.newInstance();
			Bundle args = new Bundle();
			args.putBoolean("PERFORMCLICK", "btn_type_comment".equals(openComment));
			commentFragment.setArguments(args);
		}
		if (!commentFragment.isAdded()) {
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.layout_comment, commentFragment)
					.commitAllowingStateLoss();
		}
	}

	private void initWorkRecordFragment() {
		workRecordFragment = (WorkRecordItemFragment) getSupportFragmentManager().findFragmentById(R.id.layout_work_record);
		if (null == workRecordFragment) {
			workRecordFragment = new WorkRecordItemFragment();
			Bundle args = new Bundle();
			args.putString("detailId", detailId);
			workRecordFragment.setArguments(args);
		}
		if (!workRecordFragment.isAdded()) {
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.layout_work_record, workRecordFragment)
					.commitAllowingStateLoss();
		}
	}

	/**
	 * Puts the new detailId into the existing argument bundle and refreshes. It relies on the
	 * arguments set in initWorkRecordFragment being present.
	 */
	private void refreshWorkRecordArgs() {
		if (null != workRecordFragment) {
			Bundle args = new Bundle();
			args.putString("detailId", detailId);
			workRecordFragment.getArguments().putAll(args);
			workRecordFragment.refresh();
		}
	}

	private void initViews() {
		// A widget launch without a login goes to the splash screen and finishes, skipping all
		// setup below.
		fromFlag = getIntent().getStringExtra("PARAM_FLAG_FROM");
		if (TextUtils.equals("param_flag_widget", fromFlag)
				&& !UserSession.getInstance().isLoggedIn()) {
			Intent intent = new Intent(this, SplashActivity.class);
			startActivity(intent);
			finish();
		} else {
			presenter = new DailyManager(uiHandler);

			((TextView) findViewById(R.id.top_left_text)).setOnClickListener(this);

			titleView = ((TextView) findViewById(R.id.top_activity_name));
			rightButton = (ImageView) findViewById(R.id.top_right_text);
			rightButton.setImageResource(R.drawable.common_more_drawable);
			rightButton.setVisibility(View.INVISIBLE);

			scrollView = (ScrollView) findViewById(com.talnodex.R.id.scrollView);
			functionsLayout = (LinearLayout) findViewById(R.id.functions);
			preDailyLayout = (RelativeLayout) findViewById(R.id.pre_daily);
			nextDailyLayout = (RelativeLayout) findViewById(R.id.next_daily);

			loadingView = findViewById(R.id.h5_loading);
			jsBridge = new LoadingHelper(this);

			// 获取参数
			detailId = getIntent().getStringExtra("detailId");
			type = getIntent().getStringExtra("type");
			employeeCode = getIntent().getStringExtra("employeeCode");
			templateId = getIntent().getStringExtra("templateId");
			pendingOperate = getIntent().getStringExtra("pendingoperate");
			openComment = getIntent().getStringExtra("openComment");
			// The previous/next bar is hidden only when the extra is explicitly false; the default
			// is to show it.
			if (!getIntent().getBooleanExtra("isShowNextOrPre", true)) functionsLayout.setVisibility(View.GONE);
			logType = getIntent().getStringExtra("logType");

			// 显示日志内容
			if (!TextUtils.isEmpty(detailId)) {
				loadDetail(detailId);
				serverUpdatingView = (ServerUpdatingView) findViewById(R.id.no_service_view);
				serverUpdatingView.setRefreshEnable(false);
				EventBus.getDefault().register(this);
			}
		}
	}

	/**
	 * Does nothing if the record or its template is null. The action dialog is built once and
	 * reused. A non-empty share card decides whether the more button shows. The web fragment is
	 * replaced on each call, and the two side fragments are only added if they are not already
	 * present.
	 */
	private void showRecord(final TemplateRecord record) {
		if (null == record || null == record.summary.template) {
			return;
		}
		if (null == actionDialog) {
			actionDialog = new OperationDialog(this, R.layout.activity_daily_detail_dialog, true);
		}
		currentRecord = record;

		// 加载底部按钮
		preDailyLayout.setOnClickListener(this);
		nextDailyLayout.setOnClickListener(this);

		titleView.setText(record.summary.template.getTemplateName());

		shareCard = TemplateManager.buildLogCardJson(record);
		if (!TextUtils.isEmpty(shareCard)) {
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setOnClickListener(this);
		} else {
			rightButton.setVisibility(View.INVISIBLE);
		}

		// 显示详情
		webFragment = new WebViewFragment();
		webFragment.setPageListener(this);
		Bundle webParams = new Bundle();
		// The intent's logType wins over the record's own type. For example, an empty logType with
		// record.templateType "log" builds the URL for "log".
		String logTypeTemp = logType;
		if (TextUtils.isEmpty(logTypeTemp)) {
			logTypeTemp = record.templateType;
		}
		String url = AppConfig.buildDetailUrl(logTypeTemp, record.detailId, record.templateId, null);
		// If the URL builder returns empty, no "url" argument is passed to the fragment.
		if (!TextUtils.isEmpty(url)) {
			webParams.putString("url", url);
		}
		webParams.putBoolean("transparent", true);
		webFragment.setArguments(webParams);

		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.webViewContainer, webFragment)
				.commitAllowingStateLoss();

		initCommentFragment();
		initWorkRecordFragment();
		presenter.checkEditSync();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.top_left_text) {
			exitPage();
		} else if (id == R.id.pre_daily) {
			showPrevious();
		} else if (id == R.id.next_daily) {
			showNext();
		} else if (id == R.id.top_right_text && !TextUtils.isEmpty(shareCard)) {
			TextView share = (TextView) actionDialog.getChildView(R.id.share);
			share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(DailyDetailActivity.this, ShareActivity.class);
					intent.putExtra("start_mode", "start_mode_card");
					intent.putExtra("shareactivity_hide_othercompany_group", true); // 隐藏外部群组
					intent.putExtra("im_card", shareCard);
					startActivity(intent);
					actionDialog.dismissDialog();
				}
			});
			TextView edit = (TextView) actionDialog.getChildView(com.talnodex.api.R.id.edit);
			edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (currentRecord != null) {
						String url = AppConfig.buildEditUrl(currentRecord.templateId, currentRecord.detailId);
						PluginManager.openUrl(DailyDetailActivity.this, url);
						actionDialog.dismissDialog();
					}
				}
			});
			actionDialog.getChildView(com.talnodex.api.R.id.cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					actionDialog.dismissDialog();
				}
			});

			if (!PermissionChecker2.hasAuthority("M_CHAT_CONTACT")) {
				share.setVisibility(View.GONE);
			}

			actionDialog.showDialog();
		}
	}

	/**
	 * Previous only searches locally and never fetches; a miss shows a toast.
	 */
	private void showPrevious() {
		LogPageParam query = buildPreviousQuery();
		if (null != query) {
			TemplateDetail current = DailyManager.findAdjacentFiltered(query, type, templateId, employeeCode);
			if (null != current) {
				currentRecord = TemplateJsonUtil.convert(current, TemplateRecord.class);
				refreshRecord(currentRecord);
			} else {
				Toast.makeText(this, StringResources.getString(R.string.yijingshidiyifeng), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * On a local miss, the first call fetches logs after the current detailId. Message 6 then
	 * calls this again. A second miss shows a toast. Message 10 only logs, which leaves
	 * requestedNext true, so the next tap shows the toast without fetching.
	 */
	private void showNext() {
		LogPageParam query = buildNextQuery();
		if (null != query) {
			TemplateDetail current = DailyManager.findAdjacentFiltered(query, type, templateId, employeeCode);
			if (null != current) {
				currentRecord = TemplateJsonUtil.convert(current, TemplateRecord.class);
				if (requestedNext) {
					requestedNext = false;
				}
				refreshRecord(currentRecord);
			} else {
				if (!requestedNext) {
					loadRecordAndTemplate(query.detailId, type, employeeCode, templateId);
					requestedNext = true;
				} else {
					Toast.makeText(this, StringResources.getString(R.string.yijingshizuihouyifeng), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * The offset "1" asks for the record after detailId, of type "log". The result is null when
	 * there is no current id.
	 */
	private LogPageParam buildNextQuery() {
		if (TextUtils.isEmpty(detailId)) {
			return null;
		}
		LogPageParam query = new LogPageParam();
		query.offset = "1";
		query.templateType = "log";
		query.detailId = detailId;
		return query;
	}

	/**
	 * Same as the next query, but the offset "-1" asks for the record before detailId.
	 */
	private LogPageParam buildPreviousQuery() {
		if (TextUtils.isEmpty(detailId)) {
			return null;
		}
		LogPageParam query = new LogPageParam();
		query.offset = "-1";
		query.templateType = "log";
		query.detailId = detailId;
		return query;
	}

	/**
	 * The share card is built from currentRecord, while the title and URL come from record; every
	 * caller passes currentRecord. detailId is updated before anything is reloaded, so
	 * getRequestSpec and the work-record arguments follow the new record. The URL here always uses
	 * type "log". The web page and fragments reload only once showRecord has created webFragment.
	 */
	private void refreshRecord(final TemplateRecord record) {
		shareCard = TemplateManager.buildLogCardJson(currentRecord);
		if (!TextUtils.isEmpty(shareCard)) {
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setOnClickListener(this);
		} else {
			rightButton.setVisibility(View.INVISIBLE);
		}

		titleView.setText(record.summary.template.getTemplateName());
		String url;
		detailId = record.detailId;
		url = AppConfig.buildDetailUrl("log", detailId, record.templateId, null);
		if (webFragment != null) {
			webFragment.loadPageUrl(url);
			refreshWorkRecordArgs();
			if (null != commentFragment) {
				commentFragment.refreshComments();
			}
		}
		presenter.checkEditSync();
	}

	/**
	 * Setting the last id to detailId makes the fetch continue after the current record.
	 */
	private void loadRecordAndTemplate(String detailId, String type, String employeeCode, String templateId) {
		presenter.setLastMaxId(detailId);
		presenter.fetchLogs(type, templateId, employeeCode);
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		// Code 50 shows the loaded record. Code 51 only closes the progress dialog. Code 52 closes
		// it and shows a network-error toast. Code 12 swaps the scroll view for the
		// server-updating view when M_JOURNEL_DETAIL is under update.
		switch (msg.what) {
			case 6:
				showNext();
				break;
			case 10:
				Logger.debug("DailyDetailActivity", StringResources.getString(R.string.huoquxiayiyerizhideshihou));
				break;
			case 12:
				if (PermissionChecker2.isServerUpdating("M_JOURNEL_DETAIL")) {
					scrollView.setVisibility(View.GONE);
					serverUpdatingView.setVisibility(View.VISIBLE);
				}
				Logger.debug("DailyDetailActivity", StringResources.getString(R.string.huoquxiayiyerizhideshihou1));
				break;
			case 50:
				dismissProgress();
				showRecord((TemplateRecord) msg.obj);
				break;
			case 51:
				dismissProgress();
				break;
			case 52:
				dismissProgress();
				Toast.makeText(this,
						StringResources.getString(R.string.wangluoyichang_qingjianchawangluo1), Toast.LENGTH_SHORT).show();
				break;
			case 54:
				// Edit and its divider line show only when the sync result is true and the current
				// record's empCode equals the signed-in user's code.
				boolean enable = (boolean) msg.obj;
				if (actionDialog != null) {
					TextView edit = (TextView) actionDialog.getChildView(com.talnodex.api.R.id.edit);
					View lin = actionDialog.getChildView(R.id.edit_line);
					if (currentRecord != null && UserInfo.getUserInfo().getEmpCode().equals(currentRecord.empCode) && enable) {
						edit.setVisibility(View.VISIBLE);
						lin.setVisibility(View.VISIBLE);
					} else {
						edit.setVisibility(View.GONE);
						lin.setVisibility(View.GONE);
					}
				}
				break;
		}
	}

	@Override
	public ScrollView getScrollView() {
		return scrollView;
	}

	@Override
	public NestedScrollView getNestedScrollView() {
		return null;
	}

	@Override
	public CommentPresenter getRequestSpec() {
		// A new request is built on each call from the current detailId, so comments follow
		// previous/next navigation.
		return new CommentCodeApi(detailId);
	}

	private void showProgress() {
		if (null == progressDialog) {
			progressDialog = LoadingDialog.with(this).create(getResources().getString(R.string.log_in_show_progress_tips),
					getResources().getString(R.string.progress_title));
			progressDialog.setCancelable(false);
			// Even though the dialog is not cancelable, Back still dismisses it. Returning false
			// lets the key event continue.
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
						progressDialog.dismiss();
					}
					return false;
				}
			});
		}
		progressDialog.show();
	}

	private void dismissProgress() {
		if (null != progressDialog) {
			progressDialog.dismiss();
		}
	}

	private void loadDetail(String detailId) {
		if (!TextUtils.isEmpty(detailId)) {
			showProgress();
			presenter.loadDetailItem(detailId);
		}
	}

	@Override
	public void reset() {
		jsBridge.hideLoading();
	}

	@Override
	public void onUnbind() {

	}

	@Override
	public void onBind() {
		jsBridge.showLoading();
	}

	@Override
	public void onHide() {

	}

	@Override
	public void onShow() {

	}

	@Override
	public View getLoadingView() {
		return loadingView;
	}

	@Override
	public boolean isLoading() {
		// Reports loading as long as the activity is not finishing.
		return !isFinishing();
	}

	@Override
	public void onBackPressed() {
		exitPage();
	}

	/**
	 * EventBus calls this on the main thread. It does nothing until a record has been shown.
	 */
	public void onEventMainThread(CardChangeEvent cardEvent) {
		if(currentRecord!=null){
			refreshRecord(currentRecord);
		}
	}

	/**
	 * For a widget launch, control returns to DailyActivity. If it is already in the stack, the
	 * activities above it are cleared. Otherwise it starts alone when the main screen exists, or
	 * is started on top of a new main screen so that Back leads there. This page finishes in every
	 * case.
	 */
	private void exitPage() {
		if (TextUtils.equals("param_flag_widget", fromFlag)) {
			if (DailyActivity.class == null) {
				return;
			} else {
				if (ActivityStackManager.getInstance().contains(DailyActivity.class)) {
					Logger.info("tgtgtg", DailyActivity.class.getSimpleName() + "已经启动过");
					Intent intent = new Intent();
					intent.setClass(this, DailyActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else {
					if (ActivityStackManager.getInstance().contains(MainFragmentActivity.class)) {
						Intent intent = new Intent(this, DailyActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						startActivity(intent);
					} else {
						Intent[] intents = new Intent[2];
						intents[0] = new Intent(this, MainFragmentActivity.class);
						intents[0].setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						intents[1] = new Intent(this, DailyActivity.class);
						intents[1].setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						startActivities(intents);
					}
				}

			}
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
