package com.talnodex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
 * invited one joins the list) and what an invitation code is.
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
}
