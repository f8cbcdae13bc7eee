package com.talnodex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.mgm.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Screens no code opens, tried as the start command's open step does: adding colleagues one by one (each
 * invited one joins the list), what an invitation code is, and a task's people.
 */
@RunWith(RobolectricTestRunner.class)
public class AddColleagueActivityTest {
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
        app.signInAndSync("13800000001");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void eachInvitedColleagueJoinsTheListAndTheInvitePageKeepsTheDepartment() throws Exception {
        AddColleagueActivity page = SignedInApp.open(AddColleagueActivity.class,
                new Intent().putExtra("deptCode", "D100")).get();
        page.findViewById(R.id.add_colleague).performClick();
        ShadowActivity.IntentForResult invite = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(AddColleagueActionActivity.class.getName(), invite.intent.getComponent().getClassName());
        assertEquals("D100", invite.intent.getStringExtra("deptCode"));

        shadowOf(page).receiveResult(invite.intent, Activity.RESULT_OK, new Intent().putExtra("name", "赵七").putExtra("tel", "13800000009"));
        shadowOf(page).receiveResult(invite.intent, Activity.RESULT_CANCELED, null);
        ListView list = (ListView) page.findViewById(R.id.already_add_list);
        assertEquals(1, list.getAdapter().getCount());
        TextView tel = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tel);
        assertEquals("13800000009", tel.getText().toString());

        InvitationCodeDescActivity desc = SignedInApp.open(InvitationCodeDescActivity.class, null).get();
        assertEquals(desc.getString(R.string.shenmeshiyaoqingma), ((TextView) desc.findViewById(R.id.title_text)).getText().toString());
        desc.findViewById(R.id.go_back).performClick();
        assertTrue(desc.isFinishing());
    }

    private static String row(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void aTasksCreatorAndExecutorsAreListedAndNarrowedByNameOrPinyin() throws Exception {
        TaskPersonActivity page = SignedInApp.open(TaskPersonActivity.class, new Intent()
                .putExtra("createLoginId", "13800000001").putExtra("executeLoginId", "13800000002,13800000003")).get();
        ListView list = (ListView) page.findViewById(R.id.listview_select_group);
        // three people and the footer with their count
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("张三", row(list, 0, R.id.tv_person_name));
        assertEquals(page.getString(R.string.chuangjianzhe), row(list, 0, R.id.tv_person_role));
        assertEquals(page.getString(R.string.zhixingren), row(list, 1, R.id.tv_person_role));
        TextView total = (TextView) page.findViewById(R.id.total_number);
        assertEquals("共3人", total.getText().toString());

        EditText search = (EditText) page.findViewById(R.id.search_group_name);
        search.setText("ww");
        assertEquals("王五", row(list, 0, R.id.tv_person_name));
        assertEquals("共1人", total.getText().toString());
        search.setText("赵");
        assertEquals(View.VISIBLE, page.findViewById(R.id.no_result_text).getVisibility());
        search.setText("");
        assertEquals(View.GONE, page.findViewById(R.id.no_result_text).getVisibility());

        list.performItemClick(null, 1, 1);
        Intent contact = shadowOf(page).getNextStartedActivity();
        assertNotNull(contact);
        assertEquals(ContactInfoActivity.class.getName(), contact.getComponent().getClassName());
    }
}
