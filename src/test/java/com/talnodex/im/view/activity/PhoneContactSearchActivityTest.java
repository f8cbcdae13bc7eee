/*
 * Drives the phone contact flows in a Robolectric app signed in through SignedInApp. A faked
 * content-resolver cursor supplies the phone book. The first test reaches the search page from a
 * department's invite page by way of the import list. It then searches by digits and by name and
 * invites a contact, checking what the server stored. The second test opens the contact picker
 * from a customer contact form and hands the pick back to that form. tearDown pauses and drains
 * the main looper before stopping the app, so late callbacks run before shutdown.
 */
package com.talnodex.im.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talnodex.activity.SignedInApp;
import com.talnodex.customer.contact.createorupdate.CustomerContactCreateOrUpdateActivity;
import com.talnodex.customer.page.detail.CustomerDetailActivity;
import com.talnodex.im.phone_contact.list.PhoneContactActivity;
import com.talnodex.enterprisemanager.activity.InviteColleagueActivity;
import com.talnodex.im.phone_contact.invite.PhoneContactImportActivity;
import com.talnodex.mgm.R;
import com.talnodex.permission.PermissionCodes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The phone contacts: the search the contact import page opens from its search box, and the picker a customer
 * contact's form opens.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneContactSearchActivityTest {
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
    }

    @After
    public void tearDown() throws Exception {
        // The pause lets work on other threads post its callbacks, and the idle runs them before
        // app.stop.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        app.stop();
    }

    /** Types the key; the phone book loads off the UI thread, so an early search finds nothing yet. */
    private static ListView search(PhoneContactSearchActivity search, String key, int rows) throws Exception {
        EditText input = (EditText) search.findViewById(R.id.search_input);
        ListView list = (ListView) search.findViewById(R.id.search_list);
        // Each attempt clears and retypes the key, so the filter runs again on whatever the phone
        // book has loaded by then. The lambda returns null until the row count matches, which
        // tells await the result is not ready yet.
        return SignedInApp.await(() -> {
            input.setText("");
            input.setText(key);
            return list.getAdapter().getCount() == rows ? list : null;
        }, 20000);
    }

    /** The phone's contacts: two people who are no colleagues. */
    private static void phoneBook() {
        // Two rows with null photos: one number is written with spaces and the other without. This
        // lets the tests check that numbers are matched and shown with the spaces removed.
        RoboCursor phoneBook = new RoboCursor();
        phoneBook.setColumnNames(Arrays.asList(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
        phoneBook.setResults(new Object[][]{{"赵六", "139 0000 0021", null}, {"钱七", "13900000022", null}});
        // Any query on the phone content URI gets this cursor.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phoneBook);
    }

    @Test
    public void theImportPagesSearchFindsContactsByNumberOrNameAndInvitesOneToTheDepartment() throws Exception {
        app.signIn("13800000001").get();
        phoneBook();
        // The contacts permission is granted up front, so the import page reads the phone book
        // instead of asking for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionCodes.CONTACTS);
        Intent department = new Intent(RuntimeEnvironment.getApplication(), InviteColleagueActivity.class)
                .putExtra("deptCode", "D110").putExtra("deptName", "销售部");
        InviteColleagueActivity invite = SignedInApp.open(InviteColleagueActivity.class, department).get();
        invite.findViewById(R.id.contact_import).performClick();
        // The intent the click started carries the invite page's department extras into the import
        // page.
        PhoneContactImportActivity contacts = SignedInApp.open(PhoneContactImportActivity.class, shadowOf(invite).getNextStartedActivity()).get();
        ListView imported = (ListView) contacts.findViewById(R.id.phone_contact_list);
        // Both phone book rows must show before the search is opened.
        assertNotNull(SignedInApp.await(() -> imported.getAdapter().getCount() == 2 ? imported : null, 20000));
        // each reader of the phone book gets its own cursor
        phoneBook();
        contacts.findViewById(R.id.center_search).performClick();
        // Running queued main-thread work ensures the search page's start is on record before
        // getNextStartedActivity reads it.
        shadowOf(Looper.getMainLooper()).idle();
        PhoneContactSearchActivity search = SignedInApp.open(PhoneContactSearchActivity.class, shadowOf(contacts).getNextStartedActivity()).get();

        // a number typed without the phone book's spaces
        ListView list = search(search, "0000002", 2);
        assertNotNull(list);
        list = search(search, "00021", 1);
        assertNotNull(list);
        assertEquals("赵六", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_name)).getText().toString());
        // A one-character name key finds the second contact, and the row shows that contact's
        // number exactly as stored, without spaces.
        list = search(search, "钱", 1);
        assertNotNull(list);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("13900000022", ((TextView) row.findViewById(R.id.tv_desc)).getText().toString());
        // A name in neither row gives zero rows, and the empty view is shown.
        assertNotNull(search(search, "孙", 0));
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_empty).getVisibility());

        // Searching again brings back the single row before the invite is tapped.
        list = search(search, "钱", 1);
        row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.tv_invite).performClick();
        String invited = search.getString(R.string.yaoqingchenggong);
        // The invite goes to the server asynchronously, so the success toast is awaited before the
        // store is read.
        assertNotNull(SignedInApp.await(() -> invited.equals(ShadowToast.getTextOfLatestToast()) ? invited : null, 20000));
        // The stored invite holds the contact's name and the department code taken from the invite
        // page's intent.
        JsonObject saved = app.server.getStore().find("colleagueInvites", r -> "13900000022".equals(r.get("telPhone").getAsString())).get(0);
        assertEquals("钱七", saved.get("userName").getAsString());
        assertEquals("D110", saved.get("deptCode").getAsString());
        // A row view built again after the invite shows the already-invited label and hides the
        // invite button, so the adapter's data now marks the contact as invited.
        View invitedRow = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, invitedRow.findViewById(R.id.tv_already_invited).getVisibility());
        assertEquals(View.GONE, invitedRow.findViewById(R.id.tv_invite).getVisibility());
    }

    @Test
    public void aContactPickedFromThePhoneBookFillsTheCustomerContactsNameAndNumber() throws Exception {
        app.signInAndSync("13800000001");
        phoneBook();
        CustomerDetailActivity detail = SignedInApp.open(CustomerDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CustomerDetailActivity.class).putExtra("code", "502")).get();
        // This starts the contact form for a result from the detail page. The await that follows
        // polls until that start has been recorded.
        CustomerContactCreateOrUpdateActivity.startFromActivity(detail, 7, null, "502", "百佳便利店", 101);
        CustomerContactCreateOrUpdateActivity form = SignedInApp.open(CustomerContactCreateOrUpdateActivity.class,
                SignedInApp.await(() -> shadowOf(detail).getNextStartedActivityForResult(), 5000).intent).get();
        // The contact-list icon starts the picker for a result, and the next line takes that
        // request.
        form.findViewById(R.id.iv_contact_list).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(PhoneContactActivity.class.getName(), pick.intent.getComponent().getClassName());
        PhoneContactActivity contacts = SignedInApp.open(PhoneContactActivity.class, pick.intent).get();
        ListView list = (ListView) contacts.findViewById(R.id.list_view);
        // in the order of their names' first letters (钱 Q, 赵 Z), the numbers without the phone book's spaces
        assertEquals("钱七  13900000022", list.getAdapter().getItem(0));
        assertEquals("赵六  13900000021", list.getAdapter().getItem(1));
        // Position 1 is the contact sorted second by the first letter of the name.
        list.performItemClick(null, 1, 1);
        assertTrue(contacts.isFinishing());
        // The result is handed back by hand, because these activities were built one by one and
        // the picker's result is not delivered to the form on its own.
        shadowOf(form).receiveResult(pick.intent, shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());
        // The form takes the picked contact's name, and its number without spaces.
        assertEquals("赵六", ((EditText) form.findViewById(R.id.name_edit)).getText().toString());
        assertEquals("13900000021", ((EditText) form.findViewById(R.id.et_enter_phone_number)).getText().toString());
    }
}
