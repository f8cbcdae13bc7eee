/*
 * Collects a colleague's name and mobile number, plus an optional department, and sends an
 * invitation request to the invite-colleague URL. The department code arrives as the "deptCode"
 * extra. Picking a node in the data picker can replace it; that result comes back through
 * onActivityResult under request code 1. submit validates the fields and calls inviteUser, whose
 * HTTP callbacks pass the outcome to uiHandler as a Message that handleMessage branches on. On the
 * two accepted result codes, finishWithResult stores the colleague locally and returns name and
 * tel to the caller, so it relies on submit having set those fields first.
 */
package com.talnodex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.config.AppConfig;
import com.talnodex.data.UserInfo;
import com.talnodex.db.dao.EmployeeDao2;
import com.talnodex.db.entity.ColleagueEntity;
import com.talnodex.db.entity.Department;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.mgm.R;
import com.talnodex.contact.DataManagerFactory;
import com.talnodex.plugin.notice.OrgNode;
import com.talnodex.treesift.datapicker.DataPickerBuilder;
import com.talnodex.treesift.datapicker.DataPickerLauncher;
import com.talnodex.user.util.UserSessionManager;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.widget.InfoDialogFragment;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class AddColleagueActionActivity extends UserTrackActivity implements View.OnClickListener {
    private EditText nameEdit, telEdit;
    /**
     * Department code sent with the invite. When null or empty, no deptCode parameter is sent and
     * the label shows the enterprise name instead.
     */
    private String deptCode;
    /**
     * Written by submit and read again by finishWithResult, so the saved and returned values are
     * the ones that were submitted, even if the fields are edited while the request runs.
     */
    private String name;
    private String tel;
    /**
     * Handle of the in-flight invite, kept so a repeated submit cancels the earlier request before
     * starting another.
     */
    private RequestHandle request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_colleague_action);
        // May be null when the caller passes no department; initViews and inviteUser treat null
        // and empty alike through TextUtils.isEmpty.
        deptCode = getIntent().getStringExtra("deptCode");
        initViews();

    }

    private void initViews() {
        findViewById(R.id.top_left_text).setOnClickListener(this);
        TextView rightBtn = (TextView) findViewById(R.id.top_right_text);
        rightBtn.setText(StringResources.getString(com.talnodex.api.R.string.queding));
        rightBtn.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.top_activity_name);
        title.setText(StringResources.getString(R.string.shoujihaoyaoqing));

        nameEdit = (EditText) findViewById(com.talnodex.api.R.id.name);
        telEdit = (EditText) findViewById(R.id.tel);
        findViewById(R.id.department_layout).setOnClickListener(this);
        TextView departmentText = (TextView) findViewById(R.id.department);
        // With no department code the label falls back to the enterprise name. A code with no
        // matching department leaves the label as laid out.
        if (TextUtils.isEmpty(deptCode)) {
            departmentText.setText(UserInfo.getUserInfo().getEntName());
        } else {
            Department dept = DataManagerFactory.createDepartmentRepository().getDepartmentByCode(deptCode);
            if (dept != null) {
                departmentText.setText(dept.getName());
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.top_left_text) {
            finish();
        } else if (id == R.id.top_right_text) {
            submit();
        } else if (id == R.id.department_layout) {
            // Single-choice picker capped at one node; the chosen node is read back in
            // onActivityResult under request code 1.
            DataPickerBuilder builder = DataPickerBuilder.create()
                    .setTitle(StringResources.getString(R.string.xuanzeshangjibumen)).setSelectType("1")
                    .setMultiSelect(false).setSearchEnabled(false)
                    .setMaxCount(1).setPickerType(4);
            DataPickerLauncher.startForResult(this, 1, builder.build());
        }
    }

    private void submit() {
        name = nameEdit.getText().toString();
        tel = telEdit.getText().toString();

        // Validation stops at the first failing field, so only one info dialog appears per tap,
        // tagged "name" or "phone".
        if (TextUtils.isEmpty(name)) {
            InfoDialogFragment.newInstance(StringResources.getString(R.string.qingtianxiezhengquedeyuangongxingming)).show(getSupportFragmentManager(), "name");
            return;
        }
        // An empty number and one rejected by UserSessionManager.isMobileNumber both lead to the
        // same phone dialog.
        if (TextUtils.isEmpty(tel) || !UserSessionManager.isMobileNumber(tel)) {
            InfoDialogFragment.newInstance(StringResources.getString(R.string.qingtianxiezhengquedeshoujihao)).show(getSupportFragmentManager(), "phone");
            return;
        }

        inviteUser(tel, name);
    }

    private void inviteUser(final String telPhone, String name) {
        // The loading dialog is made cancelable, and handleMessage dismisses it first for every
        // message it receives.
        LoadingDialog.getInstance(this)
                .show(getResources().getString(R.string.log_in_show_progress_tips),StringResources.getString(R.string.zhengzaichuli___));
        LoadingDialog.getInstance(this).setCancelable(true);
        // Cancels an earlier invite that is still running, so two invite requests are not left in
        // flight together.
        if (request != null && !request.isCancelled()) {
            request.cancel(true);
        }
        // type is always "1" here, the same value finishWithResult stores on the ColleagueEntity.
        RequestParamBuilder builder = RequestParamBuilder.create()
                .put("telPhone", (Object) telPhone)
                .put("entCode", (Object) UserInfo.getUserInfo().getEntCode())
                .put("userName", (Object) name)
                .put("type", (Object) "1");
        // deptCode is added only when set, so an invite without a department omits the key
        // entirely.
        if (!TextUtils.isEmpty(deptCode)) {
            builder.put("deptCode", (Object) deptCode);
        }
        RequestParams requestParams = builder.build();
        // Sent as GET. Both callbacks only hand a Message to uiHandler, so all view work happens
        // in handleMessage.
        request = SOSApplication.getInstance().getHttpClient().get(this, AppConfig.getInviteColleagueUrl(),
                requestParams, new RemoteResultHandler<JsonElement>() {
                    @Override
                    protected void onSuccess(RemoteResult<JsonElement> result, String url) {
                        handleResult(result, url);
                    }

                    protected void handleResult(RemoteResult<JsonElement> result, String url) {
                        Message message = uiHandler.obtainMessage();
                        message.obj = result;
                        // 0x66001 carries the RemoteResult; handleMessage casts msg.obj back to
                        // RemoteResult for this code.
                        message.what = 0x66001;
                        uiHandler.sendMessage(message);
                    }

                    @Override
                    protected void onFailure(int errorNo, boolean remind, String strMsg) {
                        Message message = uiHandler.obtainMessage();
                        message.obj = strMsg;
                        // 0x66003 carries only the failure text. handleMessage ignores that text
                        // and shows the generic network-error toast.
                        message.what = 0x66003;
                        uiHandler.sendMessage(message);
                    }
                });
    }

    @Override
    public void handleMessage(Message msg) {
        LoadingDialog.getInstance(this).dismiss();
        switch (msg.what) {
            case 0x66001:
                RemoteResult result = (RemoteResult) msg.obj;
                // The result string picks the outcome. "0" and "2" both save the colleague and
                // finish. "-10" opens ServerExpireActivity. "9", "10" and "11" show info dialogs
                // and keep the screen open. Anything else, including null, falls through to the
                // network-error toast.
                String code = result.getResult();
                if ("0".equals(code)) {// 邀请成功
                    ToastUtils.show(this, StringResources.getString(R.string.yaoqingchenggong));
                    finishWithResult();
                } else if ("2".equals(code)) {// 该账号已邀请
                    ToastUtils.show(this, StringResources.getString(R.string.gaizhanghaoyibeiyaoqing));
                    finishWithResult();
                } else if ("-10".equals(code)) {
                    ServerExpireActivity.start(this, StringResources.getString(R.string.zengjiaqiyeyuangongshuliang), getResources().getString(R.string.nopay_personnumlimit));
                } else if("9".equals(code) || "10".equals(code)) {
                    InfoDialogFragment.newInstance(StringResources.getString(R.string.gaiyonghuyijingshihongquanyonghu)).show(getSupportFragmentManager(), "confirm");
                } else if("11".equals(code)) {
                    InfoDialogFragment.newInstance(StringResources.getString(R.string.yishenqing_meitongyi)).show(getSupportFragmentManager(), "confirm");
                }  else {
                    showNetError();
                }
                break;
            case 0x66003:
                showNetError();
                break;
            default:
                break;
        }
    }

    /**
     * 返回结果给调用activity
     */
    public void finishWithResult() {
        // Saves the invited colleague through EmployeeDao2, then returns name and tel under the
        // extra keys that AddColleagueActivity reads back.
        ColleagueEntity colleague = new ColleagueEntity();
        colleague.setType("1");
        colleague.setName(name);
        colleague.setTelPhone(tel);
        new EmployeeDao2().save(colleague);
        Intent data = new Intent().putExtra("name", name).putExtra("tel", tel);
        setResult(RESULT_OK, data);
        finish();
    }

    protected void showNetError() {
        ToastUtils.show(this, getString(R.string.net_error));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 from the department picker is handled; a cancelled pick, null data
        // or an empty selection keeps the current deptCode.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // Only the first node is used, matching the picker's single-select, max-one
                    // setup.
                    ArrayList<OrgNode> nodes = (ArrayList<OrgNode>) data
                            .getSerializableExtra("ORG_TREE_SIFT_PARAMS_RESULT");
                    if (nodes != null && !nodes.isEmpty()) {
                        OrgNode node = nodes.get(0);
                        deptCode = node.getCode();
                        ((TextView) findViewById(R.id.department)).setText(node.getName());
                    }
                }
            }
        }
    }
}
