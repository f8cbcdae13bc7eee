/*
 * Last step of creating an enterprise: takes the creator's name from the shared guest info and the
 * enterprise's full name from the field. On success it stores the returned login through
 * UserSessionManager and opens the loading page. initialize inflates whatever getLayoutId returns,
 * and bindData loads the guest, so a subclass changes the layout and the source of the name by
 * overriding getLayoutId and getRealName. The guest's uid and phone number are read here and come
 * from earlier pages.
 */
package com.talnodex.user.page.createEnt;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.user.base.UserBaseActivity;
import com.talnodex.user.data.entity.GuestInfo;
import com.talnodex.user.navigation.UserNavigator;
import com.talnodex.user.request.api.GuestRequest;
import com.talnodex.user.request.api.LoginRequest;
import com.talnodex.user.request.entity.LoginResult2;
import com.talnodex.user.util.UserSessionManager;

/**
 * 创建企业：输入企业全称(姓名已在访客信息中)。创建成功即以企业管理员登录，进入加载页
 */
public class CreateEntInputEntNameActivity extends UserBaseActivity implements View.OnClickListener {

    protected EditText etEntName;
    protected GuestInfo guest;

    @Override
    protected void initialize() {
        // Inflates getLayoutId instead of a fixed layout, so a subclass's layout with extra fields
        // is in place before the views below are looked up.
        setContentView(getLayoutId());
        etEntName = (EditText) findViewById(R.id.et_ent_name);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.bt_create).setOnClickListener(this);
    }

    protected int getLayoutId() {
        return R.layout.activity_create_ent_input_ent_name;
    }

    @Override
    protected void bindData() {
        guest = GuestInfo.getGuest();
    }

    /**
     * 创建者的姓名
     */
    protected String getRealName() {
        return guest.getRealName();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_back) {
            finish();
        } else if (id == R.id.bt_create) {
            String realName = getRealName();
            String entName = etEntName.getText().toString().trim();
            if (TextUtils.isEmpty(realName)) {
                showAlertMessage(StringResources.getString(R.string.qingshuruxingming));
                return;
            }
            if (TextUtils.isEmpty(entName)) {
                showAlertMessage(StringResources.getString(R.string.qingshuruqiyequancheng));
                return;
            }
            // Writes the checked name back to the guest, so a name typed in a subclass's field is
            // kept; for this class it stores the same value again.
            guest.setRealName(realName);
            createEnterprise(realName, entName);
        }
    }

    private void createEnterprise(String realName, String entName) {
        // Read before the request, so the login is recorded under the guest's phone number rather
        // than the phone argument the callbacks receive.
        final String phoneNumber = guest.getPhoneNumber();
        showLoading();
        GuestRequest.createEnterprise(this, guest.getUid(), phoneNumber, realName, entName, new LoginRequest.LoginCallback() {
            @Override
            public void onFinish(String phone) {
                // Only this callback dismisses the loading indicator; none of the outcome
                // callbacks below dismiss it.
                dismissLoading();
            }

            @Override
            public void onSuccess(String phone, LoginResult2 loginResult) {
                // Null is passed where a password could go, since this flow collects none.
                UserSessionManager.onLoginSuccess(activity, phoneNumber, null, loginResult);
                UserNavigator.openLoading(activity);
                finish();
            }

            @Override
            public void onAccountNotExist() {
                showAlertMessage(StringResources.getString(R.string.zhanghaobucunzai));
            }

            @Override
            public void onRequestError(String message) {
                showAlertMessage(message);
            }

            @Override
            public void onAccountError(String message) {
                showAlertMessage(message);
            }

            @Override
            public void onFailureWithCode(int code, boolean connectFailed, String message) {
                // Prefixes the server's message with a connection-failure text; code and
                // connectFailed are not used.
                showAlertMessage(StringResources.getString(R.string.fuwuqilianjieshibai) + message);
            }
        });
    }
}
