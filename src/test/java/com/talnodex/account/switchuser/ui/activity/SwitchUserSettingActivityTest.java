/*
 * Exercises the switch-user settings page against SignedInApp's server. The list is read from the
 * RecyclerView's laid-out rows, and the add button's for-result Intent is opened as the login
 * check page. Its result is fed back by hand, and tapping the new row must start LoadingActivity
 * with the session on the second account.
 */
package com.talnodex.account.switchuser.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talnodex.activity.LoadingActivity;
import com.talnodex.activity.SignedInApp;
import com.talnodex.data.UserInfo;
import com.talnodex.data.UserSession;
import com.talnodex.mgm.R;
import com.talnodex.user.page.login.loginByPhoneNumber.CheckPhoneNumberAndPasswordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The bound-account list: adding a second account through the login check, then switching to it.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchUserSettingActivityTest {
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        // Only the harness is made here; each test signs in by itself.
        app = new SignedInApp();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** The row whose name starts with the given one, once the list shows as many rows as expected. */
    private static View row(RecyclerView list, int rows, String name) throws Exception {
        // Waits for the exact row count first, so rows are searched only once the list has that
        // size; a name matches by its start.
        return SignedInApp.await(() -> {
            if (list.getChildCount() != rows) {
                return null;
            }
            for (int i = 0; i < rows; i++) {
                View child = list.getChildAt(i);
                if (((TextView) child.findViewById(R.id.name)).getText().toString().startsWith(name)) {
                    return child;
                }
            }
            return null;
        }, 10000);
    }

    @Test
    public void aSecondAccountIsAddedAndTheSessionSwitchesToIt() throws Exception {
        // signIn alone, without the sync other tests run.
        app.signIn("13800000001");
        SwitchUserSettingActivity settings = SignedInApp.open(SwitchUserSettingActivity.class, null).get();
        RecyclerView list = (RecyclerView) settings.findViewById(R.id.recyclerView);
        View current = row(list, 1, "张三");
        assertNotNull(current);
        // The current account is marked and offers no delete.
        assertEquals(View.VISIBLE, current.findViewById(R.id.current_mark).getVisibility());
        assertEquals(View.GONE, current.findViewById(R.id.delete).getVisibility());

        settings.findViewById(R.id.add_switch_user).performClick();
        // The add tap starts the check page at once, so no wait is needed.
        ShadowActivity.IntentForResult add = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(CheckPhoneNumberAndPasswordActivity.class.getName(), add.intent.getComponent().getClassName());
        assertEquals(1, add.requestCode);
        assertTrue(add.intent.getBooleanExtra("switch_flag", false));
        CheckPhoneNumberAndPasswordActivity check = SignedInApp.open(CheckPhoneNumberAndPasswordActivity.class, add.intent).get();
        ((EditText) check.findViewById(R.id.et_phone_number)).setText("13800000002");
        ((EditText) check.findViewById(R.id.et_password)).setText("abc123");
        check.findViewById(R.id.bt_login).performClick();
        // The login check finishes with RESULT_OK, and its result is passed back to the settings
        // page by hand.
        assertNotNull(SignedInApp.await(() -> check.isFinishing() ? check : null, 15000));
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
        shadowOf(settings).receiveResult(add.intent, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());

        View second = row(list, 2, "李四");
        assertNotNull(second);
        // The account that is not current can be deleted.
        assertEquals(View.VISIBLE, second.findViewById(R.id.delete).getVisibility());
        second.performClick();
        // Tapping the other row starts LoadingActivity, and UserInfo and the session now belong to
        // the added account.
        assertNotNull(SignedInApp.awaitStarted(LoadingActivity.class, 15000));
        assertEquals("10002", UserInfo.getUserInfo().getUid());
        assertEquals("13800000002", UserInfo.getUserInfo().getTelPhone());
        assertTrue(UserSession.getInstance().isLoggedIn());
    }
}
