/*
 * Builds NoticeConfrimActivity in Robolectric from an Intent carrying a Notice with three
 * receivers, then checks how the page splits them by msgStatus. The static context and a logged-in
 * session are set before the activity is built. The theme is set on the controller's activity
 * before setup() runs the lifecycle. The test then checks the counts in the two tab labels, the
 * list's two entries before any tab is clicked, and the single unread employee code after the
 * unread tab is clicked.
 */
package com.talnodex.userdefined.notice;

import static org.robolectric.Shadows.shadowOf;
import com.talnodex.permission.PermissionRequester;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.data.UserSession;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.notice.entity.Notice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import app.tinker.manager.AppContextHolder;

import static org.junit.Assert.assertEquals;

/**
 * The read list of a sent notice: only status "20" is unread, any other status (null too) is read.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeConfrimActivityTest {

    /**
     * Fills only the two fields the split reads; a null status is passed through unchanged so the
     * null case can be tested.
     */
    private static Notice.ReceiverInfo receiver(String code, String status) {
        Notice.ReceiverInfo info = new Notice.ReceiverInfo();
        info.employeeCode = code;
        info.msgStatus = status;
        return info;
    }
    @Before
    public void grantTheSplashPermissions() {
        // Grants every permission PermissionRequester lists, so the activity is launched with all
        // of them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionRequester.getAllPermissions());
    }


    @Test
    public void receiversAreSplitIntoReadAndUnread() {
        // These are static holders, so they are filled before the activity is built and read its
        // session.
        AppContextHolder.context = RuntimeEnvironment.getApplication();
        UserSession.init(RuntimeEnvironment.getApplication());
        UserSession.getInstance().setLoggedIn(true);
        Notice notice = new Notice();
        notice.receiverInfo = new ArrayList<>();
        notice.receiverInfo.add(receiver("E1", "20"));
        notice.receiverInfo.add(receiver("E2", "30"));
        // Only E1 carries "20", so E2 and E3 (the null one) count as read, giving 2 read and 1
        // unread.
        notice.receiverInfo.add(receiver("E3", null));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoticeConfrimActivity.class);
        intent.putExtra("noticeLogic", notice);

        ActivityController<NoticeConfrimActivity> controller = Robolectric.buildActivity(NoticeConfrimActivity.class, intent);
        // The theme is set on the not-yet-created activity so it is in place when setup() inflates
        // the layout.
        controller.get().setTheme(R.style.AppTheme);
        NoticeConfrimActivity page = controller.setup().get();

        assertEquals("已读(2)", ((TextView) page.findViewById(R.id.tab_read)).getText().toString());
        assertEquals("未读(1)", ((TextView) page.findViewById(R.id.tab_unread)).getText().toString());
        ListView list = (ListView) page.findViewById(R.id.listview);
        // Before any tab is clicked, the list holds the two read receivers.
        assertEquals(2, list.getAdapter().getCount());
        page.findViewById(R.id.tab_unread).performClick();
        // The same ListView now holds only the unread receiver, and getItem returns its employee
        // code string.
        assertEquals("E1", list.getAdapter().getItem(0));
    }
}
