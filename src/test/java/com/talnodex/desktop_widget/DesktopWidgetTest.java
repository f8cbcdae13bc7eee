package com.talnodex.desktop_widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.talnodex.activity.SignedInApp;
import com.talnodex.desktop_widget.approval.ApprovalDataManager;
import com.talnodex.desktop_widget.approval.ListViewService;
import com.talnodex.desktop_widget.approval.WaitMeApproveWidgetProvider;
import com.talnodex.mgm.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The "waiting for my approval" widget as the launcher hosts it, with the stand-in answering.
 */
@RunWith(RobolectricTestRunner.class)
public class DesktopWidgetTest {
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

    @Test
    public void theApprovalWidgetListsWhatWaitsForTheUser() throws Exception {
        app.signInAndSync("13800000001");
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        // the launcher places the widget: its update asks for the approvals waiting for the user
        shadowOf(manager).createWidget(WaitMeApproveWidgetProvider.class, R.layout.widget_list_style);
        ApprovalDataManager data = ApprovalDataManager.getInstance();
        SignedInApp.await(() -> data.getState() == ApprovalDataManager.STATE_DISABLE && !data.getItems().isEmpty() ? data : null, 15000);

        RemoteViewsService.RemoteViewsFactory rows = Robolectric.buildService(ListViewService.class).create().get()
                .onGetViewFactory(new Intent());
        rows.onDataSetChanged();
        assertEquals(1, rows.getCount());
        RemoteViews row = rows.getViewAt(0);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        android.view.View shown = row.apply(RuntimeEnvironment.getApplication(), parent);
        String title = ((TextView) shown.findViewById(com.talnodex.api.R.id.tv_title)).getText().toString();
        assertTrue(title, title.startsWith("王五") && title.contains("请假"));
        assertEquals("请假类型: 事假", ((TextView) shown.findViewById(R.id.tv_item1)).getText().toString());
    }
}
