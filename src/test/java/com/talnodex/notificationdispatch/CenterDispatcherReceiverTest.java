/*
 * Posts an approval notification with action buttons through IMNotificationHelper, then sends its
 * PendingIntents and checks the activity each one starts. setUp marks the session logged in,
 * builds the notification and fetches it from the shadow NotificationManager. tap fires a button
 * or the body, idles the main looper so the broadcast is handled, and returns the recorded start.
 */
package com.talnodex.notificationdispatch;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.talnodex.data.UserSession;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;
import com.talnodex.im.utils.IMNotificationHelper;
import com.talnodex.userdefined.approve.ApprovesDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A tap on an approval notification's buttons goes through CenterDispatcherReceiver to the
 * approval detail with the chosen operation.
 */
@RunWith(RobolectricTestRunner.class)
public class CenterDispatcherReceiverTest {
    private Application app;
    private Notification notification;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        UserSession.getInstance().setLoggedIn(true);
        IMCardEntity card = new IMCardEntity();
        // The detail id set here is what every tapped intent must carry as detailId.
        card.getContent().setDetailId("AP-7");
        card.getContent().getBody().setTitle("Travel");
        // Shown with 13, but the notification is fetched below under id 21, not the number passed
        // here.
        IMNotificationHelper.getInstance().showApprovalNotificationWithActions(13, card);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        notification = shadowOf(manager).getNotification(21);
        // Forgets activities started while posting, so getNextStartedActivity in tap returns only
        // what the sent intent started.
        shadowOf(app).clearNextStartedActivities();
    }

    /**
     * A negative index fires the body's content intent; 0 and 1 fire the action buttons in their
     * order.
     */
    private Intent tap(int button) throws Exception {
        (button < 0 ? notification.contentIntent : notification.actions[button].actionIntent).send();
        // Sending the PendingIntent only queues the broadcast; idling the main looper delivers it
        // and lets the receiver's start be recorded.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void approveAndRejectButtonsOpenTheDetailWithTheirOperation() throws Exception {
        Intent agree = tap(0);
        assertEquals(ApprovesDetailActivity.class.getName(), agree.getComponent().getClassName());
        assertEquals("AP-7", agree.getStringExtra("detailId"));
        assertEquals("agree", agree.getStringExtra("pending_operate"));
        // Each tap consumes its own recorded start, so the second button is read independently of
        // the first.
        assertEquals("reject", tap(1).getStringExtra("pending_operate"));
        Intent body = tap(-1);
        assertEquals("AP-7", body.getStringExtra("detailId"));
        // A tap on the body opens the same detail with no pending operation.
        assertNull(body.getStringExtra("pending_operate"));
    }
}
