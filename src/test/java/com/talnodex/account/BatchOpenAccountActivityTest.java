/*
 * Drives the batch-open page and the pages it leads to through SignedInApp, checking them against
 * the server store the harness holds. Each test signs in and syncs, opens the page from a plain
 * Intent, types into its fields and taps the top-right action. It then waits with
 * SignedInApp.await for toasts, finishing pages or started activities, and reads the store.
 * Results between pages are handed back by hand with receiveResult.
 */
package com.talnodex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talnodex.activity.SignedInApp;
import com.talnodex.customer.contact.choose.ChooseCustomerContactActivity;
import com.talnodex.visit.cache.VisitCache;
import com.talnodex.visit.entity.VisitCustomer2;
import com.talnodex.widget.dialogfragment.CustomBottomSheetDialogFragment;
import com.talnodex.mgm.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The customers' order accounts, opened as the start command's "open" does (no screen opens the page): the
 * account prefix with its rules and the server's check, the opening, and the company details of the SMS.
 */
@RunWith(RobolectricTestRunner.class)
public class BatchOpenAccountActivityTest {
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
        // Signing in with a sync puts the enterprise data the checks read, ENT001's among it, into
        // the store.
        app.signInAndSync("13800000001");
    }

    @After
    public void tearDown() {
        // Runs whatever is still queued on the main thread before the app is stopped under it.
        shadowOf(Looper.getMainLooper()).idle();
        app.stop();
    }

    private static BatchOpenAccountActivity openPage() {
        return SignedInApp.open(BatchOpenAccountActivity.class, new Intent(RuntimeEnvironment.getApplication(), BatchOpenAccountActivity.class)).get();
    }

    private static String awaitToast(String expected) throws Exception {
        // Polls with a 10000 limit until that toast is the latest. The text read afterwards is
        // returned, so a wrong toast shows up in the caller's assertion.
        SignedInApp.await(() -> expected.equals(ShadowToast.getTextOfLatestToast()) ? expected : null, 10000);
        return ShadowToast.getTextOfLatestToast();
    }

    private static void save(BatchOpenAccountActivity page, String account, String password) {
        ((EditText) page.findViewById(R.id.et_account)).setText(account);
        ((EditText) page.findViewById(R.id.et_password)).setText(password);
        // a tap right after another is dropped until the main thread runs on
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(R.id.top_right_text).performClick();
    }

    @Test
    public void aNewPrefixIsCheckedThenEachCustomerGetsItsAccountAndThePrefixStaysFixed() throws Exception {
        BatchOpenAccountActivity page = openPage();
        EditText account = (EditText) page.findViewById(R.id.et_account);
        assertTrue(account.isEnabled());

        // Both toasts are read at once, without waiting, so these rules are checked on the page
        // itself. ab12 breaks the prefix rule, while abcd passes it and only its three-character
        // password fails.
        save(page, "ab12", "abc123");
        assertEquals(page.getString(R.string.order_account_hint_1), ShadowToast.getTextOfLatestToast());
        save(page, "abcd", "abc");
        assertEquals(page.getString(R.string.mima_length_tip_, "6"), ShadowToast.getTextOfLatestToast());

        // another enterprise has the prefix already
        app.server.getStore().findFirst("enterprises", "entCode", "ENT002").addProperty("orderAccountPrefix", "shop");
        // With the prefix already taken in the store, the refusal comes from the server's check,
        // hence the wait. The page stays open for another try.
        save(page, "shop", "abc123");
        assertEquals(page.getString(R.string.order_account_tip_1), awaitToast(page.getString(R.string.order_account_tip_1)));
        assertFalse(page.isFinishing());

        save(page, "hualian", "abc123");
        // A free prefix opens the accounts and finishes the page, and the toast is read once the
        // page has finished.
        assertNotNull(SignedInApp.await(() -> page.isFinishing() ? page : null, 10000));
        assertEquals(page.getString(R.string.open_order_account_success), ShadowToast.getTextOfLatestToast());
        // Every account stored for ENT001 must be the prefix followed directly by its customer's
        // code, so code 501 would give the prefix then 501. The emptiness check keeps the loop
        // from passing on nothing.
        List<JsonObject> accounts = app.server.getStore().find("orderAccounts", a -> "ENT001".equals(a.get("entCode").getAsString()));
        assertFalse(accounts.isEmpty());
        for (JsonObject opened : accounts) {
            assertEquals("hualian" + opened.get("customerCode").getAsString(), opened.get("account").getAsString());
        }

        BatchOpenAccountActivity again = openPage();
        EditText fixed = (EditText) again.findViewById(R.id.et_account);
        // On a second opening the saved prefix loads later, so the wait ends when the field turns
        // read-only; it must then hold that prefix.
        assertNotNull(SignedInApp.await(() -> !fixed.isEnabled() ? fixed : null, 10000));
        assertEquals("hualian", fixed.getText().toString());
    }

    @Test
    public void theSmsPreviewShowsTheCompanyDetailsAndTheirSettingRefusesAWrongPhone() throws Exception {
        BatchOpenAccountActivity page = openPage();
        page.findViewById(R.id.tv_pre_show_msg).performClick();
        // The preview dialog is found by its tag; the wait returns null until the fragment exists.
        DialogFragment preview = SignedInApp.await(() -> (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("EnterPhoneDlgFragment"), 10000);
        assertNotNull(preview);
        TextView content = (TextView) preview.getView().findViewById(R.id.tv_content);
        // Before any setting, the preview fills in the enterprise's company name from the store,
        // with the contact and phone left empty.
        assertEquals(page.getString(R.string.duanxinshili_1, "示例贸易有限公司", "", ""), content.getText().toString());

        preview.getView().findViewById(R.id.tv_modify_hint).performClick();
        Intent intent = SignedInApp.awaitStarted(NotifyPhoneSettingActivity.class, 5000);
        // awaitStarted only yields the Intent that was started; opening it through SignedInApp
        // gives a live setting page to type into.
        NotifyPhoneSettingActivity setting = SignedInApp.open(NotifyPhoneSettingActivity.class, intent).get();
        ((EditText) setting.findViewById(R.id.et_company_name)).setText("华东贸易");
        ((EditText) setting.findViewById(R.id.et_contact)).setText("张三");
        ((EditText) setting.findViewById(R.id.et_phone)).setText("1380000000");
        // The ten-digit phone is refused with a toast, read without waiting.
        setting.findViewById(R.id.top_right_text).performClick();
        assertEquals(setting.getString(R.string.shoujihaomacuowu), ShadowToast.getTextOfLatestToast());

        ((EditText) setting.findViewById(R.id.et_phone)).setText("13800000009");
        // Idled for the same dropped-tap reason as in save.
        shadowOf(Looper.getMainLooper()).idle();
        setting.findViewById(R.id.top_right_text).performClick();
        assertNotNull(SignedInApp.await(() -> setting.isFinishing() ? setting : null, 10000));
        // Saving writes the typed details into ENT001's smsCompanyInfo. The preview opened earlier
        // is then checked against them without being reopened.
        JsonObject saved = app.server.getStore().findFirst("enterprises", "entCode", "ENT001").getAsJsonObject("smsCompanyInfo");
        assertEquals("华东贸易", saved.get("companyName").getAsString());
        assertEquals("13800000009", saved.get("telephone").getAsString());
        // the open preview follows the saved details
        assertEquals(page.getString(R.string.duanxinshili_1, "华东贸易", "张三", "13800000009"), content.getText().toString());
    }

    /** The row of that customer on the notify-phone page, laid out. */
    private static View rowOf(CustomerNotifyPhoneActivity page, String name) throws Exception {
        // Only attached children are scanned, not the adapter, so the wait lasts until the named
        // row is bound and on screen.
        RecyclerView list = (RecyclerView) page.findViewById(com.talnodex.api.R.id.recycler_view);
        return SignedInApp.await(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (name.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                    return row;
                }
            }
            return null;
        }, 15000);
    }

    /** Taps the customer's row and, in the sheet it opens, "from the customer's contacts". */
    private static void chooseFromContacts(CustomerNotifyPhoneActivity page, String name) throws Exception {
        rowOf(page, name).performClick();
        DialogFragment sheet = SignedInApp.await(() -> (DialogFragment) page.getSupportFragmentManager()
                .findFragmentByTag(CustomBottomSheetDialogFragment.TAG), 10000);
        // The sheet's options live in its dialog window, so they are looked up there.
        sheet.getDialog().findViewById(R.id.dlg_tv_from_customer_contacts).performClick();
    }

    private static String phoneOf(CustomerNotifyPhoneActivity page, String name) throws Exception {
        return ((TextView) rowOf(page, name).findViewById(R.id.tv_phone)).getText().toString();
    }

    @Test
    public void eachCustomersNotifyPhoneIsChosenFromItsContactsOrTypedWhenItHasNone() throws Exception {
        // the customers of the visit route being arranged
        new VisitCache().save(new ArrayList<>(Arrays.asList(new VisitCustomer2("501", "华联超市", "", "", "", ""),
                new VisitCustomer2("502", "百佳便利店", "", "", "", ""))));
        // The customers saved to VisitCache just above are the rows the notify-phone page lists.
        BatchOpenAccountActivity page = openPage();
        page.findViewById(R.id.check_customer_notify_phone).performClick();
        // The tap starts the notify-phone page; its Intent is awaited and then opened.
        CustomerNotifyPhoneActivity phones = SignedInApp.open(CustomerNotifyPhoneActivity.class,
                SignedInApp.awaitStarted(CustomerNotifyPhoneActivity.class, 10000)).get();

        // 百佳便利店 has no contact: the phone is typed
        chooseFromContacts(phones, "百佳便利店");
        DialogFragment enter = SignedInApp.await(() -> (DialogFragment) phones.getSupportFragmentManager()
                .findFragmentByTag("EnterPhoneDlgFragment"), 15000);
        assertNotNull(enter);
        ((EditText) enter.getView().findViewById(R.id.et_phone)).setText("13900000031");
        enter.getView().findViewById(com.talnodex.api.R.id.btn_right).performClick();
        // The typed phone shows in that customer's row once the dialog's right button confirms it.
        assertNotNull(SignedInApp.await(() -> "13900000031".equals(phoneOf(phones, "百佳便利店")) ? phones : null, 10000));

        // 华联超市's contacts are listed to choose from
        chooseFromContacts(phones, "华联超市");
        // Each poll drains the started-for-result queue, dropping entries for other activities and
        // stopping at the contact chooser. An entry taken here is gone from later reads.
        ShadowActivity.IntentForResult chooser = SignedInApp.await(() -> {
            ShadowActivity.IntentForResult next;
            while ((next = shadowOf(phones).getNextStartedActivityForResult()) != null) {
                if (ChooseCustomerContactActivity.class.getName().equals(next.intent.getComponent().getClassName())) {
                    return next;
                }
            }
            return null;
        }, 15000);
        assertNotNull(chooser);
        ChooseCustomerContactActivity contacts = SignedInApp.open(ChooseCustomerContactActivity.class, chooser.intent).get();
        ListView list = (ListView) contacts.findViewById(R.id.lv_contacts);
        // The contacts load later; the wait ends when the list holds at least one.
        assertNotNull(SignedInApp.await(() -> list.getAdapter().getCount() > 0 ? list : null, 15000));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(contacts.isFinishing());
        // Picking the first contact finishes the chooser, and its result is handed back to the
        // notify-phone page by hand.
        shadowOf(phones).receiveResult(chooser.intent, shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());
        // The first contact's phone fills this row, and the phone typed before for the other
        // customer is kept.
        assertNotNull(SignedInApp.await(() -> "13800000101".equals(phoneOf(phones, "华联超市")) ? phones : null, 10000));
        assertEquals("13900000031", phoneOf(phones, "百佳便利店"));

        phones.findViewById(R.id.save).performClick();
        assertNotNull(SignedInApp.await(() -> phones.isFinishing() ? phones : null, 10000));
    }

    @Test
    public void theSheetsTypeByHandOpensThePhoneEntry() throws Exception {
        new VisitCache().save(new ArrayList<>(Arrays.asList(new VisitCustomer2("501", "华联超市", "", "", "", ""))));
        BatchOpenAccountActivity page = openPage();
        page.findViewById(R.id.check_customer_notify_phone).performClick();
        CustomerNotifyPhoneActivity phones = SignedInApp.open(CustomerNotifyPhoneActivity.class,
                SignedInApp.awaitStarted(CustomerNotifyPhoneActivity.class, 10000)).get();
        rowOf(phones, "华联超市").performClick();
        DialogFragment sheet = SignedInApp.await(() -> (DialogFragment) phones.getSupportFragmentManager()
                .findFragmentByTag(CustomBottomSheetDialogFragment.TAG), 10000);
        // The sheet's type-by-hand option opens the phone entry dialog, found by the same tag as
        // before.
        sheet.getDialog().findViewById(R.id.dlg_tv_manually_create).performClick();
        assertNotNull(SignedInApp.await(() -> (DialogFragment) phones.getSupportFragmentManager()
                .findFragmentByTag("EnterPhoneDlgFragment"), 10000));
    }
}
