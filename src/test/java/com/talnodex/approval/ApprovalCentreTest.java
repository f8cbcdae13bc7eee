/*
 * Each test signs in against the test's backend server and opens the approval centre and its
 * related pages through Robolectric controllers. It drives them by clicks, by results handed back
 * by hand, and by calls through the WebView's JavaScript interface. The server's store is edited
 * before or during a test to set up a case, and read afterwards to see what an operation changed.
 * The view helpers walk the shown view tree by id or by text. awaitTexts and SignedInApp.await
 * poll while idling the main looper, since replies arrive over HTTP. Robolectric only records
 * started activities, so each started page is opened by hand from its recorded intent.
 */
package com.talnodex.approval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.activity.PersonalDesignActivity;
import com.talnodex.usercenter.activity.PersonalSettingActivity;
import com.talnodex.visit.widget.PickerScrollView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.talnodex.activity.SignedInApp;
import com.talnodex.api.approval.ApprovalOperateService;
import com.talnodex.api.approval.ApprovalPageSkipService;
import com.talnodex.approval.detail.view.ApprovalDetailOperationActivity;
import com.talnodex.approval.detail.view.CommonTemplateApprovalActivity;
import com.talnodex.approval.h5.jsapi.ApproveOperateJsApi;
import com.talnodex.approval.service.ApprovalRemindService;
import com.talnodex.approval.logout.task.ApproveLogoutTask;
import com.xingray.activitydialog.DialogActivity;
import android.app.AlarmManager;
import android.content.Context;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPendingIntent;
import com.talnodex.modularization.h5.H5PluginManager;
import com.talnodex.api.h5.H5BasePlugin;
import com.talnodex.base.entity.approval.ApprovalOpereationIntentParams;
import com.talnodex.lib.okhttp.callback.WholeResult;
import com.talnodex.approval.tab.ApprovalSearchActivity;
import com.talnodex.commonfilters.ui.CommonFilterActivity;
import com.talnodex.mgm.R;
import com.talnodex.util.PreferenceHelper;
import com.talnodex.widget.searchbar.SearchEditText;
import com.talnodex.work.WorkModulesTest;

import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import com.talnodex.approval.detail.view.ApprovalDetailActivity;
import com.talnodex.approval.selectapproval.ApprovalSelectMainActivity;
import com.talnodex.plugin.PluginActivity;
import com.talnodex.plugin.js.JsBridge;
import org.json.JSONArray;
import org.json.JSONObject;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * The approval centre from the work page's advanced-approval module, with the stand-in answering; its H5 pages (the
 * form of a template, the detail of a process) get the bridge calls that the page's script would make.
 */
