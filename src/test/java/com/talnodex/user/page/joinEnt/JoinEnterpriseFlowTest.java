package com.talnodex.user.page.joinEnt;

import com.talnodex.permission.PermissionRequester;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.talnodex.data.UserSession;
import com.talnodex.host.env.HostEnvType;
import com.talnodex.host.setting.HostSettingStore;
import com.talnodex.http.HQTOkHttpInterceptor;
import com.talnodex.lib.okhttp.OkHttpUtils;
import com.talnodex.mgm.R;
import com.talnodex.user.data.entity.GuestInfo;
import com.talnodex.user.page.welcome.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.tinker.manager.AppContextHolder;
import standin.backend.BackendServer;

/**
 * Joining an enterprise from the welcome page, with the backend stand-in answering.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinEnterpriseFlowTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionRequester.getAllPermissions());
        AppContextHolder.context = RuntimeEnvironment.getApplication();
        UserSession.init(RuntimeEnvironment.getApplication());
        OkHttpUtils.initOkHttp(new HQTOkHttpInterceptor("test", false));
        server = BackendServer.start(0);
        HostSettingStore.getInstance().update(false, true, HostEnvType.DEFAULT, HostEnvType.DEFAULT, server.getHost(),
                HostEnvType.DEFAULT, null, HostEnvType.DEFAULT, null);
        GuestInfo.free();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static <T extends Activity> T start(Class<T> page) {
        ActivityController<T> controller = Robolectric.buildActivity(page);
        controller.get().setTheme(R.style.AppTheme);
        return controller.setup().get();
    }

    /** The page the activity starts next, waiting for the stand-in's answer. */
    private static String nextPage(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                return intent.getComponent().getClassName();
            }
            Thread.sleep(20);
        }
        return null;
    }

    private static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private String enterEntCode(String phone) throws InterruptedException {
        CheckPhoneNumberActivity checkPhone = start(CheckPhoneNumberActivity.class);
        type(checkPhone, R.id.et_phone_number, phone);
        checkPhone.findViewById(R.id.bt_next).performClick();
        assertEquals(InputEntCodeActivity.class.getName(), nextPage(checkPhone));
        InputEntCodeActivity inputEntCode = start(InputEntCodeActivity.class);
        type(inputEntCode, R.id.et_ent_code, "ENT001");
        inputEntCode.findViewById(R.id.bt_next).performClick();
        return nextPage(inputEntCode);
    }

    @Test
    public void newPhoneRegistersAppliesAndWaitsForTheAdministrator() throws Exception {
        WelcomeActivity welcome = start(WelcomeActivity.class);
        welcome.findViewById(R.id.bt_join_enterprise).performClick();
        assertEquals(CheckPhoneNumberActivity.class.getName(), nextPage(welcome));
        assertEquals(RegisterAndApplyJoinEntActivity.class.getName(), enterEntCode("13600000009"));

        RegisterAndApplyJoinEntActivity register = start(RegisterAndApplyJoinEntActivity.class);
        register.findViewById(R.id.tv_send_verify_code).performClick();
        settle(1500);
        assertNotNull(server.getStore().findFirst("verifyCodes", "telephone", "13600000009"));
        type(register, R.id.et_verify_code, server.getStore().findFirst("verifyCodes", "telephone", "13600000009").get("code").getAsString());
        type(register, R.id.et_name, "孙八");
        type(register, R.id.et_password, "abc123");
        register.findViewById(R.id.bt_submit).performClick();
        assertEquals(ApplyStatusActivity.class.getName(), nextPage(register));

        ApplyStatusActivity status = start(ApplyStatusActivity.class);
        settle(1500);
        assertEquals("申请已提交，等待管理员审核", ((TextView) status.findViewById(R.id.tv_status)).getText().toString());
    }

    @Test
    public void registeredPhoneOnlyApplies() throws Exception {
        assertEquals(ApplyJoinEntActivity.class.getName(), enterEntCode("13900000001"));
    }
}
