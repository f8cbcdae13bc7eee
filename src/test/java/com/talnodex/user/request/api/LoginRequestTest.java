/*
 * Exercises password login, verify-code login and the register-and-apply-to-join flow against a
 * BackendServer that is started for each test and whose host is written into HostSettingStore.
 * Every request here is asynchronous, so each call is wrapped in a CountDownLatch. The test then
 * polls, idling Robolectric's paused main looper between polls so that callbacks posted there get
 * to run. login turns whichever LoginCallback method ran into a short string. sendCode asks for an
 * SMS login code and reads the issued code back from the server's store, so later steps can send
 * either that code or a different one. awaitAlone checks that a first, failing call has reported
 * exactly once before the second call of the same test is made.
 */
package com.talnodex.user.request.api;

import android.os.Looper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.http.client.HttpClients;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.data.UserSession;
import com.talnodex.http.HQTOkHttpInterceptor;
import com.talnodex.lib.okhttp.OkHttpUtils;
import com.talnodex.base.callback.Refreshable;
import com.talnodex.host.env.HostEnvType;
import com.talnodex.host.setting.HostSettingStore;
import com.talnodex.user.data.entity.JoinApplyEntity;
import com.talnodex.user.data.userdata.UserFieldUpdater;
import com.talnodex.user.data.userdata.VerifyCodeScene;
import com.talnodex.user.data.userdata.VerifyCodeType;
import com.talnodex.user.request.entity.AccountCheckResult;
import com.talnodex.user.request.entity.LoginResult2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import app.tinker.manager.AppContextHolder;
import standin.backend.BackendServer;

