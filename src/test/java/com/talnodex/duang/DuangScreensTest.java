/*
 * Drives the urgent-reminder screens end to end under Robolectric against a BackendServer started
 * on a free port. setUp points HostSettingStore at that server, marks the session logged in,
 * stores the sender and two employees locally and saves one open contact function with an ACCESS
 * action. send, openConfirmScreen and listed walk from the send screen through the detail screen
 * to the confirm screen. The first test switches users with signIn to confirm as a receiver and
 * then switches back. Results are checked both in the server's store, for receivers and remind
 * counts, and in the toasts and dialogs the user sees; tearDown stops the server and resets
 * DaoManager.
 */
package com.talnodex.duang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.talnodex.authority.AuthorityManager;
import com.talnodex.data.UserInfo;
import com.talnodex.data.UserSession;
import com.talnodex.db.DaoManager;
import com.talnodex.db.dao.DuangDao;
import com.talnodex.db.entity.Duang;
import com.talnodex.db.entity.Employee;
import com.talnodex.duang.util.DuangConfirmTask;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.host.env.HostEnvType;
import com.talnodex.host.setting.HostSettingStore;
import com.talnodex.lib.authority.data.entity.Action;
import com.talnodex.lib.authority.data.entity.Function;
import com.talnodex.mgm.R;
import com.talnodex.permission.PermissionRequester;
import com.talnodex.widget.popMenu.entity.MenuItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.backend.BackendServer;

/**
 * Urgent reminders ("duang"): sent from the send screen, confirmed by a receiver, followed on the
 * confirm screen, reminded again from there; the stand-in keeps the reminder and its receivers.
 */
@RunWith(RobolectricTestRunner.class)
public class DuangScreensTest {
    /**
     * A new server per test, so the reminders and receivers it keeps never leak into the next
     * test.
     */
    private BackendServer server;
    /**
     * A bare activity used only as the launching context; the screens it starts are read back from
     * its shadow.
     */
    private Activity host;

    /**
     * Passed to UserInfo.saveLoginResultData as a login result; every instance shares the
     * enterprise code, so switching users keeps the same enterprise.
     */
    static class Login {
        String uid;
        String entCode = "ENT001";
        String telPhone;

        Login(String uid, String telPhone) {
            this.uid = uid;
            this.telPhone = telPhone;
        }
    }

    @Before
    public void setUp() throws Exception {
        // All permissions the app may ask for are granted up front, so no screen stops at a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionRequester.getAllPermissions());
        // Port 0 lets the server pick a free port, and getHost hands its address to
        // HostSettingStore so the app's requests go there.
        server = BackendServer.start(0);
        HostSettingStore.getInstance().update(false, true, HostEnvType.DEFAULT, HostEnvType.DEFAULT, server.getHost(),
                HostEnvType.DEFAULT, null, HostEnvType.DEFAULT, null);
        // The session is marked logged in before the sign-in data and employees are written.
        UserSession.getInstance().setLoggedIn(true);
        signIn("10001", "13800000001");
        // The two receivers are inserted locally so the send screen can turn their codes into
        // names.
        employee("E10002", "10002", "李四", "13800000002");
        employee("E10003", "10003", "王五", "13800000003");
        Action access = new Action();
        access.setActionCode("ACCESS");
        access.setIsOpen("1");
        access.setHasDataAuth("0");
        Function contact = new Function();
        contact.setFunctionCode("F_CONTACT");
        contact.setIsOpen("1");
        contact.setActions(new ArrayList<>(Collections.singletonList(access)));
        // Saves a single contact function whose ACCESS action is open and has no data authority.
        AuthorityManager.getInstance().saveFunctions(Collections.singletonList(contact));
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        DaoManager.reset();
    }

    private static void signIn(String uid, String telPhone) {
        UserInfo.saveLoginResultData(new Login(uid, telPhone));
    }

    private static void employee(String code, String uid, String name, String tel) {
        Employee employee = new Employee();
        employee.setCode(code);
        employee.setUid(uid);
        employee.setName(name);
        employee.setTel(tel);
        DaoManager.getInstance().getEmployeeDao().insert(employee);
    }

