package com.talnodex.user.page.joinEnt;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.mgm.R;
import com.talnodex.user.base.UserBaseActivity;
import com.talnodex.user.data.entity.GuestInfo;
import com.talnodex.user.data.entity.JoinApplyEntity;
import com.talnodex.user.data.userdata.VerifyCodeScene;
import com.talnodex.user.navigation.UserNavigator;
import com.talnodex.user.request.api.GuestRequest;
import com.talnodex.user.util.UserSessionManager;
import com.talnodex.user.verifycode.VerifyCodeSender;

/**
 * 未注册的手机号加入企业：用短信验证码注册(姓名、密码)并同时提交加入申请，之后到申请状态页
 */
public class RegisterAndApplyJoinEntActivity extends UserBaseActivity implements View.OnClickListener {

    private TextView tvPhoneNumber;
    private EditText etVerifyCode;
    private EditText etName;
    private EditText etPassword;
    private EditText etRemark;
    private VerifyCodeSender sender;
    private GuestInfo guest;

    @Override
    protected void initialize() {
        setContentView(R.layout.activity_register_and_apply_join_ent);
        tvPhoneNumber = (TextView) findViewById(R.id.tv_phone_number);
        etVerifyCode = (EditText) findViewById(R.id.et_verify_code);
        etName = (EditText) findViewById(R.id.et_name);
        etPassword = (EditText) findViewById(R.id.et_password);
        etRemark = (EditText) findViewById(R.id.et_remark);
        TextView tvSendVerifyCode = (TextView) findViewById(R.id.tv_send_verify_code);
        sender = new VerifyCodeSender(this, tvSendVerifyCode, VerifyCodeScene.REGISTER);
        tvSendVerifyCode.setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.bt_submit).setOnClickListener(this);
    }

    @Override
    protected void bindData() {
        guest = GuestInfo.getGuest();
        tvPhoneNumber.setText(guest.getPhoneNumber());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_back) {
            finish();
        } else if (id == R.id.tv_send_verify_code) {
            sender.send(guest.getPhoneNumber());
        } else if (id == R.id.bt_submit) {
            submit();
        }
    }

    private void submit() {
        String verifyCode = etVerifyCode.getText().toString().trim();
        String name = etName.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        if (TextUtils.isEmpty(verifyCode)) {
            showAlertMessage(StringResources.getString(R.string.qingshuruyanzhengma));
            return;
        }
        if (TextUtils.isEmpty(name)) {
            showAlertMessage(StringResources.getString(R.string.qingshuruxingming));
            return;
        }
        if (!UserSessionManager.isValidPassword(password)) {
            showAlertMessage(StringResources.getString(R.string.mimageshibuzhengque_qingzhong));
            return;
        }
        final String phoneNumber = guest.getPhoneNumber();
        final String entCode = guest.getEntCode();
        showLoading();
        GuestRequest.registerAndApplyJoin(this, phoneNumber, verifyCode, password, name, entCode, guest.getDeptCode(),
                etRemark.getText().toString().trim(), new DataCallback<JoinApplyEntity>() {
                    @Override
                    public void onSuccess(JoinApplyEntity data) {
                        dismissLoading();
                        UserNavigator.openApplyStatus(activity, phoneNumber, entCode);
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        dismissLoading();
                        showAlertMessage(message);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        sender.cancel();
        super.onDestroy();
    }
}