/**
 * Sign-in, verify-code login and the join application against the backend stand-in's account module.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginRequestTest {
    /**
     * Started in setUp and stopped in tearDown, so each test talks to its own server instance;
     * sendCode reads its store directly.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // The application context and UserSession are set up before any request class runs,
        // because every call in these tests goes through them.
        AppContextHolder.context = RuntimeEnvironment.getApplication();
        UserSession.init(RuntimeEnvironment.getApplication());
        // OkHttp is initialised once per test, before the first request, with the interceptor the
        // requests go through.
        OkHttpUtils.initOkHttp(new HQTOkHttpInterceptor("test", false));
        // getHost() of this server is the base that the host setting and the encryptLogin URL in
        // the switch-user test are built from.
        server = BackendServer.start(0);
        // The host setting receives server.getHost(), so the request URLs used below,
        // AppConfig.getExamineApplyUrl() among them, are built on this server's host.
        HostSettingStore.getInstance().update(false, true, HostEnvType.DEFAULT, HostEnvType.DEFAULT, server.getHost(),
                HostEnvType.DEFAULT, null, HostEnvType.DEFAULT, null);
    }

    @After
    public void tearDown() {
        // Stopping here frees the server after every test, whether it passed or failed.
        server.stop();
    }

    /** What a login ended in: the callback's name and its value. */
    private String login(String phone, String password) throws Exception {
        // Only onFinish releases the latch, not the outcome callbacks; the string returned is the
        // one set by the outcome method that ran before it, e.g. "success 10001 ENT001".
        final CountDownLatch done = new CountDownLatch(1);
        // A holder the anonymous callback can write to, read back on the test thread once the
        // latch is open.
        final AtomicReference<String> outcome = new AtomicReference<>();
        LoginRequest.loginWithPassword(RuntimeEnvironment.getApplication(), phone, password, new LoginRequest.LoginCallback() {
            @Override
            public void onSuccess(String phoneNumber, LoginResult2 loginResult) {
                // Formats the uid and enterprise code the server sent, so a test can compare both
                // in one string.
                outcome.set("success " + loginResult.getUid() + " " + loginResult.getEntCode());
            }

            @Override
            public void onLoginError(String message) {
                outcome.set("error " + message);
            }

            @Override
            public void onAccountNotExist() {
                outcome.set("not exist");
            }

            @Override
            public void onApplying(AccountCheckResult result) {
                // The account exists but its join application is still pending; the enterprise
                // code of that application is recorded.
                outcome.set("applying " + result.getUserEntCode());
            }

            @Override
            public void onFinish(String phone) {
                done.countDown();
            }
        });
        // Fails the test if onFinish has not come within the 20 s that await allows.
        assertTrue(await(done));
        return outcome.get();
    }

    private String sendCode(String phone) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        // Requests a code for the LOGIN scene by SMS; refresh releases the latch whatever the
        // request ended in.
        new UserFieldUpdater().sendVerifyCode(phone, VerifyCodeScene.LOGIN, VerifyCodeType.SMS, null, null, new Refreshable() {
            @Override
            public void refresh() {
                done.countDown();
            }
        });
        assertTrue(await(done));
        // The code is taken from the first verifyCodes record for this phone in the server's
        // store, since no SMS is delivered in the test.
        return server.getStore().findFirst("verifyCodes", "telephone", phone).get("code").getAsString();
    }

    @Test
    public void passwordLoginAnswersByTheAccountAndPassword() throws Exception {
        // One right password, one that differs by a single character and whose server message
        // arrives through onLoginError, and one unknown phone that ends in onAccountNotExist.
        assertEquals("success 10001 ENT001", login("13800000001", "abc123"));
        assertEquals("error 密码错误，请重新输入", login("13800000001", "abc124"));
        assertEquals("not exist", login("13700000000", "abc123"));
    }

    @Test
    public void switchUserCallbackGetsTheOutcomeUnderItsOwnNames() throws Exception {
        // Two counts, one for each login below; this callback overrides onLoginSuccess and
        // onLoginInvalid and not onFinish, so only those two methods count down.
        final CountDownLatch done = new CountDownLatch(2);
        final StringBuilder outcome = new StringBuilder();
        LoginRequest.LoginCallback callback = new LoginRequest.LoginCallback() {
            @Override
            public void onLoginSuccess(String account, LoginResult2 loginResult) {
                outcome.append("success ").append(account).append(';');
                done.countDown();
            }

            @Override
            public void onLoginInvalid(String message) {
                outcome.append("invalid;");
                done.countDown();
            }
        };
        LoginRequest.loginWithPassword(RuntimeEnvironment.getApplication(), "13800000002", "wrong1", callback);
        // Waits until the first call has reported "invalid;" and then checks that exactly one
        // count was used, before the second login starts.
        assertTrue(awaitAlone(done, outcome, "invalid;"));
        // The second call goes through LoginRequest.login with an explicit encryptLogin URL and an
        // already encrypted password instead of loginWithPassword.
        LoginRequest.login(RuntimeEnvironment.getApplication(), server.getHost() + "mgm/rcm/common/user/encryptLogin.do",
                "13800000002", "stored-encrypted", callback);
        assertTrue(await(done));
        // Both outcomes must arrive in call order and once each, with the account passed to
        // onLoginSuccess.
        assertEquals("invalid;success 13800000002;", outcome.toString());
    }

    /**
     * Polls every 20 ms for up to 20 s, idling the main looper, until the outcome text equals
     * expected. It returns true only if the latch then stands at 1, so exactly one callback ran.
     * Example: with a latch of 2, one "invalid;" leaves it at 1 and gives true; a second callback
     * from the same call leaves it at 0 and gives false; a timeout leaves it at 2 and gives false.
     */
    private static boolean awaitAlone(CountDownLatch done, StringBuilder outcome, String expected) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!outcome.toString().equals(expected) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return done.getCount() == 1;
    }

    /** The callbacks come on the main thread: it runs them while the test waits. */
    private static boolean await(CountDownLatch done) throws InterruptedException {
        // Each pass waits up to 20 ms on the latch and then runs what is queued on the main
        // looper; it stops at a zero count or after 20 s and reports whether the count reached
        // zero.
        long end = System.currentTimeMillis() + 20000;
        while (!done.await(20, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return done.getCount() == 0;
    }

    @Test
    public void verifyCodeLoginChecksTheCodeAndSetsTheNewPassword() throws Exception {
        String code = sendCode("13800000003");
        final CountDownLatch done = new CountDownLatch(2);
        final StringBuilder outcome = new StringBuilder();
        VerifyCodeLoginRequest.VerifyCodeLoginCallback callback = new RecordingVerifyCallback(outcome, done);
        // The wrong code is "000000", or "111111" when the issued code happens to be "000000", so
        // it never equals the real one.
        VerifyCodeLoginRequest.login(RuntimeEnvironment.getApplication(), "13800000003", "newpass1", "000000".equals(code) ? "111111" : "000000", callback);
        // A wrong code must end in onVerifyCodeError alone, using one of the two counts.
        assertTrue(awaitAlone(done, outcome, "code error;"));
        VerifyCodeLoginRequest.login(RuntimeEnvironment.getApplication(), "13800000003", "newpass1", code, callback);
        assertTrue(await(done));
        assertEquals("code error;success 10003;", outcome.toString());
        // After the verify-code login, password login works with "newpass1", while "abc123" is
        // refused with the wrong-password message.
        assertEquals("success 10003 ENT001", login("13800000003", "newpass1"));
        assertEquals("error 密码错误，请重新输入", login("13800000003", "abc123"));
    }

    @Test
    public void newUserWhoAppliedToJoinSignsInOnceTheAdministratorAgrees() throws Exception {
        // The new phone first gets a code, which registerAndApplyJoin then sends along with the
        // password, name, enterprise code and position.
        String code = sendCode("13600000001");
        // onFailure releases the latch too, so a failed request ends the wait at once; apply then
        // stays null and the next assertion fails.
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<JoinApplyEntity> apply = new AtomicReference<>();
        GuestRequest.registerAndApplyJoin(RuntimeEnvironment.getApplication(), "13600000001", code, "abc123", "钱七",
                "ENT001", null, "销售", new DataCallback<JoinApplyEntity>() {
                    @Override
                    public void onSuccess(JoinApplyEntity data) {
                        apply.set(data);
                        done.countDown();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        done.countDown();
                    }
                });
        assertTrue(await(done));
        // A fresh application is not yet processed, and it carries the name that was sent.
        assertTrue(apply.get().isNotProcessed());
        assertEquals("钱七", apply.get().userName);
        // While the application waits, a password login ends in onApplying with the enterprise
        // code ENT001.
        assertEquals("applying ENT001", login("13600000001", "abc123"));

        // The administrator agrees: the applicant becomes an employee and can sign in.
        HttpClients.getSyncClient().post(AppConfig.getExamineApplyUrl(), RequestParamBuilder.create()
                .put("entCode", "ENT001").put("telPhone", "13600000001").put("examineState", "0").put("adminName", "张三")
                .build(), JsonElement.class);
        // The synchronous examine call has returned before this login; the uid the server gives
        // the new employee is not fixed here, so only the prefix and the enterprise code are
        // checked, each in its own login.
        assertTrue(login("13600000001", "abc123").startsWith("success "));
        assertTrue(login("13600000001", "abc123").endsWith(" ENT001"));
    }

    /**
     * Every callback method records a tag followed by ';' and counts down once, so outcome lists
     * the calls in order and the latch counts calls of any kind.
     */
    private static class RecordingVerifyCallback implements VerifyCodeLoginRequest.VerifyCodeLoginCallback {
        private final StringBuilder outcome;
        private final CountDownLatch done;

        RecordingVerifyCallback(StringBuilder outcome, CountDownLatch done) {
            this.outcome = outcome;
            this.done = done;
        }

        /**
         * Appending before counting down means the text is complete when a waiter sees the count
         * change.
         */
        private void record(String text) {
            outcome.append(text).append(';');
            done.countDown();
        }

        @Override
        public void onSuccess(String message, LoginResult2 resultData) {
            record("success " + resultData.getUid());
        }

        @Override
        public void onAccountNotExist() {
            record("not exist");
        }

        @Override
        public void onMarketingAccount() {
            record("marketing");
        }

        @Override
        public void onNoEnterprise(AccountCheckResult accountCheckResult) {
            record("no enterprise");
        }

        @Override
        public void onEnterpriseFound(AccountCheckResult accountCheckResult) {
            record("applying");
        }

        @Override
        public void onEnterpriseUnavailable(AccountCheckResult accountCheckResult) {
            record("unavailable");
        }

        @Override
        public void onEnterpriseInvalid(AccountCheckResult accountCheckResult) {
            record("invalid");
        }

        @Override
        public void onVerifyCodeError() {
            record("code error");
        }

        @Override
        public void onFailure(String message) {
            record("failure " + message);
        }

        @Override
        public void onAlert(String title, String message) {
            record("alert " + message);
        }

        @Override
        public void onError(String message) {
            record("error " + message);
        }

        @Override
        public void onServerError(String message) {
            record("server error " + message);
        }
    }
}
