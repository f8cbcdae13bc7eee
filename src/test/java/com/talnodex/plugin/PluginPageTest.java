/*
 * Drives the plugin web container through Robolectric, one signed-in app per test, and checks the
 * bridge calls a page makes, the screens a page opens, and the scope and detail helpers around the
 * plugin market. The static helpers do what a page's script would do: send looks up the native
 * interface object the WebView registered, calls its call method by reflection and then runs
 * pending main-thread work, and answer reads the response script the bridge evaluated last. Most
 * tests open the same work module, find the WebView, then alternate bridge calls with assertions
 * on views, dialogs, toasts, started intents and the server's store. Main-looper idling after each
 * step is what lets posted UI work land before it is checked.
 */
package com.talnodex.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.activity.SignedInApp;
import com.talnodex.config.AppConfig;
import com.talnodex.db.entity.Template;
import com.talnodex.ent_plugin.data.entity.CodeName;
import com.talnodex.ent_plugin.data.entity.EntPluginScope;
import com.talnodex.ent_plugin.ui.EntPluginEntryHelper;
import com.talnodex.ent_plugin.data.entity.PluginEntity;
import com.talnodex.ent_plugin.detail.model.ContentPage;
import com.talnodex.ent_plugin.detail.model.PluginDetail;
import com.talnodex.ent_plugin.detail.model.PluginEvaluation;
import com.talnodex.ent_plugin.detail.model.PluginExtra;
import com.talnodex.ent_plugin.detail.model.PluginFeature;
import com.talnodex.ent_plugin.detail.model.PluginFeatureData;
import com.talnodex.ent_plugin.detail.presenter.PluginDetailPresenter;
import com.talnodex.ent_plugin.detail.view.PluginDetailView;
import com.talnodex.exreport.view.ReportSubscribeActivity;
import com.talnodex.mgm.R;
import com.talnodex.plugin.js.JsBridge;
import com.talnodex.plugin.template.TemplateManager;
import com.talnodex.plugin.view.acitivity.FileAttachDetailActivity;
import com.talnodex.work.WorkModulesTest;

import android.app.Dialog;

