/*
 * Covers joining an enterprise from the welcome page against a backend server started for each
 * test. The server decides which page follows the enterprise code: a phone it does not know gets
 * the register-and-apply page, a known phone gets the apply-only page, and both end on the status
 * page that shows the server's reply. A third path enters an invite link through the scan page
 * instead.
 */
package com.talnodex.user.page.joinEnt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.talnodex.mgm.R;
import com.talnodex.splash.AppStart;
import com.talnodex.user.data.entity.GuestInfo;
import com.talnodex.user.page.welcome.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;

/**
 * Joining an enterprise from the app's start (splash, welcome), with the backend stand-in answering.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinEnterpriseFlowTest {
    private BackendServer server;
    private Activity welcome;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer();
        GuestInfo.free(); // the visitor of an earlier test in this JVM
        AppStart.startedBefore();
        AppStart.launch();
        // Before each test the app must land on the welcome page right after launch.
        welcome = AppStart.next(3000);
        assertTrue(welcome instanceof WelcomeActivity);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Phone number, then the enterprise code; returns the page that follows. */
    private Activity enterEntCode(String phone) throws InterruptedException {
        // Every join goes through the phone-number page and then the enterprise-code page; the
        // class of the returned page is how the tests tell which path the server picked for the
        // phone.
        welcome.findViewById(R.id.bt_join_enterprise).performClick();
        Activity checkPhone = AppStart.next(2000);
        assertTrue(checkPhone instanceof CheckPhoneNumberActivity);
        AppStart.type(checkPhone, R.id.et_phone_number, phone);
        checkPhone.findViewById(R.id.bt_next).performClick();
        Activity inputEntCode = AppStart.next(10000);
        assertTrue(inputEntCode instanceof InputEntCodeActivity);
        // All tests use the same enterprise code, ENT001.
        AppStart.type(inputEntCode, R.id.et_ent_code, "ENT001");
        inputEntCode.findViewById(R.id.bt_next).performClick();
        return AppStart.next(10000);
    }

    /**
     * Requires the status page, then checks its text up to 20 times with 500 ms between checks,
     * about 10 s in all; if the text never arrives an empty string is returned and the caller's
     * equality check fails instead of hanging.
     */
    private String status() throws InterruptedException {
        Activity status = AppStart.next(10000);
        assertTrue(status instanceof ApplyStatusActivity);
        TextView text = status.findViewById(R.id.tv_status);
        // the status comes with the server's reply, which a loaded machine gives late
        for (int i = 0; i < 20 && text.getText().length() == 0; i++) {
            AppStart.settle(500);
        }
        return text.getText().toString();
    }

    @Test
    public void newPhoneRegistersAppliesAndWaitsForTheAdministrator() throws Exception {
        Activity register = enterEntCode("13600000009");
        assertTrue(register instanceof RegisterAndApplyJoinEntActivity);
        register.findViewById(R.id.tv_send_verify_code).performClick();
        AppStart.settle(1500);
        // Reads the code the server issued for this phone, as the user would read it from the
        // message.
        AppStart.type(register, R.id.et_verify_code, server.getStore().findFirst("verifyCodes", "telephone", "13600000009").get("code").getAsString());
        AppStart.type(register, R.id.et_name, "孙八");
        AppStart.type(register, R.id.et_password, "abc123");
        register.findViewById(R.id.bt_submit).performClick();
        assertEquals("申请已提交，等待管理员审核", status());
    }

    @Test
    public void registeredPhoneOnlyApplies() throws Exception {
        Activity apply = enterEntCode("13900000001");
        assertTrue(apply instanceof ApplyJoinEntActivity);
        // Applying with an empty name is refused before anything is sent.
        apply.findViewById(R.id.bt_apply).performClick();
        assertEquals("请输入姓名", AppStart.alert(2000));
        AppStart.type(apply, R.id.et_name, "周九");
        apply.findViewById(R.id.bt_apply).performClick();
        assertEquals("申请已提交，等待管理员审核", status());
        // The application is stored on the server under the phone with its state field set.
        assertEquals("1", server.getStore().findFirst("joinApplies", "telPhone", "13900000001").get("state").getAsString());
    }

    @Test
    public void scannedInviteCodeLeadsToThePhoneNumberPage() throws Exception {
        welcome.findViewById(R.id.tv_scan_qr_code).performClick();
        Activity scan = AppStart.next(2000);
        assertTrue(scan instanceof ScanQRCodeActivity);
        // The invite link is typed into a text field on the scan page instead of being read by the
        // camera, and it carries the enterprise and department codes.
        AppStart.type(scan, R.id.et_qr_content, "https://invite.example/join?entCode=ENT001&deptCode=D01");
        scan.findViewById(R.id.bt_confirm).performClick();
        assertTrue(AppStart.next(2000) instanceof CheckPhoneNumberActivity);
    }
}
