/*
 * Drives the contact form in Robolectric against the app's server store: a contact created from a
 * customer's detail page with a scanned card and a template answer, a card whose file is gone
 * before save, an edit refused for an empty name and for a phone another contact holds, an edit
 * with no contact id, a contact stored with only custom columns, and a card scanned from a plugin
 * page's customer chooser. saveWithTemplateAnswer is the shared save step: it taps save, waits for
 * the page to ask its web form for input and answers that call through the bridge's native
 * interface.
 */
package com.talnodex.customer.contact.createorupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.activity.SignedInApp;
import com.talnodex.customer.contact.selectcustomer.SelectCustomerActivity;
import com.talnodex.customer.data.entity.Customer;
import com.talnodex.customer.page.select_single.listmode.SelectCustomerSingleModeActivity;
import com.talnodex.plugin.PluginActivity;
import com.talnodex.util.scan.ScanHelper;
import com.talnodex.work.WorkModulesTest;
import com.talnodex.customer.contact.detail.CustomerContactDetailActivity;
import com.talnodex.customer.contact.search.CustomerRepeatSearchActivity;
import com.talnodex.customer.page.detail.CustomerDetailActivity;
import com.talnodex.mgm.R;
import com.talnodex.plugin.js.JsBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A customer's contacts, created and edited on the contact form: name and phone on the page, the rest in the contact
 * template's web form, whose answer the page hands to the form's own callback; the server refuses a phone that
 * another contact has.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerContactCreateOrUpdateActivityTest {
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
    }

    @After
    public void tearDown() throws Exception {
        // The half-second sleep and the idle let work still queued by the last step run on the
        // main looper before the app stops.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        app.stop();
    }

    /**
     * Opens a customer's detail page by code and waits up to 15 s until its title shows the given
     * name, so the page has loaded before a form is started from it.
     */
    private CustomerDetailActivity openDetail(String code, String name) throws Exception {
        CustomerDetailActivity detail = SignedInApp.open(CustomerDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CustomerDetailActivity.class).putExtra("code", code)).get();
        assertNotNull(SignedInApp.await(() -> name.equals(((TextView) detail.findViewById(R.id.tv_title)).getText().toString()) ? detail : null, 15000));
        return detail;
    }

    /**
     * startFromActivity starts the form from the detail page for a result; this takes that intent
     * off the detail page's queue and brings the form up from it.
     */
    private static CustomerContactCreateOrUpdateActivity openForm(CustomerDetailActivity detail) throws Exception {
        Intent intent = SignedInApp.await(() -> shadowOf(detail).getNextStartedActivityForResult(), 5000).intent;
        return SignedInApp.open(CustomerContactCreateOrUpdateActivity.class, intent).get();
    }

    /**
     * Depth-first search for the first WebView under a view; null when none has been added yet,
     * which lets await keep waiting.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The camera's answer after one shot of a card. */
    private static Intent cardShot() throws Exception {
        // Writes a real 60x40 JPEG into the cache so a later upload has a file to read; its path
        // is passed under "resultlist".
        File card = new File(RuntimeEnvironment.getApplication().getCacheDir(), "card.jpg");
        try (FileOutputStream out = new FileOutputStream(card)) {
            android.graphics.Bitmap.createBitmap(60, 40, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> shots = new ArrayList<>();
        shots.add(card.getAbsolutePath());
        return new Intent().putStringArrayListExtra("resultlist", shots);
    }

    /** Taps save and answers the template page's user-input call, as the page's script does. */
    private static void saveWithTemplateAnswer(CustomerContactCreateOrUpdateActivity form, String answer) throws Exception {
        // The template WebView may appear only after the form has loaded, so it is waited for.
        WebView web = SignedInApp.await(() -> webView(form.findViewById(R.id.webViewContainer)), 15000);
        assertNotNull(web);
        // The last script run before save is kept, so the wait below takes only a script evaluated
        // after the tap.
        String before = shadowOf(web).getLastEvaluatedJavascript();
        form.findViewById(R.id.top_right_btn).performClick();
        // The wait succeeds on the first new script that names biz.rpc.getUserInput.
        String script = SignedInApp.await(() -> {
            String last = shadowOf(web).getLastEvaluatedJavascript();
            return last != null && !last.equals(before) && last.contains("biz.rpc.getUserInput") ? last : null;
        }, 15000);
        assertNotNull(script);
        // The call's last numeric argument is the number onInvokeResult takes with the answer; a
        // script ending in ",12)" gives 12.
        Matcher invoke = Pattern.compile("_invoke\\(.*,(\\d+)\\)").matcher(script);
        assertTrue(invoke.find());
        Object nativeInterface = shadowOf(web).getJavascriptInterface(JsBridge.NATIVE_INTERFACE);
        // The interface is held only as an Object, so its onInvokeResult is found and invoked by
        // reflection.
        Method onResult = nativeInterface.getClass().getMethod("onInvokeResult", int.class, String.class);
        onResult.setAccessible(true);
        onResult.invoke(nativeInterface, Integer.parseInt(invoke.group(1)), answer);
        // Idling runs the form's handling of the answer on the main looper before the caller
        // checks its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aContactCreatedForACustomerKeepsItsScannedCardAndTemplateFormAndShowsInItsDetail() throws Exception {
        app.signInAndSync("13800000001");
        CustomerDetailActivity detail = openDetail("502", "百佳便利店");
        // With no contact id and 101, the form opens with the new-contact title asserted below,
        // for customer 502.
        CustomerContactCreateOrUpdateActivity.startFromActivity(detail, 7, null, "502", "百佳便利店", 101);
        CustomerContactCreateOrUpdateActivity form = openForm(detail);
        assertEquals("新建联系人", ((TextView) form.findViewById(R.id.top_activity_name)).getText().toString());

        ((EditText) form.findViewById(R.id.name_edit)).setText("赵主管");
        ((EditText) form.findViewById(R.id.et_enter_phone_number)).setText("13900000222");
        // the card scanned on the form: the camera's shot shows in place of the add-card buttons
        form.findViewById(R.id.scan_layout).performClick();
        // The scan tap starts the card scanner with REQUEST_SCAN; answering with result code 1 and
        // the shot shows the card list and hides the add-card buttons.
        ShadowActivity.IntentForResult scan = SignedInApp.await(() -> shadowOf(form).getNextStartedActivityForResult(), 15000);
        assertEquals(ScanHelper.REQUEST_SCAN, scan.requestCode);
        shadowOf(form).receiveResult(scan.intent, 1, cardShot());
        assertEquals(View.VISIBLE, form.findViewById(R.id.lv_card).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.frame_card_add).getVisibility());
        // The template answer holds one field, later found under contactJson.deployColumn in the
        // stored record.
        saveWithTemplateAnswer(form, "{\"职务\":\"采购\"}");
        assertNotNull(SignedInApp.await(() -> form.isFinishing() ? form : null, 15000));
        // A created contact finishes the form with result code 201 and returns the new id as
        // contact_id.
        assertEquals(201, shadowOf(form).getResultCode());
        String contactId = shadowOf(form).getResultIntent().getStringExtra("contact_id");

        JsonObject saved = app.server.getStore().findFirst("customerContacts", "contactId", contactId);
        assertEquals("502", saved.get("customerCode").getAsString());
        assertEquals("13900000222", saved.get("phoneNumber").getAsString());
        assertEquals("采购", saved.getAsJsonObject("contactJson").getAsJsonObject("deployColumn").get("职务").getAsString());
        // The stored cardUrl must be an http address rather than the local path; the value itself
        // is the failure message.
        assertTrue(saved.get("cardUrl").getAsString(), saved.get("cardUrl").getAsString().startsWith("http"));

        // The saved contact is then opened on its detail page, whose name and customer must match
        // what was entered.
        CustomerContactDetailActivity.start(detail, 0, contactId);
        CustomerContactDetailActivity shown = SignedInApp.open(CustomerContactDetailActivity.class,
                SignedInApp.await(() -> shadowOf(detail).getNextStartedActivityForResult(), 5000).intent).get();
        TextView name = (TextView) shown.findViewById(R.id.tv_contact_name);
        assertNotNull(SignedInApp.await(() -> "赵主管".equals(name.getText().toString()) ? name : null, 15000));
        assertEquals("百佳便利店", ((TextView) shown.findViewById(R.id.tv_contact_customer)).getText().toString());
    }

    @Test
    public void aScannedCardWhoseFileIsGoneBeforeSaveIsToldAsNotUploaded() throws Exception {
        app.signInAndSync("13800000001");
        CustomerDetailActivity detail = openDetail("502", "百佳便利店");
        CustomerContactCreateOrUpdateActivity.startFromActivity(detail, 7, null, "502", "百佳便利店", 101);
        CustomerContactCreateOrUpdateActivity form = openForm(detail);
        form.findViewById(R.id.scan_layout).performClick();
        ShadowActivity.IntentForResult scan = SignedInApp.await(() -> shadowOf(form).getNextStartedActivityForResult(), 15000);
        Intent shot = cardShot();
        shadowOf(form).receiveResult(scan.intent, 1, shot);
        // The card file is deleted after the form has taken it, so save has nothing to upload and
        // reports the failure in a toast.
        assertTrue(new File(shot.getStringArrayListExtra("resultlist").get(0)).delete());
        form.findViewById(R.id.top_right_btn).performClick();
        assertEquals("名片上传失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEditedContactNeedsANameAndAPhoneNoOtherContactHas() throws Exception {
        // A second contact, K702 on customer 502, already holds the phone the edit will try; it is
        // added to the store before signing in.
        JsonObject other = new JsonObject();
        other.addProperty("contactId", "K702");
        other.addProperty("customerCode", "502");
        other.addProperty("customerName", "百佳便利店");
        other.addProperty("name", "刘店长");
        other.addProperty("phoneNumber", "13800000102");
        app.server.getStore().add("customerContacts", other);
        app.signInAndSync("13800000001");
        CustomerDetailActivity detail = openDetail("501", "华联超市");
        // Contact K701 of customer 501 is opened with 102, which the title check below shows as
        // edit mode; its stored name and phone are waited for.
        CustomerContactCreateOrUpdateActivity.startFromActivity(detail, 7, "K701", "501", "华联超市", 102);
        CustomerContactCreateOrUpdateActivity form = openForm(detail);
        EditText name = (EditText) form.findViewById(R.id.name_edit);
        EditText phone = (EditText) form.findViewById(R.id.et_enter_phone_number);
        assertNotNull(SignedInApp.await(() -> "陈经理".equals(name.getText().toString()) ? name : null, 15000));
        assertEquals("13800000101", phone.getText().toString());
        assertEquals("编辑联系人", ((TextView) form.findViewById(R.id.top_activity_name)).getText().toString());

        // no name: refused on the page
        name.setText("");
        // The template still answers, so the refusal comes from the form's own name check, and the
        // form stays open.
        saveWithTemplateAnswer(form, "{}");
        assertEquals("请输入联系人姓名", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        // the phone of 百佳's contact: the server refuses it and the customers with that phone are shown
        name.setText("陈总");
        phone.setText("13800000102");
        // The server refuses the duplicate phone: the repeat-search page opens listing customer
        // 502, the holder of that phone, and the form stays open for another try.
        saveWithTemplateAnswer(form, "{}");
        Intent repeat = SignedInApp.awaitStarted(CustomerRepeatSearchActivity.class, 15000);
        assertNotNull(repeat);
        assertEquals("已存在相同电话的联系人", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        CustomerRepeatSearchActivity same = SignedInApp.open(CustomerRepeatSearchActivity.class, repeat).get();
        ListView customers = (ListView) same.findViewById(R.id.lv_customers);
        assertNotNull(SignedInApp.await(() -> customers.getCount() == 1 ? customers : null, 15000));
        assertEquals("百佳便利店", customers.getItemAtPosition(0));

        // a free phone is saved
        phone.setText("13800000109");
        // A phone no other contact holds is accepted: the form finishes with 203 and K701's stored
        // name and phone are updated.
        saveWithTemplateAnswer(form, "{}");
        assertNotNull(SignedInApp.await(() -> form.isFinishing() ? form : null, 15000));
        assertEquals(203, shadowOf(form).getResultCode());
        JsonObject saved = app.server.getStore().findFirst("customerContacts", "contactId", "K701");
        assertEquals("陈总", saved.get("name").getAsString());
        assertEquals("13800000109", saved.get("phoneNumber").getAsString());
    }

    @Test
    public void anEditWithoutAContactIdSaysSoAndCloses() throws Exception {
        app.signInAndSync("13800000001");
        // Opened with 102 but no contact id, the form toasts and is already finishing after
        // creation, so the controller is taken down explicitly.
        ActivityController<CustomerContactCreateOrUpdateActivity> form = SignedInApp.open(CustomerContactCreateOrUpdateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CustomerContactCreateOrUpdateActivity.class).putExtra("operation_type", 102));
        assertTrue(form.get().isFinishing());
        assertEquals("无法获取联系人信息", ShadowToast.getTextOfLatestToast());
        form.pause().stop().destroy();
    }

    @Test
    public void aContactStoredWithCustomColumnsButNoFixedOnesOpensForEditing() throws Exception {
        JsonObject stored = new JsonObject();
        stored.addProperty("contactId", "K703");
        stored.addProperty("customerCode", "501");
        stored.addProperty("customerName", "华联超市");
        stored.addProperty("name", "周采购");
        stored.addProperty("phoneNumber", "13800000103");
        // contactJson carries only a customColumn list and no deployColumn; the form must still
        // load the customer and the name.
        stored.add("contactJson", new com.google.gson.JsonParser().parse("{\"customColumn\":[{\"title\":\"职务\",\"context\":\"采购\",\"type\":\"1\"}]}"));
        app.server.getStore().add("customerContacts", stored);
        app.signInAndSync("13800000001");
        CustomerDetailActivity detail = openDetail("501", "华联超市");
        CustomerContactCreateOrUpdateActivity.startFromActivity(detail, 7, "K703", "501", "华联超市", 102);
        CustomerContactCreateOrUpdateActivity form = openForm(detail);
        TextView customer = (TextView) form.findViewById(R.id.tv_customer_name);
        assertNotNull(SignedInApp.await(() -> "华联超市".equals(customer.getText().toString()) ? customer : null, 15000));
        assertEquals("周采购", ((EditText) form.findViewById(R.id.name_edit)).getText().toString());
    }

    @Test
    public void aBusinessCardScannedWhileChoosingACustomerStartsAContactWithItsCardForTheCustomerPicked() throws Exception {
        // Customer 501 is given E10001 as a follower, so it can be found in the customer list
        // picked from below.
        com.google.gson.JsonArray followers = new com.google.gson.JsonArray();
        followers.add("E10001");
        app.server.getStore().findFirst("customers", "code", "501").add("followerCodes", followers);
        MainFragmentActivity main = app.signIn("13800000001").get();
        PluginActivity page = SignedInApp.open(PluginActivity.class, WorkModulesTest.openModule(main, "巡店", PluginActivity.class)).get();
        shadowOf(Looper.getMainLooper()).idle();
        // the page's customer choice, then "new" and the business card scan of its menu
        Object nativeInterface = shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface(JsBridge.NATIVE_INTERFACE);
        // The bridge's call method is invoked by reflection with the customer-chooser call and
        // "{}" as its arguments, the way page script would call it.
        Method call = nativeInterface.getClass().getMethod("call", String.class, String.class, int.class);
        call.setAccessible(true);
        call.invoke(nativeInterface, "biz.enterprise.customerChooseByCustomerList", "{}", 3);
        shadowOf(Looper.getMainLooper()).idle();
        SelectCustomerSingleModeActivity chooser = SignedInApp.open(SelectCustomerSingleModeActivity.class,
                SignedInApp.await(() -> shadowOf(page).getNextStartedActivityForResult(), 5000).intent).get();
        shadowOf(Looper.getMainLooper()).idle();
        // The new button opens a popup menu whose scan entry starts the card scanner from the
        // chooser.
        chooser.findViewById(R.id.tv_xinjian).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.scan_ll).performClick();
        ShadowActivity.IntentForResult scan = SignedInApp.await(() -> shadowOf(chooser).getNextStartedActivityForResult(), 5000);
        assertEquals(ScanHelper.REQUEST_SCAN, scan.requestCode);

        // the camera's shot of the card
        shadowOf(chooser).receiveResult(scan.intent, 1, cardShot());
        // After the shot the chooser itself starts the contact form, which already lists the card.
        CustomerContactCreateOrUpdateActivity form = SignedInApp.open(CustomerContactCreateOrUpdateActivity.class,
                SignedInApp.await(() -> shadowOf(chooser).getNextStartedActivityForResult(), 5000).intent).get();
        assertEquals(View.VISIBLE, form.findViewById(R.id.lv_card).getVisibility());

        // no customer yet: it is picked from the user's customers
        form.findViewById(R.id.ll_customer).performClick();
        Intent selectIntent = SignedInApp.await(() -> shadowOf(form).getNextStartedActivityForResult(), 5000).intent;
        SelectCustomerActivity select = SignedInApp.open(SelectCustomerActivity.class, selectIntent).get();
        ListView customers = (ListView) select.findViewById(R.id.lv_customer_list);
        // Customers load asynchronously and the list may hold rows of other types, so the wait
        // scans for a Customer row with customer 501's name and returns its position.
        Integer at = SignedInApp.await(() -> {
            for (int i = 0; i < customers.getCount(); i++) {
                Object item = customers.getItemAtPosition(i);
                if (item instanceof Customer && "华联超市".equals(((Customer) item).getName())) {
                    return i;
                }
            }
            return null;
        }, 15000);
        assertNotNull(at);
        customers.performItemClick(null, at, customers.getItemIdAtPosition(at));
        assertTrue(select.isFinishing());
        // The selection is handed back to the form under the intent it started, and the form shows
        // the chosen customer.
        shadowOf(form).receiveResult(selectIntent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("华联超市", ((TextView) form.findViewById(R.id.tv_customer_name)).getText().toString());

        ((EditText) form.findViewById(R.id.name_edit)).setText("孙采购");
        ((EditText) form.findViewById(R.id.et_enter_phone_number)).setText("13900000333");
        saveWithTemplateAnswer(form, "{}");
        assertNotNull(SignedInApp.await(() -> form.isFinishing() ? form : null, 15000));
        // The contact is found by its phone, since this flow hands no contact id back to the test.
        JsonObject saved = app.server.getStore().findFirst("customerContacts", "phoneNumber", "13900000333");
        assertEquals("501", saved.get("customerCode").getAsString());
        assertEquals("孙采购", saved.get("name").getAsString());
        // the card went up before the contact was saved, and the contact keeps its address
        assertTrue(saved.get("cardUrl").getAsString(), saved.get("cardUrl").getAsString().startsWith("http"));
    }
}
