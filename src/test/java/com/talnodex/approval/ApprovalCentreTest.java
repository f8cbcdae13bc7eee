package com.talnodex.approval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.activity.SignedInApp;
import com.talnodex.mgm.R;
import com.talnodex.util.PreferenceHelper;
import com.talnodex.work.WorkModulesTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The approval centre from the work page's advanced-approval module, with the stand-in answering.
 */
@RunWith(RobolectricTestRunner.class)
public class ApprovalCentreTest {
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

    /** The texts of the shown views with that id under root, in layout order. */
    static List<String> texts(View root, int id) {
        List<String> found = new ArrayList<>();
        collect(root, id, found);
        return found;
    }

    private static void collect(View view, int id, List<String> found) {
        if (!view.isShown()) {
            return;
        }
        if (view.getId() == id && view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), id, found);
            }
        }
    }

    static List<String> awaitTexts(View root, int id, int count) throws Exception {
        SignedInApp.await(() -> texts(root, id).size() == count ? root : null, 15000);
        return texts(root, id);
    }

    @Test
    public void theCentreShowsTemplatesListsAndCountsOfTheUser() throws Exception {
        MainFragmentActivity main = app.signIn("13800000001").get();
        Intent intent = WorkModulesTest.openModule(main, "高级审批", ApprovalMainActivity.class);
        assertNotNull(intent);
        ApprovalMainActivity centre = SignedInApp.open(ApprovalMainActivity.class, intent).get();
        View content = centre.findViewById(R.id.fl_container);

        // start an approval: the groups that have templates, each with its templates
        assertEquals(2, awaitTexts(content, R.id.tv_group_name, 2).size());
        assertEquals("人事", texts(content, R.id.tv_group_name).get(0));
        assertEquals(3, texts(content, R.id.tv_name).size());

        // the badges: one to do (李四的请假), one copied and unread (王五的请假); E10001 manages templates
        TextView toDo = (TextView) centre.findViewById(R.id.tv_totransact_my_approved_num);
        SignedInApp.await(() -> toDo.getVisibility() == View.VISIBLE ? toDo : null, 15000);
        assertEquals("1", toDo.getText().toString());
        assertEquals("1", ((TextView) centre.findViewById(R.id.tv_unread_copy_to_me_num)).getText().toString());
        assertEquals(View.VISIBLE, centre.findViewById(R.id.rl_my_manage_root).getVisibility());
        assertEquals(1, PreferenceHelper.getPreferences().getInt("ADVANCE_APPROVAL_COUNT", 0));

        centre.findViewById(R.id.rl_my_approved_root).performClick();
        assertEquals("[李四的请假]", awaitTexts(content, R.id.tv_title, 1).toString());

        centre.findViewById(R.id.rl_copy_to_me_root).performClick();
        assertEquals("[王五的请假]", awaitTexts(content, R.id.tv_title, 1).toString());

        centre.findViewById(R.id.rl_my_initiate_root).performClick();
        SignedInApp.await(() -> texts(content, R.id.tv_title).isEmpty() ? content : null, 15000);
        assertTrue(texts(content, R.id.tv_title).isEmpty());

        centre.findViewById(R.id.rl_my_manage_root).performClick();
        assertEquals("[王五的请假, 李四的请假]", awaitTexts(content, R.id.tv_title, 2).toString());
    }
}
