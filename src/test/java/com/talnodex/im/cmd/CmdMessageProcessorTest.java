package com.talnodex.im.cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.talnodex.activity.SignedInApp;
import com.talnodex.data.UserInfo;
import com.talnodex.db.DaoManager;
import com.talnodex.db.dao.FenceDao;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.data.EmployeeManager;
import com.talnodex.mgm.R;
import com.talnodex.user.page.login.loginByPhoneNumber.LoginInputPasswordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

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
}
