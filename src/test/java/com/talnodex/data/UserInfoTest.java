/*
 * Runs under Robolectric against the application's SharedPreferences and checks how UserInfo
 * stores a user's data under the uid that UserSession holds as the last login. Each test sets that
 * uid first, and UserInfo.getUserInfo() then reads and writes the values of that uid. The tests
 * use different uids, u1 to u4, so the values one test leaves behind do not meet another test's
 * defaults. The order inside a test matters: setLastLoginUid comes before any UserInfo call that
 * should act on that user.
 */
package com.talnodex.data;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

    /**
     * Login data in the fields saveLoginResultData reads. confData is an array rather than a
     * string, so the test can see how a non-string value is stored: it comes back as JSON text.
     */
    static class LoginResult {
        String uid = "u1";
        String telPhone = "13800000000";
        String entCode = "E1";
        String empCode = "P1";
        String orgCode = "O1";
        String isOwner = "1";
        String psiOpen = "1";
        int remainDays = 12;
        Object confData = new String[]{"a", "b"};
    }

    private Context context;

    @Before
    public void setUp() {
        // UserSession is initialised with the Robolectric application before any test calls
        // getInstance().
        context = RuntimeEnvironment.getApplication();
        UserSession.init(context);
    }

    @Test
    public void loginResultIsSavedPerUidUnderTheKeysTheVerifierReads() {
        UserSession.getInstance().setLastLoginUid("u1");
        UserInfo.saveLoginResultData(new LoginResult());

        // The preference file name carries the uid, here u1, and the keys are snake_case forms of
        // the result's field names, e.g. telPhone is stored as tel_phone.
        SharedPreferences prefs = context.getSharedPreferences("user_info_uid_u1", Context.MODE_PRIVATE);
        assertEquals("u1", prefs.getString("uid", null));
        assertEquals("13800000000", prefs.getString("tel_phone", null));
        assertEquals("E1", prefs.getString("ent_code", null));
        assertEquals("P1", prefs.getString("emp_code", null));
        assertEquals("O1", prefs.getString("org_code", null));

        UserInfo userInfo = UserInfo.getUserInfo();
        assertEquals("1", userInfo.getIsOwner());
        assertTrue(userInfo.isPsiOpen());
        assertEquals(12, userInfo.getRemainDays());
        // The String[] {"a", "b"} is read back as its JSON text, not as an array.
        assertEquals("[\"a\",\"b\"]", userInfo.getConfData());
    }

    @Test
    public void switchingTheLastLoginUidSwitchesTheStoredUser() {
        UserSession.getInstance().setLastLoginUid("u1");
        UserInfo.getUserInfo().setName("张三");
        UserSession.getInstance().setLastLoginUid("u2");
        // A uid with nothing stored yet reads an empty name, not null.
        assertEquals("", UserInfo.getUserInfo().getName());
        UserInfo.getUserInfo().setName("李四");
        UserSession.getInstance().setLastLoginUid("u1");
        // Back on u1 the first name is read again, so the name written while u2 was current was
        // stored apart and did not overwrite it.
        assertEquals("张三", UserInfo.getUserInfo().getName());
    }

    @Test
    public void notificationIsOffOnlyWhilePcIsOnlineAndThePcSettingIsOff() {
        UserSession.getInstance().setLastLoginUid("u3");
        UserInfo userInfo = UserInfo.getUserInfo();
        // Notification is off only when both hold: a PC client name is set and the PC-login
        // setting is off. The steps flip each in turn: a name alone leaves it on, the setting off
        // as well turns it off, and clearing the name to "" turns it on again while the setting
        // stays off.
        assertTrue(userInfo.isNotificationEnable());
        userInfo.setPcOsTypeName("unknownOS");
        assertTrue(userInfo.isNotificationEnable());
        userInfo.setNotificationEnableOnPcClientLogin(false);
        assertFalse(userInfo.isNotificationEnable());
        userInfo.setPcOsTypeName("");
        assertTrue(userInfo.isNotificationEnable());
    }

    @Test
    public void photoRankDefaultsToMiddle() {
        UserSession.getInstance().setLastLoginUid("u4");
        // A uid with no stored rank reads 2; a stored 3 then replaces it.
        assertEquals(2, UserInfo.getUserInfo().getPicSaveRank());
        UserInfo.getUserInfo().setPicSaveRank(3);
        assertEquals(3, UserInfo.getUserInfo().getPicSaveRank());
    }
}