@RunWith(RobolectricTestRunner.class)
public class ApprovalCentreTest {
    /**
     * A new SignedInApp for each test, with its own server and store.
     */
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
    }

    @After
    public void tearDown() throws Exception {
        // requests still under way (a list's reload after a result) end against the running server, and their replies
        // are shown here, not posted into the next test
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        app.stop();
        // Restores the zone that was the default before the reminder tests changed it. The default
        // is JVM-wide, so a changed one would leak into later tests.
        TimeZone.setDefault(zone);
    }

    /**
     * Field initialisers run when the instance is built, before setUp and before any test changes
     * the default zone.
     */
    private final TimeZone zone = TimeZone.getDefault();

    /** The texts of the shown views with that id under root, in layout order. */
    static List<String> texts(View root, int id) {
        // Only shown views count, so a view in a hidden tab or a gone container is skipped even
        // when it carries the id. A view with that id that is not a TextView adds nothing.
        List<String> found = new ArrayList<>();
        collect(root, id, found);
        return found;
    }

    private static void collect(View view, int id, List<String> found) {
        // A hidden view hides its whole subtree, so the walk stops here instead of checking its
        // children.
        if (!view.isShown()) {
            return;
        }
        if (view.getId() == id && view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        }
        // Children are visited in index order, depth first, which gives the layout order of the
        // result.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), id, found);
            }
        }
    }

    /** The shown view with that id under root. */
    static View shown(View root, int id) {
        // Returns the first match in depth-first order; a shown root with that id is returned
        // before its children are looked at. Returns null when no shown view has the id.
        if (!root.isShown()) {
            return null;
        }
        if (root.getId() == id) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shown(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown text view with that text under root. */
    static TextView find(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        // The whole text must be equal; a view whose text only contains the word is not found.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Waits up to 15 s for exactly count texts, then reads them again. If the wait times out, the
     * second read returns what is actually shown, so the caller's assertion reports the real list.
     */
    static List<String> awaitTexts(View root, int id, int count) throws Exception {
        SignedInApp.await(() -> texts(root, id).size() == count ? root : null, 15000);
        return texts(root, id);
    }

    @Test
    public void theCentreShowsTemplatesListsAndCountsOfTheUser() throws Exception {
        // signIn returns the main screen, and the module is opened from there as a user would open
        // it.
        MainFragmentActivity main = app.signIn("13800000001").get();
        Intent intent = WorkModulesTest.openModule(main, "高级审批", ApprovalMainActivity.class);
        assertNotNull(intent);
        // The intent recorded for the module's start opens the centre.
        ApprovalMainActivity centre = SignedInApp.open(ApprovalMainActivity.class, intent).get();
        // fl_container holds the current tab's fragment; the list checks look only under it.
        View content = centre.findViewById(R.id.fl_container);

        // start an approval: the groups that have templates, each with its templates
        assertEquals(2, awaitTexts(content, R.id.tv_group_name, 2).size());
        assertEquals("人事", texts(content, R.id.tv_group_name).get(0));
        // Three templates across the two groups.
        assertEquals(3, texts(content, R.id.tv_name).size());
        // one search box, and what is typed there picks the templates by name
        assertEquals(1, texts(content, R.id.et_search_bar_keyword).size());
        ((EditText) shown(content, R.id.et_search_bar_keyword)).setText("报销");
        // Only setText is done and no search button is pressed, so the filtering reacts to the
        // text change itself. One of the three templates is left.
        assertEquals("[报销]", awaitTexts(content, R.id.tv_name, 1).toString());
        // a word no template has: the empty view says so, under the same one search box
        ((EditText) shown(content, R.id.et_search_bar_keyword)).setText("无此审批");
        // The empty view's text comes from the app's resources, so the check does not depend on
        // its wording.
        String none = centre.getString(R.string.zanwushuju);
        assertNotNull(SignedInApp.await(() -> find(content, none), 15000));
        // The search box is counted again, to check that the empty view brought no second one.
        assertEquals(1, texts(content, R.id.et_search_bar_keyword).size());
        ((EditText) shown(content, R.id.et_search_bar_keyword)).setText("");

        // the badges: one to do (李四的请假), one copied and unread (王五的请假); E10001 manages templates
        TextView toDo = (TextView) centre.findViewById(R.id.tv_totransact_my_approved_num);
        // The badges are filled from a request, so the to-do badge's visibility is awaited before
        // any badge text is read.
        SignedInApp.await(() -> toDo.getVisibility() == View.VISIBLE ? toDo : null, 15000);
        assertEquals("1", toDo.getText().toString());
        assertEquals("1", ((TextView) centre.findViewById(R.id.tv_unread_copy_to_me_num)).getText().toString());
        assertEquals(View.VISIBLE, centre.findViewById(R.id.rl_my_manage_root).getVisibility());
        // The to-do count is also kept in preferences under ADVANCE_APPROVAL_COUNT; 0 is only the
        // default for a missing key.
        assertEquals(1, PreferenceHelper.getPreferences().getInt("ADVANCE_APPROVAL_COUNT", 0));

        // Each header tab swaps the list under fl_container, and every switch is awaited by its
        // row titles.
        centre.findViewById(R.id.rl_my_approved_root).performClick();
        assertEquals("[李四的请假]", awaitTexts(content, R.id.tv_title, 1).toString());

        centre.findViewById(R.id.rl_copy_to_me_root).performClick();
        assertEquals("[王五的请假]", awaitTexts(content, R.id.tv_title, 1).toString());

        centre.findViewById(R.id.rl_my_initiate_root).performClick();
        // An empty list is awaited, then checked again so that a timeout fails on the assertion.
        SignedInApp.await(() -> texts(content, R.id.tv_title).isEmpty() ? content : null, 15000);
        assertTrue(texts(content, R.id.tv_title).isEmpty());

        centre.findViewById(R.id.rl_my_manage_root).performClick();
        // The manage tab lists both processes, 王五的请假 before 李四的请假.
        assertEquals("[王五的请假, 李四的请假]", awaitTexts(content, R.id.tv_title, 2).toString());
    }

    @Test
    public void aSearchOnTheStartTabFindsATemplateAddedAfterItOpenedEmpty() throws Exception {
        // Every template is taken out of the store before sign-in, so the start tab's first load
        // is empty. The list keeps them so they can be put back later.
        List<JsonObject> templates = app.server.getStore().all("approvalTemplates");
        for (JsonObject template : templates) {
            app.server.getStore().remove("approvalTemplates", template);
        }
        // signInAndSync opens no main screen, so the centre is opened from a bare intent.
        app.signInAndSync("13800000001");
        ApprovalMainActivity centre = SignedInApp.open(ApprovalMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ApprovalMainActivity.class)).get();
        View content = centre.findViewById(R.id.fl_container);
        String none = centre.getString(R.string.zanwushuju);
        // The empty view shows that the first load has finished before the templates come back.
        assertNotNull(SignedInApp.await(() -> find(content, none), 15000));

        // the templates come meanwhile: a search asks for them and picks by the word
        for (JsonObject template : templates) {
            // The templates go back into the server's store only; the page is not refreshed, so
            // only a new request can see them.
            app.server.getStore().add("approvalTemplates", template);
        }
        ((EditText) shown(content, R.id.et_search_bar_keyword)).setText("报销");
        // Finding 报销 shows that the search asked the server again instead of filtering the empty
        // first result.
        assertEquals("[报销]", awaitTexts(content, R.id.tv_name, 1).toString());
    }

    @Test
    public void theStartTabsClearButtonShowsBesideTheFieldOnlyWhileThereIsText() throws Exception {
        MainFragmentActivity main = app.signIn("13800000001").get();
        ApprovalMainActivity centre = SignedInApp.open(ApprovalMainActivity.class,
                WorkModulesTest.openModule(main, "高级审批", ApprovalMainActivity.class)).get();
        View content = centre.findViewById(R.id.fl_container);
        // Polled, since the start tab's header may not be shown right after the centre opens.
        EditText field = (EditText) SignedInApp.await(() -> shown(content, R.id.et_search_bar_keyword), 15000);
        // The clear icon and the field share the header, which is the field's parent.
        View header = (View) field.getParent();
        View clear = header.findViewById(R.id.iv_search_bar_clear_icon);
        assertFalse(clear.isShown());
        // The header holds no recycler_view, so it sits outside the template list.
        assertEquals(null, header.findViewById(R.id.recycler_view));
        field.setText("报销");
        // The looper is idled so that whatever the text change posted has run before isShown is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(clear.isShown());
        // the one clear button: the field draws none of its own beside the header's
        assertEquals(null, field.getCompoundDrawables()[2]);
        // The icon begins at or right of the field's right edge, and its top is above the field's
        // bottom, so it sits beside the field and not below it.
        assertTrue(clear.getLeft() >= field.getRight() && clear.getTop() < field.getBottom());
        // Clicking clear empties the field, which hides the icon again.
        clear.performClick();
        assertEquals("", field.getText().toString());
        assertFalse(clear.isShown());
    }

    @Test
    public void aManagedListIsFilteredByStateAndSearchedByWord() throws Exception {
        app.signInAndSync("13800000001");
        ApprovalMainActivity centre = SignedInApp.open(ApprovalMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ApprovalMainActivity.class)).get();
        View content = centre.findViewById(R.id.fl_container);
        View manage = centre.findViewById(R.id.rl_my_manage_root);
        // The manage tab shows only when the counts reply allows it, so its visibility is awaited
        // before the click.
        SignedInApp.await(() -> manage.getVisibility() == View.VISIBLE ? manage : null, 15000);
        manage.performClick();
        assertEquals(2, awaitTexts(content, R.id.tv_title, 2).size());

        // the filter icon opens the common filter panel; choosing "passed" leaves none of the two in progress
        Thread.sleep(300);
        centre.findViewById(R.id.more_iv).performClick();
        // awaitStarted drains the recorded starts and skips any other page started before the
        // filter panel.
        Intent filter = SignedInApp.awaitStarted(CommonFilterActivity.class, 5000);
        assertNotNull(filter);
        CommonFilterActivity panel = SignedInApp.open(CommonFilterActivity.class, filter).get();
        // its template row lists the templates to choose from: the usable ones, as on the start tab
        panel.findViewById(R.id.rl_selector).performClick();
        Intent templates = SignedInApp.awaitStarted(com.talnodex.approval.filter.ApprovalTemplateSearchActivity.class, 5000);
        assertNotNull(templates);
        com.talnodex.approval.filter.ApprovalTemplateSearchActivity chooser = SignedInApp.open(
                com.talnodex.approval.filter.ApprovalTemplateSearchActivity.class, templates).get();
        // The chooser lists the three templates in this order.
        assertEquals("[请假, 出差, 报销]", awaitTexts(chooser.findViewById(R.id.recycler_view), R.id.tv_name, 3).toString());
        // a pick of 请假 shows on the row; 重置 brings back the text it had before any pick
        TextView selector = (TextView) panel.findViewById(R.id.tv_selector);
        // tap clicks the text view, or its nearest ancestor that has a click listener.
        tap(find(chooser.findViewById(R.id.recycler_view), "请假"));
        // The chooser's result is handed to the panel together with the intent that started the
        // chooser, so it matches the panel's request.
        shadowOf(panel).receiveResult(templates, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        // The label is read only once no layout is pending on it, so the picked text has been
        // applied.
        assertEquals("请假", SignedInApp.await(() -> selector.isLayoutRequested() ? null : selector.getText().toString(), 5000));
        panel.findViewById(R.id.reset).performClick();
        assertEquals("未选择", selector.getText().toString());
        // The option is found by its exact text; its parent is the view that is clicked.
        View passed = SignedInApp.await(() -> find(panel.getWindow().getDecorView(), "已通过"), 5000);
        ((View) passed.getParent()).performClick();
        panel.findViewById(R.id.complete).performClick();
        // complete sets the panel's result. Nothing delivers it back, so it is passed to the
        // manage fragment's onActivityResult by hand, with request code 0x5001.
        Intent result = shadowOf(panel).getResultIntent();
        centre.getSupportFragmentManager().findFragmentByTag("tag_fragment_my_manage")
                .onActivityResult(0x5001, Activity.RESULT_OK, result);
        SignedInApp.await(() -> texts(content, R.id.tv_title).isEmpty() ? content : null, 15000);
        assertTrue(texts(content, R.id.tv_title).isEmpty());
        // The filter icon stays selected while a filter is applied.
        assertTrue(centre.findViewById(R.id.more_iv).isSelected());

        // the search header opens the list's search, which finds by the word
        shadowOf(Looper.getMainLooper()).idle();
        centre.findViewById(R.id.rl_copy_to_me_root).performClick();
        // The search header's field is awaited on the copy-to-me tab, and the click goes to its
        // parent, the header row.
        View header = SignedInApp.await(() -> shown(content, R.id.et_search), 15000);
        ((View) header.getParent()).performClick();
        Intent search = SignedInApp.awaitStarted(ApprovalSearchActivity.class, 5000);
        assertNotNull(search);
        // The search page is opened from its recorded start, and its intent carries the list it
        // searches.
        ApprovalSearchActivity page = SignedInApp.open(ApprovalSearchActivity.class, search).get();
        SearchEditText input = (SearchEditText) page.findViewById(R.id.et_search_bar_input);
        input.setText("请假");
        // a search bar has no clear button of its own: its field draws one
        assertNotNull(input.getCompoundDrawables()[2]);
        // IME_ACTION_SEARCH acts as the keyboard's search key.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View results = page.findViewById(R.id.fl_fragment_container);
        // From the copy-to-me list, only 王五的请假 matches 请假.
        assertEquals("[王五的请假]", awaitTexts(results, R.id.tv_title, 1).toString());
        // a blank word is refused and the next pages still ask by the last word
        input.setText(" ");
        // getKeyword keeps the last accepted word; the blank text does not replace it.
        assertEquals("请假", page.getKeyword());
    }

    /**
     * Looks the process up in the server's store by processId, so assertions read what the server
     * holds and not what a page shows. Tests also set fields on it to change the server's data.
     */
    private JsonObject process(String id) {
        return app.server.getStore().findFirst("approvalProcesses", "processId", id);
    }

    /**
     * Opens the operation page the way other modules do, through the ARouter page service, then
     * opens the recorded start. The action is the operation type, such as refuse, revoke or agree.
     */
    private ApprovalDetailOperationActivity operate(ApprovalMainActivity from, String id, String action) throws Exception {
        ApprovalOpereationIntentParams params = new ApprovalOpereationIntentParams();
        params.setApprovalID(id);
        params.setType(action);
        ARouter.getInstance().navigation(ApprovalPageSkipService.class).openApprovalPage(from, 12, params);
        Intent intent = SignedInApp.awaitStarted(ApprovalDetailOperationActivity.class, 5000);
        assertNotNull(intent);
        return SignedInApp.open(ApprovalDetailOperationActivity.class, intent).get();
    }

    @Test
    public void anOperationNeedsItsOpinionAndChangesTheProcess() throws Exception {
        app.signInAndSync("13800000001");
        ApprovalMainActivity centre = SignedInApp.open(ApprovalMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ApprovalMainActivity.class)).get();

        // refusing asks for the reason, and for at most 1000 characters of it
        ApprovalDetailOperationActivity refuse = operate(centre, "5003", "refuse");
        // An empty opinion is refused with a toast before any request is made.
        refuse.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请输入拒绝理由", ShadowToast.getTextOfLatestToast());
        StringBuilder tooLong = new StringBuilder();
        // 1001 characters, one over the 1000 that the toast names.
        for (int i = 0; i < 1001; i++) {
            tooLong.append('长');
        }
        ((EditText) refuse.findViewById(R.id.et_comment)).setText(tooLong);
        // The looper is idled so the page has taken in the long text before confirm is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        refuse.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请输入1000字以内", ShadowToast.getTextOfLatestToast());
        // processState is still 1 on the server, so neither refused attempt reached it.
        assertEquals("1", process("5003").get("processState").getAsString());
        assertFalse(refuse.isFinishing());

        // only the creator may revoke: the server's refusal is shown and the screen stays
        ApprovalDetailOperationActivity revoke = operate(centre, "5001", "revoke");
        ((EditText) revoke.findViewById(R.id.et_comment)).setText("不需要了");
        // The server refuses, since this user did not create 5001. Its message becomes the toast,
        // which is awaited because the reply comes over HTTP.
        revoke.findViewById(R.id.tv_confirm).performClick();
        SignedInApp.await(() -> "只有发起人可以撤销".equals(ShadowToast.getTextOfLatestToast()) ? revoke : null, 15000);
        assertFalse(revoke.isFinishing());

        // the last approver agrees: the process passes and the screen returns
        ApprovalDetailOperationActivity agree = operate(centre, "5003", "agree");
        ((EditText) agree.findViewById(R.id.et_comment)).setText("同意休假");
        agree.findViewById(R.id.tv_confirm).performClick();
        // Finishing marks success. The store then holds state 2, with the opinion on the first
        // record.
        SignedInApp.await(() -> agree.isFinishing() ? agree : null, 15000);
        assertEquals("2", process("5003").get("processState").getAsString());
        assertEquals("同意休假", process("5003").getAsJsonArray("records").get(0).getAsJsonObject().get("opinion").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(agree).getResultCode());

        // the one-tap service of an IM card: not this user's turn on 5001
        WholeResult result = ARouter.getInstance().navigation(ApprovalOperateService.class).approve("5001", null, this).blockingGet();
        // The service gives the server's refusal back as a failed WholeResult carrying its desc.
        assertFalse(result.isOK());
        assertEquals("当前不是你审批", result.desc);
    }

    @Test
    public void theSimilarApprovalsOfAnH5FormAreTheCreatorsOthersOfItsTemplate() throws Exception {
        app.signInAndSync("13800000001");
        // A deep copy of 5001 under a new id and title, created now, gives the same creator a
        // second process of the same template without changing 5001.
        JsonObject recent = app.server.getStore().findFirst("approvalProcesses", "processId", "5001").deepCopy();
        recent.addProperty("processId", 5009);
        recent.addProperty("processTitle", "王五的第二次请假");
        recent.addProperty("createTime", System.currentTimeMillis());
        app.server.getStore().add("approvalProcesses", recent);
        ApprovalMainActivity centre = SignedInApp.open(ApprovalMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ApprovalMainActivity.class)).get();

        H5BasePlugin similar = null;
        // Found by its bridge name; if several plugins shared it, the last one would win.
        for (H5BasePlugin plugin : H5PluginManager.getInstance().getPlugins()) {
            if ("seniorExamine.reviewSimilarExamine".equals(plugin.getName())) {
                similar = plugin;
            }
        }
        assertNotNull(similar);
        JsonObject body = new JsonObject();
        body.addProperty("title", "王五的请假");
        body.addProperty("id", "5001");
        // The start tab's fragment is the host the plugin runs in. The list that opens shows only
        // the copy, so the process named in the body, 5001, is left out.
        similar.handle(centre.getSupportFragmentManager().findFragmentByTag("tag_fragment_to_initiate"), body);
        Intent intent = SignedInApp.awaitStarted(CommonTemplateApprovalActivity.class, 5000);
        assertNotNull(intent);
        CommonTemplateApprovalActivity page = SignedInApp.open(CommonTemplateApprovalActivity.class, intent).get();
        assertEquals("[王五的第二次请假]", awaitTexts(page.getWindow().getDecorView(), R.id.tv_title, 1).toString());
    }

    @Test
    public void anH5OperationWithoutSeniorSettingsOpensTheOperationPageWithAnOptionalOpinion() throws Exception {
        app.signInAndSync("13800000001");
        ApprovalMainActivity centre = SignedInApp.open(ApprovalMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ApprovalMainActivity.class)).get();
        H5BasePlugin operate = null;
        for (H5BasePlugin plugin : H5PluginManager.getInstance().getPlugins()) {
            // Found by type rather than by name.
            if (plugin instanceof ApproveOperateJsApi) {
                operate = plugin;
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("id", "5001");
        body.addProperty("type", "agree");
        // The body carries no seniorSet, and the page's params then let the opinion be left empty.
        operate.execute(centre.getSupportFragmentManager().findFragmentByTag("tag_fragment_to_initiate"), body);
        Intent intent = SignedInApp.awaitStarted(ApprovalDetailOperationActivity.class, 5000);
        assertNotNull(intent);
        // param_intent carries the parcelled ApprovalOpereationIntentParams.
        ApprovalOpereationIntentParams params = intent.getParcelableExtra("param_intent");
        assertEquals("agree", params.getType());
        assertTrue(params.isCommentEmptyable());
        // with no action type there is nothing to operate: no page opens
        body.remove("type");
        operate.execute(centre.getSupportFragmentManager().findFragmentByTag("tag_fragment_to_initiate"), body);
        // awaitStarted returns null once its 500 ms pass without such a page being started.
        assertNull(SignedInApp.awaitStarted(ApprovalDetailOperationActivity.class, 500));
    }

    @Test
    public void theDailyReminderCountsTheToDoAndOpensTheApprovalTab() throws Exception {
        MainFragmentActivity main = app.signIn("13800000001").get();
        // local noon, so that the 23:59 reminder is still to come today
        int utcHour = java.util.Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(java.util.Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(java.util.Locale.ROOT, "GMT%+d", 12 - utcHour)));
        Context context = RuntimeEnvironment.getApplication();
        // switched on in the personal settings, its time picked from the server's 09:00
        main.findViewById(R.id.settingLayout).performClick();
        Activity settings = SignedInApp.open(PersonalSettingActivity.class, SignedInApp.awaitStarted(PersonalSettingActivity.class, 5000)).get();
        settings.findViewById(R.id.setting_personal_design).performClick();
        Activity design = SignedInApp.open(PersonalDesignActivity.class, SignedInApp.awaitStarted(PersonalDesignActivity.class, 5000)).get();
        View on = design.findViewById(R.id.iv_approval_remind_switch), time = design.findViewById(R.id.rl_approval_remind_time);
        // The switch shows once the user's reminder settings have loaded.
        assertNotNull(SignedInApp.await(() -> on.isShown() ? on : null, 10000));
        on.performClick();
        // After it is switched on, the time row shows the server's 09:00.
        assertNotNull(SignedInApp.await(() -> texts(time, R.id.tv_approval_remind_time).contains("09:00") ? time : null, 10000));
        time.performClick();
        // The time picker is the latest popup window. Its hour list is indexed by hour: 09:00
        // selects index 9, and index 23 picks 23.
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        PickerScrollView hours = picker.findViewById(R.id.hour_picker);
        assertEquals(9, hours.getSelectedIndex());
        hours.setSelectedByIndex(23);
        ((PickerScrollView) picker.findViewById(R.id.minis_picker)).setSelectedByIndex(59);
        // Confirming schedules an alarm, which is read back from ShadowAlarmManager. The saved
        // intent of its PendingIntent is what the alarm would deliver.
        picker.findViewById(R.id.tv_confirm).performClick();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = SignedInApp.await(alarms::getNextScheduledAlarm, 10000);
        assertNotNull(alarm);
        Intent load = ((ShadowPendingIntent) shadowOf(alarm.operation)).getSavedIntent();

        // the alarm asks for the to-do count, then the reminder shows it and opens the to-do tab
        Robolectric.buildService(ApprovalRemindService.class, load).create().startCommand(0, 1);
        // The first start, with the alarm's intent, leads to a second start of the same service
        // that carries the to-do count in PARAM_COUNT. That second start is the one that shows the
        // reminder.
        Intent remind = SignedInApp.awaitStartedService(ApprovalRemindService.class, 15000);
        assertNotNull(remind);
        assertEquals(1, remind.getIntExtra(ApprovalRemindService.PARAM_COUNT, 0));
        // startId 2 is given for the service's second start.
        Robolectric.buildService(ApprovalRemindService.class, remind).create().startCommand(0, 2);
        Intent dialog = SignedInApp.awaitStarted(DialogActivity.class, 5000);
        DialogActivity shown = Robolectric.buildActivity(DialogActivity.class, dialog).setup().get();
        // The dialog's text is checked only for the count, 1.
        assertTrue(((TextView) shown.findViewById(R.id.tv_content)).getText().toString().contains("1"));
        // tv_right is the dialog button that opens the centre.
        shown.findViewById(R.id.tv_right).performClick();
        Intent centre = SignedInApp.awaitStarted(ApprovalMainActivity.class, 5000);
        // mDefalutTab names the fragment shown first, and the centre's title then reads 我审批的.
        assertEquals("tag_fragment_my_approval", centre.getStringExtra("mDefalutTab"));
        ApprovalMainActivity page = SignedInApp.open(ApprovalMainActivity.class, centre).get();
        assertEquals("我审批的", ((TextView) page.findViewById(R.id.top_activity_name)).getText().toString());

        // signing out cancels the alarm
        new ApproveLogoutTask().call();
        assertEquals(null, alarms.getNextScheduledAlarm());
    }

    @Test
    public void aSignInAfterTheReminderTimeRemindsOnceThatDay() throws Exception {
        // local noon; 张三's reminder is on at 00:00, a time already passed today
        int utcHour = java.util.Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(java.util.Calendar.HOUR_OF_DAY);
        // The same zone setup as the daily-reminder test, so local time is about noon and 00:00
        // has already passed.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(java.util.Locale.ROOT, "GMT%+d", 12 - utcHour)));
        JsonObject config = new JsonObject();
        config.addProperty("uid", "10001");
        config.addProperty("remindSwitch", "1");
        config.addProperty("remindTime", "00:00");
        // upsert by uid writes this user's reminder config into the store, switched on at 00:00.
        app.server.getStore().upsert("approvalUserConfigs", "uid", config);

        app.signIn("13800000001");
        // Sign-in alone starts the reminder service with the count, since today's reminder time
        // has passed.
        Intent remind = SignedInApp.awaitStartedService(ApprovalRemindService.class, 15000);
        assertNotNull(remind);
        assertEquals(1, remind.getIntExtra(ApprovalRemindService.PARAM_COUNT, 0));
        Robolectric.buildService(ApprovalRemindService.class, remind).create().startCommand(0, 1);
        DialogActivity shown = Robolectric.buildActivity(DialogActivity.class, SignedInApp.awaitStarted(DialogActivity.class, 5000)).setup().get();
        assertTrue(((TextView) shown.findViewById(R.id.tv_content)).getText().toString().contains("1"));

        // signed in again the same day: no second reminder
        app.signIn("13800000001");
        // Within 3 s of signing in again, no reminder service is started, so the day's reminder
        // counts as given.
        assertEquals(null, SignedInApp.awaitStartedService(ApprovalRemindService.class, 3000));
    }

    /** The page's call of a native name, through the bridge's interface. */
    private static void send(WebView webView, String name, String params, int callbackId) throws Exception {
        // Gets the object registered on the WebView under JsBridge.NATIVE_INTERFACE and calls its
        // call(name, params, callbackId) by reflection, as the page's script would. The idle then
        // runs what the call posted to the main thread.
        Object nativeInterface = shadowOf(webView).getJavascriptInterface(JsBridge.NATIVE_INTERFACE);
        Method call = nativeInterface.getClass().getMethod("call", String.class, String.class, int.class);
        call.setAccessible(true);
        call.invoke(nativeInterface, name, params, callbackId);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page's answer to the app's last call into it. */
    private static void answerInvoke(WebView webView, String result) throws Exception {
        // The last evaluated script is the app's call into the page, and the number before its
        // closing parenthesis is the callback id. For example, a script ending in _invoke(args,7)
        // gives 7, and the greedy match takes the last comma.
        Matcher invoke = Pattern.compile("_invoke\\(.*,(\\d+)\\)").matcher(shadowOf(webView).getLastEvaluatedJavascript());
        assertTrue(invoke.find());
        Object nativeInterface = shadowOf(webView).getJavascriptInterface(JsBridge.NATIVE_INTERFACE);
        Method onResult = nativeInterface.getClass().getMethod("onInvokeResult", int.class, String.class);
        onResult.setAccessible(true);
        // onInvokeResult gets that id and the page's JSON answer, the same way the page's script
        // would send it.
        onResult.invoke(nativeInterface, Integer.parseInt(invoke.group(1)), result);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(View view) {
        // Climbs from the view to the nearest ancestor that has a click listener, and clicks that
        // one.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private int status(String url) throws Exception {
        // Only the response code is read, to show the server answers the URL.
        return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
    }

    @Test
    public void aTemplatesFormPicksRelatedApprovalsOfItsTemplates() throws Exception {
        app.signInAndSync("13800000001");
        ApprovalMainActivity centre = SignedInApp.open(ApprovalMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ApprovalMainActivity.class)).get();
        View content = centre.findViewById(R.id.fl_container);
        awaitTexts(content, R.id.tv_name, 3);
        // Tapping the 请假 template opens its H5 form in PluginActivity.
        tap(find(content, "请假"));
        Intent intent = SignedInApp.awaitStarted(PluginActivity.class, 5000);
        assertNotNull(intent);
        PluginActivity form = SignedInApp.open(PluginActivity.class, intent).get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = (WebView) form.findViewById(R.id.webview);
        // The form's URL is the server's host, h5/seniorExamine/form/ and the template id 101. The
        // status check shows the server serves it.
        String url = app.server.getHost() + "h5/seniorExamine/form/101";
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertEquals(200, status(url));

        // the form asks for related approvals of the leave template; none is chosen yet
        send(webView, "seniorExamine.relatedExamine", "{\"config\":[{\"templateId\":101}],\"data\":[]}", 1);
        Intent pick = SignedInApp.awaitStarted(ApprovalSelectMainActivity.class, 5000);
        assertNotNull(pick);
        ApprovalSelectMainActivity picker = SignedInApp.open(ApprovalSelectMainActivity.class, pick).get();
        View root = picker.getWindow().getDecorView();
        TextView selected = (TextView) picker.findViewById(R.id.tv_selected);
        assertEquals("已选审批(0)", selected.getText().toString());
        View confirm = picker.findViewById(R.id.cl_confirm_root).findViewById(R.id.btn_confirm);
        // Confirm stays disabled while nothing is chosen.
        assertFalse(confirm.isEnabled());

        // "I approve": the leave this user is to approve; the expense of another template stays out
        ((ViewPager) picker.findViewById(R.id.view_pager)).setCurrentItem(1);
        assertEquals("[李四的请假]", awaitTexts(root, R.id.tv_title, 1).toString());
        // the page's search finds it by a word and picks it, which picks it for the form
        tap(shown(root, R.id.et_search));
        Intent search = SignedInApp.awaitStarted(com.talnodex.approval.selectapproval.ApprovalSelectSearchActivity.class, 5000);
        assertNotNull(search);
        com.talnodex.approval.selectapproval.ApprovalSelectSearchActivity finder = SignedInApp.open(
                com.talnodex.approval.selectapproval.ApprovalSelectSearchActivity.class, search).get();
        SearchEditText input = (SearchEditText) finder.findViewById(R.id.et_search_bar_input);
        input.setText("李四");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View found = finder.findViewById(R.id.fl_status);
        assertEquals("[李四的请假]", awaitTexts(found, R.id.tv_title, 1).toString());
        // Tapping the found row selects it, and the count then reads 已选审批(1).
        tap(find(found, "李四的请假"));
        assertEquals("已选审批(1)", ((TextView) finder.findViewById(R.id.tv_selected)).getText().toString());
        finder.findViewById(R.id.btn_confirm).performClick();
        assertTrue(finder.isFinishing());
        // The finder's result goes to the picker with no intent, yet the picker finishes and later
        // returns the choice. So the choice does not travel in the finder's result.
        shadowOf(picker).receiveResult(search, shadowOf(finder).getResultCode(), null);
        assertTrue(picker.isFinishing());

        // the form gets the chosen approval
        shadowOf(form).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The answer is the bridge's _handleResponse call for callback 1. The JSON between the
        // prefix and the last parenthesis is parsed, and its data.data array lists the chosen
        // processes.
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        String prefix = JsBridge.JS_OBJECT + "._handleResponse(1,";
        assertTrue(script, script.contains(prefix));
        JSONObject answer = new JSONObject(script.substring(script.indexOf(prefix) + prefix.length(), script.lastIndexOf(')')));
        JSONArray chosen = answer.getJSONObject("data").getJSONArray("data");
        assertEquals(1, chosen.length());
        assertEquals(5003, chosen.getJSONObject(0).getLong("processId"));
    }

    /** The to-do row of 5003 tapped in the centre: its detail page, started for the list. */
    private Intent tapToDo(ApprovalMainActivity centre) throws Exception {
        // Switches to the to-do tab, waits for its single row and taps it. The recorded detail
        // intent is returned so the test can open the page and later hand its result back under
        // that intent.
        View content = centre.findViewById(R.id.fl_container);
        centre.findViewById(R.id.rl_my_approved_root).performClick();
        assertEquals("[李四的请假]", awaitTexts(content, R.id.tv_title, 1).toString());
        tap(find(content, "李四的请假"));
        Intent intent = SignedInApp.awaitStarted(ApprovalDetailActivity.class, 5000);
        assertNotNull(intent);
        return intent;
    }

    @Test
    public void aToDoDetailReturnsItsStateToTheList() throws Exception {
        app.signInAndSync("13800000001");
        ApprovalMainActivity centre = SignedInApp.open(ApprovalMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ApprovalMainActivity.class)).get();
        View content = centre.findViewById(R.id.fl_container);
        Intent intent = tapToDo(centre);
        ApprovalDetailActivity detail = SignedInApp.open(ApprovalDetailActivity.class, intent).get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = (WebView) detail.findViewById(R.id.webview);
        // The detail URL is the host, h5/seniorExamine/detail/ and the process id.
        String url = app.server.getHost() + "h5/seniorExamine/detail/5003";
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertEquals(200, status(url));

        // the page names itself in the title bar, then finishes loading
        send(webView, "biz.navigation.setTitle", "{\"text\":\"李四的请假\"}", 1);
        assertEquals("李四的请假", ((TextView) detail.findViewById(R.id.top_activity_name)).getText().toString());
        // onPageFinished is called by hand, since Robolectric's WebView loads nothing and never
        // reports a finished page.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);

        // the page approved it (the server holds it as passed); back asks the page for the list's state: approved,
        // nobody next, so the to-do row goes
        process("5003").addProperty("processState", "2");
        detail.findViewById(R.id.top_left_text).performClick();
        // Back does not finish the page at once: it first calls into the page and waits for the
        // answer.
        assertFalse(detail.isFinishing());
        // The page's answer lists 5003 as passed, with no next node.
        answerInvoke(webView, "{\"hideList\":[{\"processId\":5003,\"processState\":2,\"nextNodes\":[]}]}");
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // -1 is only the default, so 0 shows the extra was set.
        assertEquals(0, shadowOf(detail).getResultIntent().getIntExtra("key_index", -1));
        // The result goes back to the centre under the detail's own intent, and the to-do list
        // then drops the row.
        shadowOf(centre).receiveResult(intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        SignedInApp.await(() -> texts(content, R.id.tv_title).isEmpty() ? content : null, 15000);
        assertTrue(texts(content, R.id.tv_title).isEmpty());
    }

    @Test
    public void theDetailsMoreMenuPrintsAndCopiesTheProcess() throws Exception {
        // the enterprise has no chat-contact module
        app.server.getStore().remove("authorityModules", app.server.getStore().findFirst("authorityModules", "moduleCode", "M_CHAT_CONTACT"));
        app.signInAndSync("13800000001");
        ApprovalMainActivity centre = SignedInApp.open(ApprovalMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ApprovalMainActivity.class)).get();
        ApprovalDetailActivity detail = SignedInApp.open(ApprovalDetailActivity.class, tapToDo(centre)).get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = (WebView) detail.findViewById(R.id.webview);
        View more = detail.findViewById(R.id.top_right_text);
        // The more button starts hidden.
        assertEquals(View.GONE, more.getVisibility());

        // the page sets its right button, which shows the menu button; it opens once the page has loaded
        send(webView, "biz.navigation.setRight", "{\"type\":\"icon\",\"value\":[\"more\"]}", 1);
        assertEquals(View.VISIBLE, more.getVisibility());
        // It is shown but not clickable until the page reports that it has finished loading.
        assertFalse(more.isClickable());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        assertTrue(more.isClickable());

        // print: the page names the process, whose print page opens
        more.performClick();
        // The menu is the latest dialog shown.
        android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // sharing needs the chat-contact module, which this enterprise has not
        assertEquals(View.GONE, menu.findViewById(R.id.tv_share).getVisibility());
        menu.findViewById(R.id.tv_print).performClick();
        // The menu closes at once, and print then waits for the page's answer naming the process.
        assertFalse(menu.isShowing());
        answerInvoke(webView, "{\"id\":\"5003\"}");
        Intent print = SignedInApp.awaitStarted(com.talnodex.print.PrintContentActivity.class, 5000);
        assertNotNull(print);
        // The print URL is the host, h5/examineDetail/print/ and the id the page answered with.
        assertEquals(app.server.getHost() + "h5/examineDetail/print/5003", print.getStringExtra("url"));

        // copy as new: the page names its template and process, whose form opens filled from it
        more.performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_copy).performClick();
        // The page's templateID and processID give the form URL h5/seniorExamine/form/101/5003.
        answerInvoke(webView, "{\"templateID\":\"101\",\"processID\":\"5003\"}");
        Intent form = SignedInApp.awaitStarted(PluginActivity.class, 5000);
        assertNotNull(form);
        PluginActivity page = SignedInApp.open(PluginActivity.class, form).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.server.getHost() + "h5/seniorExamine/form/101/5003",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void theDetailPagesOperationsTransferToAColleagueAndAgree() throws Exception {
        app.signInAndSync("13800000001");
        ApprovalMainActivity centre = SignedInApp.open(ApprovalMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ApprovalMainActivity.class)).get();
        ApprovalDetailActivity detail = SignedInApp.open(ApprovalDetailActivity.class, tapToDo(centre)).get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = (WebView) detail.findViewById(R.id.webview);
        // One format for every operation: %s is the operation type and %d is isOpinionRequired, 0
        // or 1.
        String operation = "{\"id\":\"5003\",\"type\":\"%s\",\"seniorSet\":{\"opinionTip\":\"请写明理由\",\"isOpinionRequired\":%d}}";

        // transfer: the page's operation asks for the colleague first; cancelling the pick tells the page so
        send(webView, "", String.format(operation, "turn", 0), 2);
        Intent pick = SignedInApp.awaitStarted(com.talnodex.treesift.datapicker.ListAndSearchDataPickerActivity.class, 5000);
        assertNotNull(pick);
        // A cancelled pick with no data makes the app answer the page with a script containing 取消.
        shadowOf(detail).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("取消"));

        // Callback id 3 this time, so its answer can be told apart from the cancelled call 2.
        send(webView, "", String.format(operation, "turn", 0), 3);
        pick = SignedInApp.awaitStarted(com.talnodex.treesift.datapicker.ListAndSearchDataPickerActivity.class, 5000);
        com.talnodex.plugin.notice.OrgNode colleague = new com.talnodex.plugin.notice.OrgNode();
        colleague.setCode("E10002");
        colleague.setName("李四");
        ArrayList<com.talnodex.plugin.notice.OrgNode> nodes = new ArrayList<>();
        nodes.add(colleague);
        // The pick's result is an ArrayList of OrgNode under ORG_TREE_SIFT_PARAMS_RESULT, here one
        // colleague, E10002.
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("ORG_TREE_SIFT_PARAMS_RESULT", nodes));
        Intent intent = SignedInApp.awaitStarted(ApprovalDetailOperationActivity.class, 5000);
        assertNotNull(intent);
        ApprovalDetailOperationActivity turn = SignedInApp.open(ApprovalDetailOperationActivity.class, intent).get();
        // The operation is confirmed without typing an opinion, and isOpinionRequired is 0 here.
        turn.findViewById(R.id.tv_confirm).performClick();
        SignedInApp.await(() -> turn.isFinishing() ? turn : null, 15000);
        // The server now lists E10002 as the only approver.
        assertEquals("[\"E10002\"]", process("5003").get("approvers").toString());
        shadowOf(detail).receiveResult(intent, shadowOf(turn).getResultCode(), shadowOf(turn).getResultIntent());
        // The operation's result is passed back to the page as _handleResponse for callback 3.
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("_handleResponse(3,"));

        // agree is no longer this user's: the page's required opinion is asked for with its tip, then the server refuses
        send(webView, "", String.format(operation, "agree", 1), 4);
        intent = SignedInApp.awaitStarted(ApprovalDetailOperationActivity.class, 5000);
        assertNotNull(intent);
        ApprovalDetailOperationActivity agree = SignedInApp.open(ApprovalDetailOperationActivity.class, intent).get();
        EditText opinion = (EditText) agree.findViewById(R.id.et_comment);
        // The opinion field's hint carries the page's opinionTip.
        assertTrue(String.valueOf(opinion.getHint()), String.valueOf(opinion.getHint()).contains("请写明理由"));
        opinion.setText("同意");
        agree.findViewById(R.id.tv_confirm).performClick();
        SignedInApp.await(() -> "当前不是你审批".equals(ShadowToast.getTextOfLatestToast()) ? agree : null, 15000);
        assertFalse(agree.isFinishing());
        // State 1 shows the refused agree changed nothing on the server.
        assertEquals("1", process("5003").get("processState").getAsString());
    }

    @Test
    public void theOpinionsVoicePanelTellsWhenNothingWasHeard() throws Exception {
        app.signInAndSync("13800000001");
        ApprovalMainActivity centre = SignedInApp.open(ApprovalMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ApprovalMainActivity.class)).get();
        ApprovalDetailOperationActivity agree = operate(centre, "5003", "agree");

        // with the microphone allowed, the mic opens the voice panel in its place
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        // RECORD_AUDIO was granted just before, so the mic click opens the panel.
        View mic = agree.findViewById(R.id.iv_mic);
        View panel = agree.findViewById(R.id.fl_voice_input_container);
        mic.performClick();
        SignedInApp.await(() -> panel.getVisibility() == View.VISIBLE ? panel : null, 5000);
        assertEquals(View.GONE, mic.getVisibility());

        // holding and letting go of the voice button with nothing said: nothing recognised, the opinion stays empty
        View voice = agree.findViewById(R.id.vi_voice_input);
        // A down and then an up, with no speech in between.
        voice.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        voice.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        android.app.AlertDialog said = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(said.isShowing());
        // With nothing recognised, an alert titled 无法识别 is shown and the opinion stays empty.
        assertEquals("无法识别", shadowOf(said).getTitle().toString());
        said.dismiss();
        assertEquals("", ((EditText) agree.findViewById(R.id.et_comment)).getText().toString());

        // the close button gives the mic back
        agree.findViewById(R.id.iv_close_voice_input).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, mic.getVisibility());
    }

    @Test
    public void anApprovalTakesItsAttachmentAndPictureUpToTheRecord() throws Exception {
        app.signInAndSync("13800000001");
        ApprovalMainActivity centre = SignedInApp.open(ApprovalMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ApprovalMainActivity.class)).get();
        ApprovalDetailOperationActivity agree = operate(centre, "5003", "agree");

        // the attachment button opens the file chooser, which hands back a file of the phone
        agree.findViewById(R.id.iv_attachmen).performClick();
        // The attachment button's click is seen as the recorded start of the file chooser.
        Intent chooser = SignedInApp.awaitStarted(com.talnodex.filechooser.view.impl.FileChooseActivity.class, 5000);
        assertNotNull(chooser);
        // A real file is written in the app's files directory, since the chosen path is uploaded
        // on confirm.
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "leave-plan.txt");
        java.nio.file.Files.write(file.toPath(), "周一至周二".getBytes("UTF-8"));
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(file.getAbsolutePath());
        // The chooser's result is a list of absolute paths under FileChooseConfig.RESULT.
        shadowOf(agree).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(com.talnodex.filechooser.model.FileChooseConfig.RESULT, chosen));
        android.support.v7.widget.RecyclerView attachments = (android.support.v7.widget.RecyclerView) agree.findViewById(R.id.recycler_view_attachment);
        assertEquals("[leave-plan.txt]", awaitTexts(attachments, R.id.tv_name, 1).toString());
        // the picture button opens the picture picker, which hands back a picture of the phone, shown in its row
        agree.findViewById(R.id.iv_photo).performClick();
        Intent picker = SignedInApp.awaitStarted(com.talnodex.picselect.ImageSelectorActivity.class, 5000);
        assertNotNull(picker);
        java.io.File picture = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "leave-note.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            // A blank 40 by 30 bitmap written as JPEG at quality 90 gives a valid picture file.
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The picture picker's result is a String array of paths under all_path.
        shadowOf(agree).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("all_path", new String[]{picture.getAbsolutePath()}));
        ViewGroup pictures = agree.findViewById(R.id.recycler_view_picturs);
        assertNotNull(SignedInApp.await(() -> pictures.findViewById(R.id.iv_pic), 15000));

        ((EditText) agree.findViewById(R.id.et_comment)).setText("同意");
        agree.findViewById(R.id.tv_confirm).performClick();
        SignedInApp.await(() -> agree.isFinishing() ? agree : null, 15000);
        assertTrue(agree.isFinishing());
        // The first record's first attachment keeps the file's own name.
        JsonObject attachment = process("5003").getAsJsonArray("records").get(0).getAsJsonObject()
                .getAsJsonArray("attachments").get(0).getAsJsonObject();
        assertEquals("leave-plan.txt", attachment.get("name").getAsString());
        // what the record names is the uploaded file, which the server gives back
        String url = attachment.get("path").getAsString();
        // The stored path may be a full URL or a path relative to the host, and either way the
        // server must serve it with 200.
        assertEquals(200, status(url.startsWith("http") ? url : app.server.getHost() + url));
        // One picture went with the record.
        assertEquals(1, process("5003").getAsJsonArray("records").get(0).getAsJsonObject().getAsJsonArray("images").size());
    }
    @Test
    public void aPictureTakenOffAfterARefusalIsNotSentWithTheNextTry() throws Exception {
        app.signInAndSync("13800000001");
        ApprovalMainActivity centre = SignedInApp.open(ApprovalMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ApprovalMainActivity.class)).get();
        // 5001 is 李四's to approve first: agreeing with a picture is refused
        ApprovalDetailOperationActivity agree = operate(centre, "5001", "agree");
        // The same picture setup as the attachment test, on 5001 this time.
        agree.findViewById(R.id.iv_photo).performClick();
        Intent picker = SignedInApp.awaitStarted(com.talnodex.picselect.ImageSelectorActivity.class, 5000);
        assertNotNull(picker);
        java.io.File picture = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "leave-note.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(agree).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("all_path", new String[]{picture.getAbsolutePath()}));
        ViewGroup pictures = agree.findViewById(R.id.recycler_view_picturs);
        assertNotNull(SignedInApp.await(() -> pictures.findViewById(R.id.iv_pic), 15000));
        ((EditText) agree.findViewById(R.id.et_comment)).setText("同意");
        agree.findViewById(R.id.tv_confirm).performClick();
        // The refusal is awaited by its toast, and the page stays open with the picture still
        // attached.
        SignedInApp.await(() -> "当前不是你审批".equals(ShadowToast.getTextOfLatestToast()) ? agree : null, 15000);

        // now it is this user's turn: the picture taken off, the opinion goes without it
        process("5001").addProperty("step", 1);
        // iv_del takes the one picture off its row.
        pictures.findViewById(R.id.iv_del).performClick();
        assertNotNull(SignedInApp.await(() -> pictures.findViewById(R.id.iv_pic) == null ? pictures : null, 5000));
        agree.findViewById(R.id.tv_confirm).performClick();
        SignedInApp.await(() -> agree.isFinishing() ? agree : null, 15000);
        assertTrue(agree.isFinishing());
        com.google.gson.JsonElement images = process("5001").getAsJsonArray("records").get(0).getAsJsonObject().get("images");
        // images may be missing, JSON null or an empty array, and any of these means no picture
        // went.
        assertTrue(String.valueOf(images), images == null || images.isJsonNull() || images.getAsJsonArray().size() == 0);
    }

    @Test
    public void aCustomersRelatedWorkListsItsApprovalsFiltersThemAndOpensOne() throws Exception {
        app.signInAndSync("13800000001");
        // Opens the detail page of customer 501.
        com.talnodex.customer.page.detail.CustomerDetailActivity customer = SignedInApp.open(
                com.talnodex.customer.page.detail.CustomerDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                        com.talnodex.customer.page.detail.CustomerDetailActivity.class).putExtra("code", "501")).get();
        // iv_more shows once the customer has loaded.
        SignedInApp.await(() -> customer.findViewById(R.id.iv_more).isShown() ? customer : null, 15000);
        customer.findViewById(R.id.tv_tab_related_work).performClick();
        // the tab's rows, laid out in full: its last one is the customer's advanced approvals
        TextView row = SignedInApp.await(() -> {
            View list = customer.findViewById(R.id.items);
            if (list == null || !list.isShown()) {
                return null;
            }
            // Measured and laid out by hand at 1080 by 4000, so rows below the test screen's
            // height are laid out and can be found.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            return find(list, "相关高级审批");
        }, 15000);
        assertNotNull(row);
        // the row navigates without a context, so ARouter starts the page from the application it was set up with;
        // its statics outlive the first test's application in this JVM, where a phone starts a new process
        java.lang.reflect.Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
        tap(row);
        Intent intent = SignedInApp.awaitStarted(com.talnodex.approval.customer.CustomerRefApprovalActivity.class, 15000);
        assertNotNull(intent);
        com.talnodex.approval.customer.CustomerRefApprovalActivity page = SignedInApp.open(
                com.talnodex.approval.customer.CustomerRefApprovalActivity.class, intent).get();
        assertEquals("相关高级审批", ((TextView) page.findViewById(R.id.top_activity_name)).getText().toString());
        View content = page.findViewById(R.id.fl_container);
        // Customer 501's two approvals.
        assertEquals("[李四的请假, 王五的报销]", awaitTexts(content, R.id.tv_title, 2).toString());

        // the filter icon opens the panel with the approval filters; "passed" keeps the reimbursement
        shadowOf(Looper.getMainLooper()).idle();
        // The icon is clicked only once it is clickable. Each poll waits up to 2 s for the panel's
        // start and retries within 15 s.
        Intent filter = SignedInApp.await(() -> {
            View icon = page.findViewById(R.id.more_iv);
            if (icon.isClickable()) {
                icon.performClick();
            }
            return SignedInApp.awaitStarted(CommonFilterActivity.class, 2000);
        }, 15000);
        assertNotNull(filter);
        CommonFilterActivity panel = SignedInApp.open(CommonFilterActivity.class, filter).get();
        View passed = SignedInApp.await(() -> find(panel.getWindow().getDecorView(), "已通过"), 5000);
        ((View) passed.getParent()).performClick();
        panel.findViewById(R.id.complete).performClick();
        // The panel's result is handed to the list fragment by hand, with request code 0x1001.
        page.getSupportFragmentManager().findFragmentById(R.id.fl_container)
                .onActivityResult(0x1001, Activity.RESULT_OK, shadowOf(panel).getResultIntent());
        SignedInApp.await(() -> texts(content, R.id.tv_title).size() == 1 ? content : null, 15000);
        assertEquals("[王五的报销]", texts(content, R.id.tv_title).toString());
        assertTrue(page.findViewById(R.id.more_iv).isSelected());

        // a row opens that approval's detail
        shadowOf(Looper.getMainLooper()).idle();
        tap(find(content, "王五的报销"));
        Intent detail = SignedInApp.awaitStarted(ApprovalDetailActivity.class, 5000);
        assertNotNull(detail);
        // approvalId 5002 is the reimbursement's process id.
        assertEquals("5002", detail.getStringExtra("approvalId"));
    }
    @Test
    public void anApprovalListPagesOnFromItsFirstPageWithoutRepeats() throws Exception {
        // twelve approvals of one customer; a page holds ten, and the lists count their pages from 0
        for (int i = 0; i < 12; i++) {
            // Each process gets id 6000 + i and a createTime one second later per i, so 门店申请11 is
            // the newest and 门店申请0 the oldest.
            JsonObject process = new JsonObject();
            process.addProperty("processId", 6000 + i);
            process.addProperty("templateId", 101);
            process.addProperty("processTitle", "门店申请" + i);
            process.addProperty("createTime", 1700000000000L + i * 1000L);
            process.addProperty("processContent", "[]");
            process.addProperty("processState", "1");
            process.addProperty("creatorCode", "E10001");
            process.addProperty("deptCode", "D110");
            process.addProperty("customerCode", "502");
            com.google.gson.JsonArray approvers = new com.google.gson.JsonArray();
            approvers.add("E10002");
            process.add("approvers", approvers);
            process.addProperty("step", 0);
            app.server.getStore().add("approvalProcesses", process);
        }
        app.signInAndSync("13800000001");
        com.talnodex.approval.customer.CustomerRefApprovalActivity page = SignedInApp.open(
                com.talnodex.approval.customer.CustomerRefApprovalActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                        com.talnodex.approval.customer.CustomerRefApprovalActivity.class).putExtra("customerCode", "502")).get();
        // Waits until the list is shown with a full first page of ten rows.
        com.aspsine.irecyclerview.IRecyclerView list = SignedInApp.await(() -> {
            com.aspsine.irecyclerview.IRecyclerView rows = (com.aspsine.irecyclerview.IRecyclerView) shown(page.findViewById(R.id.fl_container), R.id.rv_list);
            return rows != null && rows.getIAdapter().getItemCount() == 10 ? rows : null;
        }, 15000);
        assertNotNull(list);

        // scrolled to the end: the second page brings the last two, the oldest
        for (int i = 0; i < 20 && list.canScrollVertically(1); i++) {
            // At most 20 scrolls of 400 px each, stopping once the list cannot scroll further
            // down. Reaching the end loads the next page.
            list.scrollBy(0, 400);
        }
        // Twelve rows means the second page added exactly the last two, with no row from the first
        // page repeated.
        SignedInApp.await(() -> list.getIAdapter().getItemCount() == 12 ? list : null, 15000);
        List<String> titles = new ArrayList<>();
        for (com.talnodex.common.page.data.DataItem item : ((com.talnodex.common.page.data.custom.list.DataListAdapter) list.getIAdapter()).getItems()) {
            titles.add(((com.talnodex.approval.data.entity.ApprovalProcess) item.getRaw()).getProcessTitle());
        }
        assertEquals(12, titles.size());
        // Newest first: index 0 is 门店申请11, and the last two are 门店申请1 and 门店申请0, so the second
        // page began right after the first ten.
        assertEquals("门店申请11", titles.get(0));
        assertEquals("门店申请1", titles.get(10));
        assertEquals("门店申请0", titles.get(11));
    }
}
