package com.talnodex.user.page.login.loginByPhoneNumber;

import com.talnodex.permission.PermissionRequester;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.talnodex.data.UserSession;
import com.talnodex.host.env.HostEnvType;
import com.talnodex.host.setting.HostSettingStore;
import com.talnodex.http.HQTOkHttpInterceptor;
import com.talnodex.lib.okhttp.OkHttpUtils;
import com.talnodex.mgm.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.tinker.manager.AppContextHolder;
import standin.backend.BackendServer;

/**
 * The phone-and-password login page: what it checks itself and what the server answers.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginInputPhoneNumberPasswordActivityTest {
    private BackendServer server;
    private LoginInputPhoneNumberPasswordActivity page;

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionRequester.getAllPermissions());
        AppContextHolder.context = RuntimeEnvironment.getApplication();
        UserSession.init(RuntimeEnvironment.getApplication());
        OkHttpUtils.initOkHttp(new HQTOkHttpInterceptor("test", false));
        server = BackendServer.start(0);
        HostSettingStore.getInstance().update(false, true, HostEnvType.DEFAULT, HostEnvType.DEFAULT, server.getHost(),
                HostEnvType.DEFAULT, null, HostEnvType.DEFAULT, null);
        ActivityController<LoginInputPhoneNumberPasswordActivity> controller = Robolectric.buildActivity(LoginInputPhoneNumberPasswordActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        page = controller.setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String login(String phone, String password) throws InterruptedException {
        ((EditText) page.findViewById(R.id.et_phone_number)).setText(phone);
        ((EditText) page.findViewById(R.id.et_password)).setText(password);
        page.findViewById(R.id.bt_login).performClick();
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView message = dialog == null ? null : (TextView) dialog.findViewById(R.id.tv_dialog_message);
            if (message != null && dialog.isShowing()) {
                return message.getText().toString();
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        assertEquals("密码错误，请重新输入", login("13800000001", "abc999"));
    }

    @Test
    public void malformedPhoneOrEmptyPasswordIsRefused() throws Exception {
        assertEquals("请输入正确的手机号", login("1380000", "abc123"));
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals("请输入密码", login("13800000001", ""));
    }
}
