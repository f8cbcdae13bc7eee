package com.talnodex.im.cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.util.Base64;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.talnodex.activity.SignedInApp;
import com.talnodex.application.SOSApplication;
import com.talnodex.config.entconfig.WorkTimeConfig;
import com.talnodex.data.UserInfo;
import com.talnodex.db.DaoManager;
import com.talnodex.db.dao.FenceDao;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.data.EmployeeManager;
import com.talnodex.im.model.dao.IMGroup;
import com.talnodex.location.attendance.sync.entity.SignConfig;
import com.talnodex.mgm.R;
import com.talnodex.user.page.login.loginByPhoneNumber.LoginInputPasswordActivity;
import com.talnodex.util.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Push commands as the IM client hands them to the app's message listener after sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CmdMessageProcessorTest {
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private static void push(String type, String id, String content) {
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
        message.addBody(new EMCmdMessageBody("cmd"));
        message.setAttribute("type", type);
        message.setAttribute("id", id);
        message.setAttribute("content", content);
        EMClient.getInstance().chatManager().receiveMessages(Collections.singletonList(message));
    }

    private static String encoded(String json) {
        return Base64.encodeToString(json.getBytes(), Base64.NO_WRAP);
    }

    @Test
    public void fenceSyncCommandReloadsTheServersFences() throws Exception {
        // a salesman: the administrators are not tracked, so the push commands skip them
        app.signInAndSync("13800000002");
        FenceDao fences = DaoManager.getInstance().getFenceDao();
        fences.deleteAll();
        push("421", "", "");
        // the server's two seeded fences are stored again
        assertNotNull(SignedInApp.await(() -> fences.count() == 2 ? fences : null, 15000));
    }

    @Test
    public void removedFromTheEnterpriseCommandDropsTheColleagueAndSignsOutOnlyTheUserHimself() throws Exception {
        app.signInAndSync("13800000002");
        String me = UserInfo.getUserInfo().getImLoginId();
        // the login keeps the user's own IM id, the one his colleagues' contact lists give him
        assertEquals("13800000002", me);
        Employee colleague = null;
        for (Employee employee : EmployeeManager.getInstance().getColleagues()) {
            if (!employee.getLoginId().equals(me)) {
                colleague = employee;
            }
        }
        assertNotNull(colleague);
        String removed = colleague.getLoginId();
        push("4", removed, "");
        assertNotNull(SignedInApp.await(() -> EmployeeManager.getInstance().isEmployee(removed) ? null : removed, 15000));
        assertNull(SignedInApp.awaitStarted(LoginInputPasswordActivity.class, 500));

        push("4", me, "");
        Intent login = SignedInApp.awaitStarted(LoginInputPasswordActivity.class, 15000);
        assertNotNull(login);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.invalid_account), login.getStringExtra("message"));
    }

    @Test
    public void enterpriseSettingCommandsStoreTheirContent() throws Exception {
        app.signInAndSync("13800000002");
        push("363", "", encoded("[{\"code\":\"visit\"}]"));
        push("410", "", encoded("{\"config\":\"{\\\"a\\\":1}\",\"extraConfig\":\"{\\\"b\\\":2}\"}"));
        push("426", "", encoded("{\"flag\":\"1\"}"));
        push("320", "", encoded("{\"startTime\":\"08:30\",\"endTime\":\"17:30\",\"workDays\":\"1,2,3,4,5,6\"}"));
        // the commands run in order: once the work time is read back, the others are stored
        assertNotNull(SignedInApp.await(() -> "08:30".equals(WorkTimeConfig.getWorkTime().getStartTime()) ? "" : null, 15000));
        assertEquals("17:30", WorkTimeConfig.getWorkTime().getEndTime());
        assertEquals("[{\"code\":\"visit\"}]", PreferenceHelper.getString("customer_cards", null));
        assertEquals("{\"a\":1}", PreferenceHelper.getString("ent_config", null));
        assertEquals("{\"b\":2}", PreferenceHelper.getString("ent_extra_config", null));
        assertEquals("1", PreferenceHelper.<SignConfig>getSignConfig().getFlag());
    }

    @Test
    public void pcClientLoginCommandsSilenceThePhoneUntilThePcLogsOut() throws Exception {
        app.signInAndSync("13800000002");
        UserInfo.getUserInfo().setNotificationEnableOnPcClientLogin(false);
        push("318", "", "");
        assertNotNull(SignedInApp.await(() -> UserInfo.getUserInfo().isNotificationEnable() ? null : "", 15000));
        push("319", "", "");
        assertNotNull(SignedInApp.await(() -> UserInfo.getUserInfo().isNotificationEnable() ? "" : null, 15000));
    }

    @Test
    public void passwordChangedElsewhereSignsOutButNotWhenChangedOnThisPhone() throws Exception {
        app.signInAndSync("13800000002");
        long later = System.currentTimeMillis() + 60000;
        push("322", "", encoded("{\"clientType\":\"ANDROID\",\"operationTime\":" + later + "}"));
        assertNull(SignedInApp.awaitStarted(LoginInputPasswordActivity.class, 1000));

        push("322", "", encoded("{\"clientType\":\"PC\",\"operationTime\":" + later + "}"));
        Intent login = SignedInApp.awaitStarted(LoginInputPasswordActivity.class, 15000);
        assertNotNull(login);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.mimayijingxiugai), login.getStringExtra("message"));
    }

    @Test
    public void groupCommandsAddTheGroupAndChangeItsOwnerAndAdmins() throws Exception {
        app.signInAndSync("13800000002");
        String me = UserInfo.getUserInfo().getImLoginId();
        push("303", "g19", encoded("{\"imGroupCode\":\"g19\",\"groupName\":\"Team\",\"type\":2,\"members\":\"a,b,c," + me + "\",\"owner\":\"a\"}"));
        push("324", "g19", encoded("{\"groupId\":\"g19\",\"groupOwner\":\"b\",\"oldGroupOwner\":\"a\"}"));
        assertNotNull(SignedInApp.await(() -> Arrays.asList("b").equals(owners()) ? "" : null, 15000));

        push("448", "g19", encoded("{\"groupId\":\"g19\",\"addAdmins\":[\"c\"],\"deleteAdmins\":[\"b\"]}"));
        assertNotNull(SignedInApp.await(() -> Arrays.asList("c").equals(owners()) ? "" : null, 15000));
    }

    @Test
    public void newColleagueCommandAddsHimToTheContacts() throws Exception {
        app.signInAndSync("13800000002");
        push("3", "", encoded("{\"code\":\"e19\",\"uid\":\"u19\",\"loginId\":\"x19\",\"name\":\"New\"}"));
        assertNotNull(SignedInApp.await(() -> EmployeeManager.getInstance().isEmployee("x19") ? "" : null, 15000));
    }

    @Test
    public void accountStoppedCommandSignsOut() throws Exception {
        app.signInAndSync("13800000002");
        push("427", "", "");
        Intent login = SignedInApp.awaitStarted(LoginInputPasswordActivity.class, 15000);
        assertNotNull(login);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.stop_account), login.getStringExtra("message"));
    }

    private static List<String> owners() {
        IMGroup group = SOSApplication.getInstance().getGroupMap().get("g19");
        List<String> owners = new ArrayList<>();
        if (group != null) {
            for (IMGroup.Member member : group.getOwnerList()) {
                owners.add(member.getLoginId());
            }
        }
        return owners;
    }
}
