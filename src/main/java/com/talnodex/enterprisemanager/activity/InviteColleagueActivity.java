/*
 * Offers ways to bring colleagues into the current user's enterprise: QR code, shared invite text,
 * contact import or SMS, adding by phone and PC batch import. In department mode it also moves
 * chosen employees into the department named by the launching intent. onCreate reads the intent,
 * builds the views and sets up the entries, then starts loading employee counts;
 * onEmployeeLimitLoaded may then show a limit warning. The transfer flow runs
 * selectDepartmentEmployees, then onActivityResult, then submitTransfer, which flattens the picked
 * items with joinItemCodes and after confirmation hands them to DepartmentBatchChanger.
 * handleUiMessage receives the outcome and finishes with RESULT_OK on success.
 */
package com.talnodex.enterprisemanager.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.activity.AddColleagueActionActivity;
import com.talnodex.activity.QRCodeActivity;
import com.talnodex.activity.ServiceManagerActivity;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.config.AppConfig;
import com.talnodex.contact.DataManagerFactory;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Department;
import com.talnodex.db.entity.Employee;
import com.talnodex.enterprisemanager.entity.EmployeeLimitResult;
import com.talnodex.enterprisemanager.view.EmployeeLimitListener;
import com.talnodex.enterprisemanager.department.DepartmentBatchChanger;
import com.talnodex.enterprisemanager.presenter.EnterpriseManagerPresenter;
import com.talnodex.enterprisemanager.uitls.ConnectionManager;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.im.phone_contact.invite.PhoneContactImportActivity;
import com.talnodex.mgm.R;
import com.talnodex.treesift.datapicker.DataPickerBuilder;
import com.talnodex.treesift.datapicker.DataPickerLauncher;
import com.talnodex.treesift.datapicker.helper.DataPickerHelper;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.DeviceUtil;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.widget.dialog.AlertDialogHelper;
import com.talnodex.widget.popMenu.entity.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请同事页面
 */
public class InviteColleagueActivity extends UserTrackActivity implements View.OnClickListener, EmployeeLimitListener {

