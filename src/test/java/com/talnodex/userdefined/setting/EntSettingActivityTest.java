package com.talnodex.userdefined.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.activity.SignedInApp;
import com.talnodex.config.AppConfig;
import com.talnodex.mgm.R;
import com.talnodex.plugin.PluginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The enterprise settings from the work page: the administrator's rows open their pages, the rights entry
 * carries the server's employee counts, and a plain employee only learns that the page is for administrators.
 */
@RunWith(RobolectricTestRunner.class)
public class EntSettingActivityTest {
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
        app.stop();
    }

    private EntSettingActivity openFromWorkPage(String phone) throws Exception {
        MainFragmentActivity main = app.signIn(phone).get();
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        main.findViewById(R.id.entSettingLayout).performClick();
        Intent intent = SignedInApp.awaitStarted(EntSettingActivity.class, 5000);
        assertNotNull(intent);
        return SignedInApp.open(EntSettingActivity.class, intent).get();
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row titled so and returns the page it opens, or null. */
    private static Intent tapRow(EntSettingActivity page, String title) {
        ((View) withText(page.getWindow().getDecorView(), title).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void theOwnerOpensTheAdministratorPagesAndTheRightsWithTheEmployeeCounts() throws Exception {
        EntSettingActivity page = openFromWorkPage("13800000001");
        Intent enterprise = tapRow(page, page.getString(R.string.wodeqiye));
        assertEquals(PluginActivity.class.getName(), enterprise.getComponent().getClassName());
        assertEquals(AppConfig.getMyEnterpriseUrl(), enterprise.getStringExtra("url"));
        assertEquals(AppConfig.getDepartmentManageUrl(), tapRow(page, page.getString(R.string.bumenguanli)).getStringExtra("url"));

        // the seed's enterprise has three employees of fifty
        Intent rights = SignedInApp.await(() -> {
            page.findViewById(R.id.enterprise_right).performClick();
            return shadowOf(page).getNextStartedActivity();
        }, 10000);
        assertNotNull(rights);
        String url = rights.getStringExtra("url");
        assertEquals(url, "&currentEmpCount=3&maxEmpCount=50", url.substring(url.indexOf("&currentEmpCount")));
    }

    @Test
    public void anEmployeeWhoIsNoAdministratorIsToldSo() throws Exception {
        EntSettingActivity page = openFromWorkPage("13800000002");
        assertNull(tapRow(page, page.getString(R.string.wodeqiye)));
        assertEquals(page.getString(R.string.jinqiyeguanliyuankeyichakan), ShadowToast.getTextOfLatestToast());
    }
}