    /**
     * Polls every 20 ms, idling the main looper each time, for at most 15 s; the final assert
     * makes a timeout fail the test instead of passing silently.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Sends "content" to E10002 and E10003 from the send screen; the reminder the app stored. */
    private Duang send(String content) throws Exception {
        // Starts the send screen from host for both receivers; the intent it started is then built
        // into a real activity.
        DuangSendActivity.sendToEmployees(host, Arrays.asList("E10002", "E10003"));
        DuangSendActivity screen = Robolectric.buildActivity(DuangSendActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // Receiver names are joined with the "、" separator in the order the codes were given.
        assertEquals("李四、王五", ((TextView) screen.findViewById(R.id.tv_duang_receivers)).getText().toString());
        ((EditText) screen.findViewById(R.id.et_duang_content)).setText(content);
        screen.findViewById(R.id.bt_duang_send).performClick();
        // The send screen finishes itself once the send completes, and the last row of queryAll is
        // taken as the reminder just stored.
        await(screen::isFinishing);
        java.util.List<Duang> all = new DuangDao().queryAll();
        return all.get(all.size() - 1);
    }

    /**
     * Returns the item count of rv_confirm in the first attached fragment of the given class, or
     * -1 if no such fragment is attached.
     */
    private static int listed(DuangConfirmActivity screen, Class<? extends Fragment> page) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                return ((RecyclerView) fragment.getView().findViewById(R.id.rv_confirm)).getAdapter().getItemCount();
            }
        }
        return -1;
    }

    private DuangConfirmActivity openConfirmScreen(Duang duang) throws Exception {
        DuangDetailActivity.start(host, duang.getDuangCode());
        // The detail screen is built from the intent host just started, so it opens the reminder
        // chosen by its code.
        DuangDetailActivity detail = Robolectric.buildActivity(DuangDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals(duang.getContent(), ((TextView) detail.findViewById(R.id.tv_duang_content)).getText().toString());
        // The members link starts the confirm screen; its intent is read from the detail screen's
        // shadow.
        detail.findViewById(R.id.tv_duang_members).performClick();
        Intent members = shadowOf(detail).getNextStartedActivity();
        DuangConfirmActivity screen = Robolectric.buildActivity(DuangConfirmActivity.class, members).setup().get();
        // Waits until the loading panel is hidden, meaning the receiver lists have been filled.
        await(() -> screen.findViewById(R.id.rl_loading).getVisibility() != android.view.View.VISIBLE);
        return screen;
    }

    @Test
    public void sentReminderIsConfirmedThenTheSenderRemindsTheOthersAtMostOnceAMinute() throws Exception {
        Duang duang = send("明早九点开会");
        // The server must have stored both receivers for this reminder's code.
        assertEquals(2, server.getStore().findFirst("duang", "duangCode", duang.getDuangCode()).getAsJsonArray("receivers").size());

        // 李四 confirms on his phone, where the push put the reminder
        signIn("10002", "13800000002");
        // The reminder is inserted into the receiver's local database first, so the confirm task
        // has a local copy to work with.
        new DuangDao().insert(duang);
        AtomicReference<Duang> confirmed = new AtomicReference<>();
        new DuangConfirmTask(new DuangConfirmTask.DuangConfirmCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onConfirmed(Duang d) {
                confirmed.set(d);
            }
        }).executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, duang);
        await(() -> confirmed.get() != null);
        // Switches back to the sender before opening the confirm screen.
        signIn("10001", "13800000001");

        DuangConfirmActivity screen = openConfirmScreen(duang);
        // Of the two receivers, one remains unconfirmed and one has confirmed.
        assertEquals(1, listed(screen, DuangUnConfirmListFragment.class));
        assertEquals(1, listed(screen, DuangConfirmListFragment.class));

        ArrayList<MenuItem> others = new ArrayList<>(Collections.singletonList(new MenuItem(true, "王五", "E10003")));
        screen.onReceiverSelected(others);
        // Selecting the third employee opens a dialog, and the third item in it is clicked.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        // The first reminder goes through and shows the success toast.
        await(() -> "已提醒".equals(ShadowToast.getTextOfLatestToast()));
        screen.onReceiverSelected(others);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        // the refusal is shown in a dialog fragment beside the two pages
        await(() -> screen.getSupportFragmentManager().getFragments().size() > 2);
        // The server counted only one reminder for the receiver at index 1, so the refused second
        // attempt was never recorded.
        assertEquals(1, server.getStore().findFirst("duang", "duangCode", duang.getDuangCode())
                .getAsJsonArray("receivers").get(1).getAsJsonObject().get("remindCount").getAsInt());
    }

    @Test
    public void aReminderThatCannotBeSentClosesTheWaitAndSaysSo() throws Exception {
        Duang duang = send("下午三点交报表");
        DuangConfirmActivity screen = openConfirmScreen(duang);

        // Stopping the server makes the next reminder request fail.
        server.stop();
        screen.onReceiverSelected(new ArrayList<>(Collections.singletonList(new MenuItem(true, "王五", "E10003"))));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        await(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure toast, the loading dialog must already be dismissed rather than left
        // open.
        assertFalse(LoadingDialog.getInstance(screen).isShowing());
    }
}