	/**
	 * Created in initData with uiHandler; submitTransfer only calls it when it is non-null.
	 */
	private DepartmentBatchChanger invitePresenter;
	// 邀请同事还是添加下属同事,默认是邀请同事
	private boolean isDeptMode;
	/**
	 * These empty defaults are replaced whenever an intent exists, and getStringExtra returns null
	 * for a missing extra, so later code may see null here.
	 */
	private String deptCode = "";
	private String deptName = "";
	private TextView tipView;
	// 员工数量页面
	private Dialog employeeLimitDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		initView();
		initEntries();
	}

	/**
	 * Must run before initEntries, because isDeptMode and deptName decide which entries appear and
	 * how they read.
	 */
	private void initData() {
		Intent i = getIntent();
		if (null != i) {
			deptCode = i.getStringExtra("deptCode");
			isDeptMode = i.getBooleanExtra("isDept", false);
			deptName = i.getStringExtra("deptName");
		}
		// The changer reports through uiHandler, and handleUiMessage receives its 1001 and 1002
		// messages.
		invitePresenter = new DepartmentBatchChanger(uiHandler);

	}

	/**
	 * The tip line keeps its layout text and appends the user's enterprise code, so the code is
	 * visible on screen next to the invite options.
	 */
	private void initView() {
		setContentView(R.layout.activity_invite_colleague);
		// 返回 点击事件
		findViewById(R.id.top_left_text).setOnClickListener(this);
		findViewById(R.id.top_right_text).setVisibility(View.GONE);
		tipView = (TextView) findViewById(R.id.tip);
		String tip = tipView.getText().toString() + UserInfo.getUserInfo().getUserEntCode();
		tipView.setText(tip);
	}

	/**
	 * The enterprise edition shows five entries; otherwise contact_import is turned into an SMS
	 * entry and the phone and batch entries are hidden. Department mode adds the
	 * batch_assign_department entry, whose description ends with deptName. Finally, employee
	 * counts are requested with this activity, an EmployeeLimitListener, passed in, and
	 * onEmployeeLimitLoaded handles them.
	 */
	private void initEntries() {
		setupEntry(R.id.qr_code, R.drawable.communicate_invitation_scancode, StringResources.getString(R.string.erweima),
                StringResources.getString(R.string.saoyisaojiaruqiye));
		setupEntry(R.id.send_invite_url, R.drawable.communicate_invitation_sentlink,
				StringResources.getString(R.string.fasongyaoqinglianjie), StringResources.getString(R.string.kefenxiangzhiQQ_weixin_));
		if (AppConfig.isEnterpriseEdition()) {
			setupEntry(R.id.contact_import, R.drawable.communicate_invitation_adrressbook,
                    StringResources.getString(R.string.tongxunludaoru), StringResources.getString(R.string.shoujitongxunlukuaisuxuanzetong));
			setupEntry(R.id.add_colleague, R.drawable.communicate_invitation_handin,
                    StringResources.getString(R.string.shoujihaoyaoqing), StringResources.getString(R.string.tianxieshoujihaoliji));
			setupEntry(R.id.html_batch_import, R.drawable.communicate_invitation_webinport,  "PC端批量导入", StringResources.getString(R.string.kuaisudaorugongsitongxunlu_));
		} else {
			setupEntry(R.id.contact_import, R.drawable.communicate_invitation_message,
					StringResources.getString(R.string.duanxinyaoqing), StringResources.getString(R.string.shoujitongxunlukuaisuxuanzecheng));
			findViewById(com.talnodex.R.id.line3).setVisibility(View.GONE);
			findViewById(R.id.line4).setVisibility(View.GONE);
			findViewById(R.id.add_colleague).setVisibility(View.GONE);
			findViewById(R.id.html_batch_import).setVisibility(View.GONE);
		}
		if (isDeptMode) {
			// 下属同事
			((TextView) findViewById(R.id.top_activity_name)).setText(StringResources.getString(R.string.tianjiayuangong));
			setupEntry(R.id.batch_assign_department, R.drawable.batch_assign_department_icon,
					StringResources.getString(R.string.xuanzexiashuyuangong), StringResources.getString(R.string.xuanzeyuangongzhuanyizhi_) + deptName + "]");
		} else {
			// 邀请同事
			((TextView) findViewById(R.id.top_activity_name)).setText(StringResources.getString(R.string.yaoqingtongshi));
			findViewById(R.id.line0).setVisibility(View.GONE);
			findViewById(R.id.batch_assign_department).setVisibility(View.GONE);
		}
		// 获取可邀请的员工数量
		new EnterpriseManagerPresenter(this).loadStatistics(this);
	}

	/**
	 * 设置item的信息
	 *
	 * @param res  R.id
	 * @param imgId  R.drawable
	 * @param titleValue   标题
	 * @param descValue  description
	 */
	private void setupEntry(int res, int imgId, String titleValue, String descValue) {
		// Each entry is an included row that must contain avatar, name and desc views. The row
		// itself gets this activity as its click listener, so onClick sees the row's id.
		View parent = findViewById(res);
		((ImageView) parent.findViewById(R.id.avatar)).setImageResource(imgId);
		((TextView) parent.findViewById(com.talnodex.api.R.id.name)).setText(titleValue);
		((TextView) parent.findViewById(R.id.desc)).setText(descValue);
		parent.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.top_left_text) { // 返回
			finish();
		} else if (id == R.id.qr_code) { // 二维码
			openQrCode();
		} else if (id == R.id.send_invite_url) { // 发送邀请下载链接
			sendInviteLink();
		} else if (id == R.id.contact_import) { // 通讯录导入
			// A trial enterprise gets only an alert for contact import and phone adding; the other
			// entries stay usable.
			if(AppConfig.isTrialEnterprise()){
				AlertDialogHelper.show(this,StringResources.getString(R.string.shiyongqiyebukeyong));
			}else {
				importContacts();
			}
		} else if (id == R.id.add_colleague) { // 手机号邀请
			if(AppConfig.isTrialEnterprise()){
				AlertDialogHelper.show(this,StringResources.getString(R.string.shiyongqiyebukeyong));
			}else {
				addByPhone();
			}
		} else if (id == R.id.html_batch_import) { // PC端批量导入
			openBatchImport();
		} else if (id == R.id.batch_assign_department) { // 选择下属员工
			selectDepartmentEmployees();
		}
	}

	private void openQrCode() {
		Intent i = new Intent(this, QRCodeActivity.class);
		i.putExtra("deptCode", deptCode);
		startActivity(i);
	}

	private void sendInviteLink() {
		String invitorName = UserInfo.getUserInfo().getName();
		String entCode = UserInfo.getUserInfo().getUserEntCode();
		String text = invitorName + StringResources.getString(R.string.yaoqingninjiaru_) + UserInfo.getUserInfo().getEntName()
				+ StringResources.getString(R.string._deqiyeAPP_qiye) + entCode;
		// The shared text joins the inviter's name, the enterprise name and the enterprise code
		// between string resources.
		DensityUtil.share(this, text, "", StringResources.getString(R.string.lijijiaru_hetongshiyiqi), "", "", "", "", "");
	}

	private void importContacts() {
		if (AppConfig.isEnterpriseEdition()) {
			Intent i = new Intent(this, PhoneContactImportActivity.class);
			i.putExtra("deptCode", deptCode);
			startActivity(i);
		} else {
			// Outside the enterprise edition, a smsto: URI with no recipient opens the SMS
			// composer, and sms_body pre-fills it with the text from buildInviteMessage.
			Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("smsto:"));
			sendIntent.putExtra("sms_body", buildInviteMessage());
			startActivity(sendIntent);
		}

	}

	/**
	 * Picks one of two fixed download addresses, depending on DeviceUtil.isPrimaryApp().
	 */
	private String getInviteUrl() {
		String url;
		if (DeviceUtil.isPrimaryApp()) {
			url = "http://app.download.example/wq/";
		} else {
			url = "http://app.download.example/mm/";
		}
		return url;
	}

	/**
	 * The message ends with the enterprise code, which the invitee enters after installing the app
	 * to join.
	 */
	private String buildInviteMessage() {
		String url = getInviteUrl();
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(UserInfo.getUserInfo().getName()).append(StringResources.getString(R.string.yaoqingninjiaru_));
		stringBuilder.append(UserInfo.getUserInfo().getEntName()).append(StringResources.getString(R.string._deAPP_dakai));
		stringBuilder.append(url).append(" 下载，打开APP点击加入已有企业，验证本手机号，输入企业代码");
		stringBuilder.append(UserInfo.getUserInfo().getUserEntCode()).append("，即可加入企业");
		return stringBuilder.toString();
	}

	private void addByPhone() {
		Intent i = new Intent(this, AddColleagueActionActivity.class);
		// TextUtils.isEmpty also covers the null case, so no deptCode extra is sent when none was
		// passed in. openQrCode does not check this and passes the value as is.
		if (!TextUtils.isEmpty(deptCode)) {
			i.putExtra("deptCode", deptCode);
		}
		startActivity(i);
	}

	private void openBatchImport() {
		Intent i = new Intent(this, BatchImportEmployeeActivity.class);
		startActivity(i);
	}

	private void selectDepartmentEmployees() {
		List<MenuItem> items = new ArrayList<MenuItem>();
		// When a department is known, its item is passed to the picker as preselected.
		if (!TextUtils.isEmpty(deptCode)) {
			items.add(DataManagerFactory.createDataManager().toMenuItem(
					DataManagerFactory.createDepartmentRepository().getByCode(deptCode)));
		}

		// Request code 1 must match the check in onActivityResult. The picker allows multiple
		// picks across levels, up to 10. The org code is empty in the enterprise edition and is
		// the user's org code otherwise.
		DataPickerLauncher.start(this, 1,
                DataPickerBuilder.create().setTitle(StringResources.getString(R.string.zhuanyiyuangongzhi) + deptName).setSelectedItems(items).setSingleSelect(false)
				.setOrgCode(AppConfig.isEnterpriseEdition() ? "" : UserInfo.getUserInfo().getOrgCode()).setMultiLevel(true).setType(1)
				.setChooseLimit(10).build());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result, or null data, is ignored.
		if (resultCode == DataPickerHelper.RESULT_MENU_ITEMS && requestCode == 1) {
			// The picked items come back as a serializable ArrayList under result_data.
			if (data != null) {
				ArrayList<MenuItem> selectedItems = (ArrayList<MenuItem>)  data.getSerializableExtra("result_data");
				this.submitTransfer(selectedItems);
			}
		}
	}

	private void submitTransfer(final List<MenuItem> departments) {
		// An empty or null list does nothing, so no dialog is shown.
		if (!CollectionUtils.isEmpty(departments)) {
			// 转换一下部门
			final String itemCodes = joinItemCodes(departments);
			if (TextUtils.isEmpty(itemCodes)) return;
			// The count shown in the confirm dialog is the number of flattened codes. For example,
			// the codes e1,e2,e3 give 3.
			int len = itemCodes.split(",").length;
			if (len == 0) return;
			// Nothing is sent until the user confirms. The cancel callback is empty, so cancelling
			// just closes the dialog.
			LoadingDialog.getInstance(this)
					.showConfirmDialog(null, StringResources.getString(R.string.qingquerenzhuanyizhi) + deptName + "\n" + StringResources.getString(R.string.gong) + len
							+ StringResources.getString(com.talnodex.api.R.string.ren), StringResources.getString(com.talnodex.api.R.string.queding),
							new LoadingDialog.DialogCallback() {

								@Override
								public void onClick() {
									ConnectionManager connectionManager = ConnectionManager.getInstance(getApplicationContext());
									// Without a network connection only a toast appears and
									// nothing is sent. With one, the request is sent first and the
									// progress dialog is shown; it is dismissed in onSubmitSuccess
									// or onSubmitFailure.
									if (connectionManager.isNetworkAvailable()) {
										if (null != invitePresenter) {
											invitePresenter.batchChangeParent(itemCodes, deptCode);
											InviteColleagueActivity.this.showProgressDialog(StringResources.getString(R.string.zhengzaitijiao));
										}
									} else {
										ToastUtils.show(InviteColleagueActivity.this, StringResources.getString(R.string.wangluoyichang_qingjianchawangluo));
									}
								}
							}, StringResources.getString(R.string.quxiao), new LoadingDialog.DialogCallback() {
								@Override
								public void onClick() {

								}
							});
		}
	}

	/**
	 * Builds a comma-separated code list. Items with children are replaced by the codes of their
	 * child departments and of the department's own employees, expanded recursively. The parent
	 * item's code is not included. Empty codes are skipped. For example, a leaf e1 plus a parent
	 * holding employees e2 and e3 gives e1,e2,e3.
	 */
	private static String joinItemCodes(List<MenuItem> data) {
		if (CollectionUtils.isEmpty(data)) {
			return "";
		}
		StringBuilder builder = new StringBuilder();
		for (MenuItem menuItem : data) {
			String code = "";
			if (menuItem.isHasChild()) {
				List<Department> list = DataManagerFactory.createDepartmentRepository().getChildren(menuItem.getCode());
				List<Employee> empList = DataManagerFactory.createEmployeeRepository().getByDeptCode(menuItem.getCode());
				List<MenuItem> inList = DataManagerFactory.createDataManager().departmentsToMenuItems(list);
				inList.addAll(DataManagerFactory.createDataManager().employeesToMenuItems(empList));
				code = joinItemCodes(inList);
			} else {
				code = menuItem.getCode();
			}
			if (!TextUtils.isEmpty(code)) {
				builder.append(code).append(",");
			}
		}
		String result = builder.toString();
		// Every appended code is followed by a comma, so only the final one is trimmed; a list
		// with no codes yields an empty string.
		if (result.endsWith(",")) {
			result = result.substring(0, result.length() - 1);
		}
		return result;
	}

	@Override
	public void handleUiMessage(Message msg) {
		switch (msg.what) {
			// Only the two batch-change outcomes are handled; any other message is ignored.
			case DepartmentBatchChanger.MSG_BATCH_CAHNGE_PARENT_DEPARTMENT_SUCCESS:
				onSubmitSuccess();
				break;
			case DepartmentBatchChanger.MSG_BATCH_CAHNGE_PARENT_DEPARTMENT_FAIL:
				onSubmitFailure();
				break;
			default:
				break;
		}
	}

	/**
	 * result_status 0 together with RESULT_OK tells the caller the transfer succeeded before this
	 * screen closes.
	 */
	private void onSubmitSuccess() {
		dismissProgressDialog();
		ToastUtils.show(this, StringResources.getString(R.string.tijiaochenggong));
		// 返回到详情页面
		Intent i = new Intent();
		// 成功
		i.putExtra("result_status", 0);
		setResult(Activity.RESULT_OK, i);
		this.finish();
	}

	private void onSubmitFailure() {
		dismissProgressDialog();
		ToastUtils.show(this, StringResources.getString(R.string.tijiaoshibai));
	}

	public Dialog showProgressDialog(String message) {
		// When this activity is embedded in a parent, the loading dialog is tied to the parent
		// instead.
		Dialog dialog = LoadingDialog.getInstance(getParent() != null ? getParent() : this)
									 .showLoading(message);
		return dialog;
	}

	public void dismissProgressDialog() {
		// Resolves the context the same way as showProgressDialog, so dismissing reaches the same
		// LoadingDialog target that showing used.
		LoadingDialog.getInstance(getParent() != null ? getParent() : this)
					 .dismissLoading();
	}



	/**
	 * 员工数量
	 * @param result
     */
	@Override
	public void onEmployeeLimitLoaded(EmployeeLimitResult result) {
		long currentNum = result.getCurrentNum();  // 企业当前员工数量
		long count = result.getEntMaxEmployeeNum();  // 企业员工数量上限

		// A maximum of -1 skips the check entirely.
		if(count != -1L){
			// Warns when fewer than 5 places remain. For example, a maximum of 100 with 96
			// employees leaves 4 and shows the dialog, while 95 leaves 5 and does not.
			if((count - currentNum) < 5L){
				showEmployeeLimitDialog(currentNum,count);
			}
		}
	}

	/**
	 * 不可邀请提示dialog
	 */
	public void showEmployeeLimitDialog(long cur,long max){
		// The dialog, its texts and its buttons are built on the first call and reused on later
		// calls. "Know" only dismisses it, while the confirm button dismisses it and opens
		// ServiceManagerActivity.
		if(employeeLimitDialog == null){
			employeeLimitDialog = new Dialog(this, com.talnodex.api.R.style.DialogNoTitle);
			View dialogView = LayoutInflater.from(this).inflate(
                    R.layout.dialog_custom, null);

			// 提示语1
			TextView messageTv = (TextView) dialogView
					.findViewById(R.id.message_tv);
			messageTv.setText(StringResources.getString(R.string.qiyerenshujijiangdadaoshangxian));
			// 提示语2
			TextView messageOtherTv = (TextView) dialogView
					.findViewById(R.id.message_other_tv);
			messageOtherTv.setText(String.format(StringResources.getString(R.string.qiyerenshujijiangdadaoshangxian_),
                    String.valueOf(max),String.valueOf(cur)));

			// 取消按钮
			Button cancelButton = (Button) dialogView
					.findViewById(R.id.btn_cancel_dialog);
			cancelButton.setText(StringResources.getString(com.talnodex.api.R.string.zhidaole));
			// 确认按钮
			Button confirmButton = (Button) dialogView
					.findViewById(R.id.btn_confirm_dialog);
			confirmButton.setText(StringResources.getString(R.string.lianxikefu));
			cancelButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					employeeLimitDialog.dismiss();
				}
			});

			confirmButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					employeeLimitDialog.dismiss();
					Intent intent = new Intent(InviteColleagueActivity.this, ServiceManagerActivity.class);
					startActivity(intent);
				}
			});
			employeeLimitDialog.setContentView(dialogView);
		}
		employeeLimitDialog.show();
	}
}
