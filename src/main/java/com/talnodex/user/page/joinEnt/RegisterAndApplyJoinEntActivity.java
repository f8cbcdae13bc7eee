/*
 * Register-and-apply page for a phone number that is not yet registered. The phone number comes
 * from the guest info and is only displayed, so getPhoneNumber and sendVerifyCode are overridden
 * to use it without the base page's phone check. submit validates the code, name and password,
 * then sends registration and the join request for the guest's enterprise code and department in
 * one call. On success it opens the status page.
 */
package com.talnodex.user.page.joinEnt;

import android.widget.EditText;
import android.widget.TextView;

import com.talnodex.base.callback.DataCallback;
import com.talnodex.mgm.R;
import com.talnodex.user.base.VerifyCodePageActivity;
import com.talnodex.user.data.entity.GuestInfo;
import com.talnodex.user.data.entity.JoinApplyEntity;
import com.talnodex.user.data.userdata.VerifyCodeScene;
import com.talnodex.user.navigation.UserNavigator;
import com.talnodex.user.request.api.GuestRequest;

/**
 * 未注册的手机号加入企业：用短信验证码注册(姓名、密码)并同时提交加入申请，之后到申请状态页
 */
public class RegisterAndApplyJoinEntActivity extends VerifyCodePageActivity {

    private TextView tvPhoneNumber;
    private EditText etName;
    private EditText etPassword;
    private EditText etRemark;
    private GuestInfo guest;

    @Override
    protected void initialize() {
        setContentView(R.layout.activity_register_and_apply_join_ent);
        tvPhoneNumber = (TextView) findViewById(R.id.tv_phone_number);
        etName = (EditText) findViewById(R.id.et_name);
        etPassword = (EditText) findViewById(R.id.et_password);
        etRemark = (EditText) findViewById(R.id.et_remark);
        // Uses the register scene, as RegisterActivity does.
        initVerifyCodeViews(VerifyCodeScene.REGISTER, R.id.bt_submit);
    }

    @Override
    protected void bindData() {
        guest = GuestInfo.getGuest();
        tvPhoneNumber.setText(guest.getPhoneNumber());
    }

    @Override
    protected String getPhoneNumber() {
        return guest.getPhoneNumber();
    }

    /**
     * 手机号来自前一页, 不再校验
     */
    @Override
    protected void sendVerifyCode() {
        sender.send(getPhoneNumber());
    }

    @Override
    protected void submit() {
        String verifyCode = etVerifyCode.getText().toString().trim();
        String name = etName.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        // No phone check here, unlike RegisterActivity, since the number cannot be edited on this
        // page.
        if (!checkVerifyCode(verifyCode) || !checkNameAndPassword(name, password)) {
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
}