import com.talnodex.plugin.notice.ProgressEvent;
import com.talnodex.plugin.notice.TransferInfo;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.atomic.AtomicInteger;
import java.nio.charset.StandardCharsets;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The H5 container as the work page opens a plugin module, with the stand-in answering the page and the page's
 * bridge calls handed to the bridge as its script would make them.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginPageTest {
    /**
     * Recreated before each test, so sign-in state, server data and registered subscribers from
     * one test do not carry into the next.
     */
    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        // Builds the app and its local server only; each test signs in itself, with or without a
        // sync depending on what it needs.
        app = new SignedInApp();
    }

    @After
    public void tearDown() {
        // Runs any main-thread work still queued, such as dialog dismissals or event deliveries,
        // while the app is still alive, before it is stopped.
        shadowOf(Looper.getMainLooper()).idle();
        app.stop();
    }

    /** Makes the call a page makes through the bridge's native interface. */
    static void send(WebView webView, String name, String params, int callbackId) throws Exception {
        // The object the WebView registered under the bridge's native interface name; a page
        // reaches native code only through this object.
        Object nativeInterface = shadowOf(webView).getJavascriptInterface(JsBridge.NATIVE_INTERFACE);
        // getMethod finds only public methods, so the bridge's call must be public with exactly
        // these three parameter types or this lookup throws.
        Method call = nativeInterface.getClass().getMethod("call", String.class, String.class, int.class);
        // Needed because invoking a public method by reflection still fails when its declaring
        // class is not accessible from this package.
        call.setAccessible(true);
        call.invoke(nativeInterface, name, params, callbackId);
        // Handlers may post their work, and their response script, to the main thread; idling here
        // makes the effect visible to the caller's next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Makes the call and returns the answer sent back to the page. */
    static JSONObject call(WebView webView, String name, String params, int callbackId) throws Exception {
        send(webView, name, params, callbackId);
        return answer(webView, callbackId);
    }

    /** The last answer sent back to the page, for that call. */
    static JSONObject answer(WebView webView, int callbackId) throws Exception {
        // Only the most recent script is looked at, so any script evaluated after the response,
        // such as a fired event, makes this assertion fail.
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        // The comma after the id keeps ids apart: for id 1 the prefix ends in "(1,", which a
        // response for id 12 with "(12," does not contain.
        String prefix = JsBridge.JS_OBJECT + "._handleResponse(" + callbackId + ",";
        assertTrue(script, script.contains(prefix));
        // The JSON runs from just after the prefix to the last closing parenthesis; for a script
        // ending "_handleResponse(5,{"success":true})" the parsed text is {"success":true}.
        return new JSONObject(script.substring(script.indexOf(prefix) + prefix.length(), script.lastIndexOf(')')));
    }

    @Test
    public void aWorkPagePluginShowsItsPageAndAnswersThePagesBridgeCalls() throws Exception {
        // Blocks until sign-in finishes and hands back the main screen, from which the work module
        // is opened.
        MainFragmentActivity main = app.signIn("13800000001").get();
        // Taps the module in the work list and returns the intent that would start the plugin
        // page, which is then started by hand below.
        Intent intent = WorkModulesTest.openModule(main, "巡店", PluginActivity.class);
        PluginActivity page = SignedInApp.open(PluginActivity.class, intent).get();
        // Lets the page finish setting up its WebView and start loading before the loaded URL is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = (WebView) page.findViewById(R.id.webview);
        // The module's page is expected under the local server's host, so the same URL can be
        // fetched directly below.
        String url = app.server.getHost() + "h5/app/a1/index.html";
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        // the app's own server gets the company headers
        assertEquals("ENT001", shadowOf(webView).getLastAdditionalHttpHeaders().get("entCode"));
        // Fetching the URL outside the WebView proves the server really serves an HTML page at the
        // address the container loaded.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        assertTrue(connection.getContentType().startsWith("text/html"));

        // A successful setTitle answers success and also changes the native title bar, checked on
        // the next line.
        assertTrue(call(webView, "biz.navigation.setTitle", "{\"text\":\"门店巡查\"}", 1).getBoolean("success"));
        assertEquals("门店巡查", ((TextView) page.findViewById(com.talnodex.api.R.id.tv_title)).getText().toString());
        // No params are passed; the account answer carries the signed-in user's enterprise and
        // employee codes under data.
        JSONObject account = call(webView, "internal.account.getId", null, 2);
        assertEquals("ENT001", account.getJSONObject("data").getString("entCode"));
        assertEquals("E10001", account.getJSONObject("data").getString("empCode"));
        // The time comes from the device clock, so it is only checked to be within one minute of
        // the test's own clock.
        long systime = call(webView, "biz.util.getSystemTime", null, 6).getJSONObject("data").getLong("systime");
        assertTrue(String.valueOf(systime), Math.abs(systime - System.currentTimeMillis()) < 60_000);

        // a name no handler answers, and arguments that are no JSON, are answered with the bridge's error codes
        assertEquals(JsBridge.ERROR_UNKOWN_ERROR, call(webView, "biz.no.such", "{}", 3).getString("errorCode"));
        assertEquals(JsBridge.ERROR_BAD_ARGUMENT, call(webView, "biz.navigation.setTitle", "{text", 4).getString("errorCode"));

        // a right button set by the page answers that same call at each tap, and the call stays open
        send(webView, "biz.navigation.setRight", "{\"type\":\"text\",\"value\":[\"保存\"]}", 5);
        // The first right-hand slot takes the first label of the value array.
        TextView right = (TextView) page.findViewById(R.id.tv_right1);
        assertEquals("保存", right.getText().toString());
        right.performClick();
        JSONObject tapped = answer(webView, 5);
        // The answer names the tapped label by its position in the value array, here 0 for the
        // only label.
        assertEquals(0, tapped.getJSONObject("data").getInt("index"));
        // keep tells the page's script that the callback stays registered, so later taps can
        // answer the same id again.
        assertTrue(tapped.getBoolean("keep"));
        // with no left button of the page's own, back tells the page and, with no history, closes it
        page.findViewById(R.id.tv_back).performClick();
        // The back event is fired to the page first; then, with no history to go back through, the
        // activity finishes.
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("_fireEvent(\"back\")"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aTemplatePageKeepsItsChosenContactsByTemplateAndFallsBackToItsType() throws Exception {
        MainFragmentActivity main = app.signIn("13800000001").get();
        Intent intent = WorkModulesTest.openModule(main, "巡店", PluginActivity.class);
        PluginActivity page = SignedInApp.open(PluginActivity.class, intent).get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = (WebView) page.findViewById(R.id.webview);
        // Escaped twice on purpose: the JSON arguments carry the contact list as a string value,
        // not as a nested array.
        String contacts = "[{\\\"empCode\\\":\\\"E10002\\\"}]";
        // Kept under the template id T1.
        assertTrue(call(webView, "biz.template.saveContact",
                "{\"templateId\":\"T1\",\"data\":\"" + contacts + "\"}", 1).getBoolean("success"));
        // Kept under the template type log, with an empty list.
        assertTrue(call(webView, "biz.template.saveContact",
                "{\"templateType\":\"log\",\"data\":\"[]\"}", 2).getBoolean("success"));

        // With both keys given, the template id wins: T1 has a list kept, so its list is answered
        // and the type's empty list is ignored.
        JSONObject byId = call(webView, "biz.template.getContact", "{\"templateId\":\"T1\",\"templateType\":\"log\"}", 3);
        // Once parsed, the answer's inner data is the plain JSON text that was kept, without the
        // extra escaping.
        assertEquals("[{\"empCode\":\"E10002\"}]", byId.getJSONObject("data").getString("data"));
        // a template with nothing kept answers what its type keeps, and one with neither answers no data
        JSONObject byType = call(webView, "biz.template.getContact", "{\"templateId\":\"T9\",\"templateType\":\"log\"}", 4);
        assertEquals("[]", byType.getJSONObject("data").getString("data"));
        // Neither T9 nor a type has anything, yet the call still succeeds; it just leaves data out
        // of the answer.
        JSONObject none = call(webView, "biz.template.getContact", "{\"templateId\":\"T9\"}", 5);
        assertTrue(none.getBoolean("success"));
        assertTrue(!none.getJSONObject("data").has("data"));
    }

    @Test
    public void theReportEditorsMarketButtonOpensThePluginMarketPage() throws Exception {
        // This screen needs synced data, so it signs in and syncs rather than only signing in.
        app.signInAndSync("13800000001");
        ReportSubscribeActivity editor = SignedInApp.open(ReportSubscribeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReportSubscribeActivity.class)).get();
        editor.findViewById(R.id.iv_report_plugin_market).performClick();
        // Waits up to five seconds for the button to start the plugin page and returns the intent
        // it used.
        Intent intent = SignedInApp.awaitStarted(PluginActivity.class, 5000);
        // The mode extra is what makes the container load the market page instead of a module
        // page.
        assertEquals("market", intent.getStringExtra("mode"));
        PluginActivity page = SignedInApp.open(PluginActivity.class, intent).get();
        shadowOf(Looper.getMainLooper()).idle();
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        // The loaded address must match the app's configured market address and also point at the
        // local server's market page.
        assertEquals(AppConfig.getMarketUrl(0), url);
        assertTrue(url.startsWith(app.server.getHost() + "h5/market/index.html"));
        // The market page must really be served at that address.
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
    }

    @Test
    public void theApprovalFiltersTypePickerListsTheExamineTemplatesAndReturnsThePickedOne() throws Exception {
        app.signInAndSync("13800000001");
        // the template catalogue that the sync fetched
        assertEquals(2, TemplateManager.getInstance().listTemplates("examine").size());

        // opened with the approval filter's type item's extras (FilterPresenter.createFilters)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectTemplateFilterTypeActivity.class)
                .putExtra("title", "审批类型").putExtra("filterType", 1).putExtra("templateType", "examine");
        SelectTemplateFilterTypeActivity picker = SignedInApp.open(SelectTemplateFilterTypeActivity.class, intent).get();
        ListView list = picker.findViewById(R.id.listview);
        // the type's templates after a catch-all "all" row
        assertNotNull(SignedInApp.await(() -> list.getAdapter().getCount() == 3 ? list : null, 15000));
        // The catch-all row comes first and is a template with an empty id, which a caller can
        // treat as no filter.
        assertEquals("", ((Template) list.getAdapter().getItem(0)).getTemplateId());
        ((EditText) picker.findViewById(R.id.search_group_name)).setText("采购");
        assertEquals(1, list.getAdapter().getCount());
        // The row view is built straight from the adapter, as the list would build it, so its
        // widgets can be tapped.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("采购审批", ((TextView) row.findViewById(R.id.tv_select_project_type)).getText().toString());
        // Tapping the row's radio button picks the row and finishes the picker with it at once.
        row.findViewById(R.id.type_rb).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picked template goes back as a serializable extra under the key Template.
        Template picked = (Template) shadowOf(picker).getResultIntent().getSerializableExtra("Template");
        assertEquals("EX2", picked.getTemplateId());
    }

    @Test
    public void aPagesAttachmentIsDownloadedOpenedAndReportedBackToThePage() throws Exception {
        MainFragmentActivity main = app.signIn("13800000001").get();
        PluginActivity page = SignedInApp.open(PluginActivity.class,
                WorkModulesTest.openModule(main, "巡店", PluginActivity.class)).get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = (WebView) page.findViewById(R.id.webview);

        // The md5 field carries the file's path on the server; the page expects the answer to this
        // callback only after the viewer closes.
        send(webView, "biz.util.openDownload",
                "{\"params\":{\"fileInfo\":{\"md5\":\"upload/77/报价单.txt\",\"fileName\":\"报价单.txt\",\"fileSize\":10}}}", 8);
        // The viewer is started for a result, which is how its outcome gets back to the page and
        // then to the callback.
        Intent detail = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(FileAttachDetailActivity.class.getName(), detail.getComponent().getClassName());
        FileAttachDetailActivity viewer = SignedInApp.open(FileAttachDetailActivity.class, detail).get();
        assertEquals("报价单.txt", ((TextView) viewer.findViewById(R.id.tv_file_name)).getText().toString());
        TextView operate = viewer.findViewById(R.id.operate);
        // Before any download the action button offers the download label.
        assertEquals(viewer.getString(R.string.xiazai), operate.getText().toString());

        // not on the server yet: the download fails with a toast and can be tried again
        operate.performClick();
        String failed = viewer.getString(R.string.download_file_fail);
        // The failure toast arrives from a background download, so it is polled for rather than
        // checked at once.
        assertNotNull(SignedInApp.await(() -> failed.equals(ShadowToast.getTextOfLatestToast()) ? failed : null, 15000));
        // After a failure the button returns to the download label, so the download can be tried
        // again.
        assertEquals(viewer.getString(R.string.xiazai), operate.getText().toString());
        // The stored path is the md5 path behind a file/ prefix; only with the file at that path
        // does the next download succeed.
        app.server.getStore().putFile("file/upload/77/报价单.txt", "报价 100".getBytes(StandardCharsets.UTF_8));
        // downloaded from the server into the attachment cache, then opened with the phone's viewer
        operate.performClick();
        String open = viewer.getString(R.string.dakai);
        // When the download finishes, the button switches to the open label.
        assertNotNull(SignedInApp.await(() -> open.equals(operate.getText().toString()) ? operate : null, 15000));
        operate.performClick();
        // Opening hands the file to an external viewer by an ACTION_VIEW intent rather than
        // showing it in the app.
        Intent view = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());

        // back: the page hears that the file is there
        viewer.onBackPressed();
        assertTrue(viewer.isFinishing());
        // Robolectric does not deliver a finished activity's result by itself, so the viewer's
        // code and intent are passed to the page by hand.
        shadowOf(page).receiveResult(detail, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
        // The page's callback 8 is finally answered, with result 1 for a file that is present.
        assertEquals("1", answer(webView, 8).getJSONObject("data").getString("result"));
    }

    @Test
    public void aPagesTransferProgressDialogShowsTheProgressAndStopsListeningWhenHiddenOrClosed() throws Exception {
        MainFragmentActivity main = app.signIn("13800000001").get();
        // The controller is kept so the page can be paused, stopped and destroyed later, which a
        // bare activity reference cannot do.
        org.robolectric.android.controller.ActivityController<PluginActivity> controller = SignedInApp.open(
                PluginActivity.class, WorkModulesTest.openModule(main, "巡店", PluginActivity.class));
        PluginActivity page = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = (WebView) page.findViewById(R.id.webview);

        // a type the app has no transfer for shows nothing
        Dialog before = ShadowDialog.getLatestDialog();
        send(webView, "biz.files.progressShow", "{\"type\":9,\"message\":\"上传中\"}", 1);
        // Being the same object shows that type 9 opened no dialog at all.
        assertTrue(before == ShadowDialog.getLatestDialog());
        // Type 1 opens the progress dialog with the page's message.
        send(webView, "biz.files.progressShow", "{\"type\":1,\"message\":\"正在上传日程\"}", 2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("正在上传日程",
                ((TextView) dialog.findViewById(com.talnodex.api.R.id.textview_message)).getText().toString());
        TextView info = dialog.findViewById(R.id.progress_info);
        // The byte counts stay hidden until the first progress event comes in.
        assertEquals(View.GONE, info.getVisibility());

        // The event's numbers end up in the info text as 3 of 10 bytes.
        EventBus.getDefault().post(progress(3, 10));
        // Runs the dialog's update if the event was handed to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, info.getVisibility());
        assertEquals("已经上传3字节数据, 共10字节", info.getText().toString());

        // hidden by the page: it no longer listens
        send(webView, "biz.files.progressHide", "{}", 3);
        assertFalse(dialog.isShowing());
        assertFalse(EventBus.getDefault().hasSubscriberForEvent(ProgressEvent.class));

        // shown again and left open: closing the page ends it too
        send(webView, "biz.files.progressShow", "{\"type\":1,\"message\":\"正在上传日程\"}", 4);
        // Showing again registers a new listener, checked on the second line after this one.
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second.isShowing());
        assertTrue(EventBus.getDefault().hasSubscriberForEvent(ProgressEvent.class));
        // The dialog is left showing on purpose, to check that the page's own teardown unregisters
        // it and dismisses it.
        page.finish();
        // Drives the page through the rest of its lifecycle, so the teardown code in its destroy
        // path runs.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(EventBus.getDefault().hasSubscriberForEvent(ProgressEvent.class));
        assertFalse(second.isShowing());
    }

    @Test
    public void theEnterpriseMarketReadsAndSetsThePluginsScopeAndTheEntryShowsIt() throws Exception {
        MainFragmentActivity main = app.signIn("13800000001").get();
        // Scope type 2 with a single department and no employees; the missing employees are why
        // the get below has no empList.
        EntPluginScope scope = new EntPluginScope();
        scope.setScopeType("2");
        scope.setDepartments(Collections.singletonList(new CodeName("D1", "销售部")));
        // Counts how often the market reports a new scope back to the entry.
        AtomicInteger scopeSet = new AtomicInteger();
        // Hands the market the current scope and the callback to run when the page sets one.
        EntPluginEntryHelper.openPluginMarket(main, scope, scopeSet::incrementAndGet);
        Intent intent = SignedInApp.awaitStarted(PluginActivity.class, 15000);
        PluginActivity page = SignedInApp.open(PluginActivity.class, intent).get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = (WebView) page.findViewById(R.id.webview);
        // The address loaded must be the configured plugin market address, and the local server
        // must serve HTML there.
        String url = shadowOf(webView).getLastLoadedUrl();
        assertEquals(AppConfig.getPluginMarketUrl(), url);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        assertTrue(connection.getContentType().startsWith("text/html"));

        // the market page reads the scope the entry gave it
        JSONObject got = call(webView, "biz.enterprise.openRangeSelecter", "{\"params\":{\"type\":\"get\"}}", 1)
                .getJSONObject("data");
        assertEquals("2", got.getString("scopeType"));
        assertEquals("销售部", got.getJSONArray("orgList").getJSONObject(0).getString("name"));
        assertTrue(!got.has("empList"));

        // and sets a new one: the entry hears it once, and shows the new departments and employees
        call(webView, "biz.enterprise.openRangeSelecter", "{\"params\":{\"type\":\"set\",\"data\":{\"scopeType\":\"2\","
                + "\"orgList\":[{\"code\":\"D2\",\"name\":\"市场部\"}],"
                + "\"empList\":[{\"code\":\"E10002\",\"name\":\"李四\"},{\"code\":\"E10003\",\"name\":\"王五\"}]}}}", 2);
        // The callback ran exactly once for this set.
        assertEquals(1, scopeSet.get());
        // The new departments are written into the same scope object the entry passed in, not into
        // a copy the test cannot see.
        assertEquals("市场部", scope.getDepartments().get(0).getName());
        // Plain text views stand in as the entry's four labels, so updateEntryViews can be checked
        // on its own.
        TextView unlimited = new TextView(page);
        TextView wholeEnt = new TextView(page);
        TextView department = new TextView(page);
        TextView employee = new TextView(page);
        EntPluginEntryHelper.updateEntryViews(scope, unlimited, wholeEnt, department, employee);
        // With departments and employees set, the unlimited and whole-enterprise labels are
        // hidden.
        assertEquals(View.GONE, unlimited.getVisibility());
        assertEquals(View.GONE, wholeEnt.getVisibility());
        assertEquals("适用部门：市场部", department.getText().toString());
        // The employee names are joined by commas after the label's prefix.
        assertEquals("适用员工：李四,王五", employee.getText().toString());
        // after the set the market holds no scope: a later get answers an empty one, a later set changes nothing
        assertEquals(0, call(webView, "biz.enterprise.openRangeSelecter", "{\"params\":{\"type\":\"get\"}}", 3)
                .getJSONObject("data").length());
        assertEquals(1, scopeSet.get());

        // no scope, or the whole enterprise
        EntPluginEntryHelper.updateEntryViews(null, unlimited, wholeEnt, department, employee);
        assertEquals(View.VISIBLE, unlimited.getVisibility());
        assertEquals(View.GONE, department.getVisibility());
        EntPluginScope whole = new EntPluginScope();
        // The whole-enterprise type shows its own label and hides the unlimited one.
        whole.setScopeType(EntPluginScope.SCOPE_WHOLE_ENT);
        EntPluginEntryHelper.updateEntryViews(whole, unlimited, wholeEnt, department, employee);
        assertEquals(View.GONE, unlimited.getVisibility());
        assertEquals(View.VISIBLE, wholeEnt.getVisibility());
    }

    /** The plug-in detail screen's view as the presenter drives it (no detail screen is in the code). */
    static class DetailView implements PluginDetailView {
        /**
         * Goes up on showLoading and down on hideLoading, so zero means every shown loading was
         * hidden again.
         */
        final AtomicInteger loading = new AtomicInteger();
        /**
         * Atomic holders because the presenter may call back off the test thread; await polls them
         * until they are set.
         */
        final AtomicReference<PluginEntity> plugin = new AtomicReference<>();
        final AtomicReference<PluginEvaluation> evaluation = new AtomicReference<>();
        final AtomicReference<ContentPage> comments = new AtomicReference<>();

        @Override public void showLoading() { loading.incrementAndGet(); }
        @Override public void hideLoading() { loading.decrementAndGet(); }
        @Override public void onPluginLoaded(PluginEntity loaded) { plugin.set(loaded); }
        /**
         * Callbacks left empty are ones the tests below do not check.
         */
        @Override public void onDetailLoaded(PluginDetail detail) { }
        @Override public void onEvaluationLoaded(PluginEvaluation loaded) { evaluation.set(loaded); }
        @Override public void onFeaturesLoaded(PluginFeatureData features) { }
        @Override public void onTagListLoaded(PluginFeature tags) { }
        @Override public void onCommentsLoaded(ContentPage page) { comments.set(page); }
        @Override public void onExtraLoaded(PluginExtra extra) { }
    }

    @Test
    public void thePluginDetailLoadsAPluginTakesACommentAndListsItAndToastsTheServersRefusal() throws Exception {
        MainFragmentActivity main = app.signIn("13800000001").get();
        DetailView view = new DetailView();
        // One presenter and view are reused for the load, the comment and both comment pages.
        PluginDetailPresenter presenter = new PluginDetailPresenter(view);

        presenter.loadDetail(main, "9101");
        // Waits for the plugin itself, then for every loading indicator to be hidden again, since
        // the two may arrive at different times.
        assertNotNull(SignedInApp.await(view.plugin::get, 15000));
        assertNotNull(SignedInApp.await(() -> view.loading.get() == 0 ? view : null, 15000));

        // a plug-in the server does not know: its message is toasted and nothing is loaded
        DetailView unknown = new DetailView();
        // Id 1 is one the server does not know, so the server's message is expected as a toast.
        new PluginDetailPresenter(unknown).loadDetail(main, "1");
        assertNotNull(SignedInApp.await(() -> "插件不存在".equals(ShadowToast.getTextOfLatestToast()) ? unknown : null, 15000));
        assertNotNull(SignedInApp.await(() -> unknown.loading.get() == 0 ? unknown : null, 15000));
        // The refused load must not report a plugin.
        assertTrue(unknown.plugin.get() == null);

        // a comment with its score and tags is kept by the server, and the first page lists it
        presenter.submitComment(main, "9101", "好用", 4.5, Arrays.asList("T1", "T2"));
        // The evaluation callback shows that the submit finished before the store is checked.
        assertNotNull(SignedInApp.await(view.evaluation::get, 15000));
        JsonObjectCheck.check(app, "9101", "好用", "4.5", "[\"T1\",\"T2\"]");
        // The false flag loads the first page, which holds the one comment just kept.
        presenter.loadComments(main, "9101", null, false);
        ContentPage page = SignedInApp.await(view.comments::get, 15000);
        assertNotNull(page);
        assertEquals(1, page.getContent().size());
        // the next page is empty
        view.comments.set(null);
        // The true flag asks for the next page, which is empty because only one comment exists.
        presenter.loadComments(main, "9101", null, true);
        assertEquals(0, SignedInApp.await(view.comments::get, 15000).getContent().size());
        assertNotNull(SignedInApp.await(() -> view.loading.get() == 0 ? view : null, 15000));
    }

    /** The comment as the stand-in keeps it. */
    static class JsonObjectCheck {
        /**
         * Checks the single comment the server stored, field by field, so it fails if the submit
         * stored more than one or none.
         */
        static void check(SignedInApp app, String pluginId, String comment, String score, String tags) {
            java.util.List<com.google.gson.JsonObject> kept = app.server.getStore().all("pluginComments");
            assertEquals(1, kept.size());
            assertEquals(pluginId, kept.get(0).get("pluginId").getAsString());
            assertEquals(comment, kept.get(0).get("comment").getAsString());
            // getAsString gives the number as text, so the 4.5 score is compared as the string
            // 4.5.
            assertEquals(score, kept.get(0).get("score").getAsString());
            // toString renders the JSON array compactly, which is why the expected tags contain no
            // spaces.
            assertEquals(tags, kept.get(0).get("tagCode").toString());
        }
    }

    @Test
    public void aPageKeepsItsLocalStorageToastsAsksTheRuntimeAndClosesItself() throws Exception {
        MainFragmentActivity main = app.signIn("13800000001").get();
        PluginActivity page = SignedInApp.open(PluginActivity.class,
                WorkModulesTest.openModule(main, "巡店", PluginActivity.class)).get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = (WebView) page.findViewById(R.id.webview);

        // Set, get and remove run in that order on one name, so each step depends on the one
        // before it.
        assertTrue(call(webView, "util.localStorage.setItem", "{\"name\":\"draft\",\"value\":\"门店A\"}", 1).getBoolean("success"));
        assertEquals("门店A", call(webView, "util.localStorage.getItem", "{\"name\":\"draft\"}", 2)
                .getJSONObject("data").getString("value"));
        assertTrue(call(webView, "util.localStorage.removeItem", "{\"name\":\"draft\"}", 3).getBoolean("success"));
        // a name with nothing kept answers an empty value
        assertEquals("", call(webView, "util.localStorage.getItem", "{\"name\":\"draft\"}", 4)
                .getJSONObject("data").getString("value"));

        // Answer not read: the toast itself is the effect checked.
        send(webView, "device.notification.toast", "{\"text\":\"已保存\"}", 5);
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());

        JSONObject info = call(webView, "runtime.info", null, 6).getJSONObject("data");
        // The runtime info reports the configured server address and the bridge ability version.
        assertEquals(AppConfig.getServerUrl(), info.getString("serverUrl"));
        assertEquals("0.0.1", info.getString("ability"));

        // Closing through the bridge finishes the activity.
        send(webView, "biz.navigation.close", null, 7);
        assertTrue(page.isFinishing());
    }

    @Test
    public void aPagesAlertAndConfirmAnswerWithTheTappedButton() throws Exception {
        MainFragmentActivity main = app.signIn("13800000001").get();
        PluginActivity page = SignedInApp.open(PluginActivity.class,
                WorkModulesTest.openModule(main, "巡店", PluginActivity.class)).get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = (WebView) page.findViewById(R.id.webview);

        // an alert without its button is refused
        assertFalse(call(webView, "device.notification.alert", "{\"message\":\"已提交\"}", 1).getBoolean("success"));
        send(webView, "device.notification.alert", "{\"title\":\"提示\",\"message\":\"已提交\",\"buttonName\":\"知道了\"}", 2);
        // The alert must be a real AlertDialog carrying the page's message.
        android.app.AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(alert);
        assertEquals("已提交", shadowOf(alert).getMessage().toString());
        // The answer for callback 2 comes only after the button is tapped.
        alert.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answer(webView, 2).getBoolean("success"));

        // a confirm needs two labels; the answer names the tapped one
        assertFalse(call(webView, "device.notification.confirm",
                "{\"message\":\"删除?\",\"buttonLabels\":[\"取消\"]}", 3).getBoolean("success"));
        send(webView, "device.notification.confirm",
                "{\"title\":\"提示\",\"message\":\"删除?\",\"buttonLabels\":[\"取消\",\"删除\"]}", 4);
        android.app.AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // A new dialog, not the earlier alert reused.
        assertTrue(confirm != alert);
        // The second label goes on the positive button.
        assertEquals("删除", confirm.getButton(android.app.AlertDialog.BUTTON_POSITIVE).getText().toString());
        confirm.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the negative button answers index 0, so the first label maps to the negative
        // button.
        assertEquals(0, answer(webView, 4).getJSONObject("data").getInt("buttonIndex"));
    }

    @Test
    public void aPagesPreloaderShowsAndHidesAndItsVibrateUsesTheGivenOrDefaultDuration() throws Exception {
        MainFragmentActivity main = app.signIn("13800000001").get();
        PluginActivity page = SignedInApp.open(PluginActivity.class,
                WorkModulesTest.openModule(main, "巡店", PluginActivity.class)).get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = (WebView) page.findViewById(R.id.webview);

        send(webView, "device.notification.showPreloader", "{\"text\":\"加载中\"}", 1);
        // The preloader is the latest dialog shown, and hidePreloader dismisses that same dialog.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertNotNull(loading);
        assertTrue(loading.isShowing());
        send(webView, "device.notification.hidePreloader", null, 2);
        assertFalse(loading.isShowing());

        android.os.Vibrator vibrator = (android.os.Vibrator) page.getSystemService(android.content.Context.VIBRATOR_SERVICE);
        // The duration given by the page is used in milliseconds.
        send(webView, "device.notification.vibrate", "{\"duration\":200}", 3);
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
        // With no duration given, 500 milliseconds is used.
        send(webView, "device.notification.vibrate", "{}", 4);
        assertEquals(500, shadowOf(vibrator).getMilliseconds());
    }

    /**
     * Builds a progress event for the schedule transfer type; the progress test shows the dialog
     * opened with type 1 reacts to it.
     */
    private static ProgressEvent progress(long finished, long total) {
        ProgressEvent event = new ProgressEvent();
        event.setType(TransferInfo.SCHEDULE);
        event.setFinished(finished);
        event.setTotal(total);
        return event;
    }
}
