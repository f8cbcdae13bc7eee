/*
 * Opens several pages straight through SignedInApp with hand-built Intents after a signed-in sync.
 * It also drives entries from outside the app: a share Intent into ThirdShareActivity and a
 * command message fed to the chat client's receive path. Results of started pages are fed back
 * with receiveResult, list rows are read by building adapter views directly, and waits poll for
 * notifications and started activities.
 */
package com.talnodex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.talnodex.DataCenter.DataModel.ActivityRemindData;
import com.talnodex.DataCenter.RemindDataStore;
import com.talnodex.mgm.R;
import com.talnodex.plugin.PluginManager;
import com.talnodex.util.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.List;

/**
 * Screens no code opens, tried as the start command's open step does: adding colleagues one by one (each
 * invited one joins the list), what an invitation code is, a task's people; and entries from outside the app: a text
 * shared into it, an activity reminder pushed as a plugin.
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
        // The department code given to this page is passed on to the invite page it starts.
        AddColleagueActivity page = SignedInApp.open(AddColleagueActivity.class,
                new Intent().putExtra("deptCode", "D100")).get();
        page.findViewById(R.id.add_colleague).performClick();
        ShadowActivity.IntentForResult invite = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(AddColleagueActionActivity.class.getName(), invite.intent.getComponent().getClassName());
        assertEquals("D100", invite.intent.getStringExtra("deptCode"));

        shadowOf(page).receiveResult(invite.intent, Activity.RESULT_OK, new Intent().putExtra("name", "赵七").putExtra("tel", "13800000009"));
        // A cancelled result with no data adds nothing, so only the accepted colleague is listed,
        // with its phone in row 0.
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

    /**
     * Builds the row straight from the adapter, so it can be read without being laid out.
     */
    private static String row(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void aTasksCreatorAndExecutorsAreListedAndNarrowedByNameOrPinyin() throws Exception {
        // One creator and two executors, the executors given as a comma-separated list.
        TaskPersonActivity page = SignedInApp.open(TaskPersonActivity.class, new Intent()
                .putExtra("createLoginId", "13800000001").putExtra("executeLoginId", "13800000002,13800000003")).get();
        ListView list = (ListView) page.findViewById(R.id.listview_select_group);
        // three people and the footer with their count
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("张三", row(list, 0, R.id.tv_person_name));
        // Row 0 is the creator and row 1 the first executor.
        assertEquals(page.getString(R.string.chuangjianzhe), row(list, 0, R.id.tv_person_role));
        assertEquals(page.getString(R.string.zhixingren), row(list, 1, R.id.tv_person_role));
        TextView total = (TextView) page.findViewById(R.id.total_number);
        assertEquals("共3人", total.getText().toString());

        EditText search = (EditText) page.findViewById(R.id.search_group_name);
        // A two-letter Latin search narrows the list to one person, and the total follows the
        // filter. A search with no match shows the no-result text, and clearing it hides that text
        // again.
        search.setText("ww");
        assertEquals("王五", row(list, 0, R.id.tv_person_name));
        assertEquals("共1人", total.getText().toString());
        search.setText("赵");
        assertEquals(View.VISIBLE, page.findViewById(R.id.no_result_text).getVisibility());
        search.setText("");
        assertEquals(View.GONE, page.findViewById(R.id.no_result_text).getVisibility());

        // Tapping row 1 starts the contact page.
        list.performItemClick(null, 1, 1);
        Intent contact = shadowOf(page).getNextStartedActivity();
        assertNotNull(contact);
        assertEquals(ContactInfoActivity.class.getName(), contact.getComponent().getClassName());
    }

    @Test
    public void aTextSharedIntoTheAppIsKeptAndTheSignedInUserGoesOnToTheApp() throws Exception {
        // the privacy terms were agreed on an earlier start
        PreferenceHelper.getPreferences().edit().putBoolean("PRIVACY_AGREE_FLAG", true).commit();
        // A plain-text share is opened as a launch from another app; with the user signed in, it
        // moves on to LoadingActivity.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "门店照片");
        SignedInApp.open(ThirdShareActivity.class, share);
        assertNotNull(SignedInApp.awaitStarted(LoadingActivity.class, 5000));
        // The share waits in ShareHolder's static fields, with its pending flag set and the mime
        // type kept under its own key beside the text.
        assertTrue(ThirdShareActivity.ShareHolder.pending);
        assertEquals("text/plain", ThirdShareActivity.ShareHolder.extras.getString("thirdshareactivity_mimetype"));
        assertEquals("门店照片", ThirdShareActivity.ShareHolder.extras.getString(Intent.EXTRA_TEXT));
    }

    @Test
    public void anActivityPushedAsAPluginIsRemindedByANotificationThatOpensTheApp() throws Exception {
        // as a sign-out leaves it: the manager an earlier test made holds that test's app
        PluginManager.destroy();
        // An install command for one app of apptype 5 carrying a compaign block, whose content
        // becomes the reminder text.
        String install = "{\"action\":\"install\",\"appinfo\":[{\"appid\":9201,\"appname\":\"新品上市\",\"apptype\":5,\"vers\":1,"
                + "\"compaign\":{\"title\":\"新品上市\",\"img\":\"\",\"header\":\"市场部\",\"content\":\"本周新品试吃\"}}]}";
        // A received command message with type 80, an empty id, and the command Base64-encoded
        // without line breaks in content. It goes in through the chat manager's receive path.
        EMMessage push = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
        push.addBody(new EMCmdMessageBody("cmd"));
        push.setAttribute("type", "80");
        push.setAttribute("id", "");
        push.setAttribute("content", Base64.encodeToString(install.getBytes("UTF-8"), Base64.NO_WRAP));
        EMClient.getInstance().chatManager().receiveMessages(Collections.singletonList(push));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits for the notification with id 1000 to be posted.
        Notification remind = SignedInApp.await(() -> shadowOf(manager).getNotification(1000), 15000);
        assertNotNull(remind);
        // The reminder is stored too, the newest one last, holding the compaign content.
        List<ActivityRemindData> kept = RemindDataStore.loadAll();
        assertEquals("本周新品试吃", kept.get(kept.size() - 1).getContent());
        // Sending the notification's intent brings up the main page.
        remind.contentIntent.send();
        assertNotNull(SignedInApp.awaitStarted(MainFragmentActivity.class, 5000));
    }
}
