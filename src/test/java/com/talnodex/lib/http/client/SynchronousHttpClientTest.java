/*
 * Runs the app's HTTP clients against a BackendServer started on a free port for each test. setUp
 * points HostSettingStore at that server's host and installs the OkHttp interceptor. It also
 * injects a UriHeaderAppender that adds a uid header, so the server can tell which user is
 * calling. The tests cover a save followed by a read of user settings, an async post decoded into
 * a typed result, failures from an unknown path and from a stopped server, and an empty body. They
 * also cover session-end and maintenance replies reaching the registered RequestListeners.
 */
package com.talnodex.lib.http.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talnodex.config.AppConfig;
import com.talnodex.host.env.HostEnvType;
import com.talnodex.host.setting.HostSettingStore;
import com.talnodex.http.HQTOkHttpInterceptor;
import com.talnodex.lib.http.AsyncHttpOssLibFactory;
import com.talnodex.lib.http.AsyncHttpOssLibFactoryMembersInjector;
import com.talnodex.lib.http.UriHeaderAppender;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.listener.ListenerRegistry;
import com.talnodex.lib.http.listener.RequestListener;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.lib.okhttp.OkHttpUtils;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpUriRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.inject.Provider;

import app.tinker.manager.AppContextHolder;
import standin.backend.BackendServer;
import standin.backend.GuardModule;

/**
 * The app's own clients against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SynchronousHttpClientTest {
    private BackendServer server;
    /**
     * Static so that the anonymous appender and the session test both read it; it is the uid whose
     * session GuardModule ends.
     */
    private static String signedInUid = "10002";

    @Before
    public void setUp() throws Exception {
        AppContextHolder.context = RuntimeEnvironment.getApplication();
        // Port 0 lets the server pick a free port; getHost then gives the base that URLs in these
        // tests are built on.
        server = BackendServer.start(0);
        HostSettingStore.getInstance().update(false, true, HostEnvType.DEFAULT, HostEnvType.DEFAULT, server.getHost(),
                HostEnvType.DEFAULT, null, HostEnvType.DEFAULT, null);
        OkHttpUtils.initOkHttp(new HQTOkHttpInterceptor("test", false));
        // The provider builds a new appender each time it is asked, and each appender reads
        // signedInUid when it runs.
        AsyncHttpOssLibFactoryMembersInjector.setUriHeaderAppenderProvider(AsyncHttpOssLibFactory.getInstance(), new Provider<UriHeaderAppender>() {
            @Override
            public UriHeaderAppender get() {
                return new UriHeaderAppender() {
                    @Override
                    public Map<String, String> getHeaders() {
                        // getHeaders and appendHeaders give the same single uid header.
                        return Collections.singletonMap("uid", signedInUid);
                    }

                    @Override
                    public void appendHeaders(HttpUriRequest request) {
                        request.setHeader("uid", signedInUid);
                    }
                };
            }
        });
    }

    @After
    public void tearDown() {
        // Each test starts its own server, so each must be stopped;
        // failedRequestsReportTheirStatus starts a new one after stopping its first, so there is
        // still one to stop here.
        server.stop();
    }

    /**
     * Builds the user-setting params; a null clientData sends no clientData key, which is what the
     * read below sends.
     */
    private static RequestParams settings(String clientData) {
        RequestParamBuilder builder = RequestParamBuilder.create();
        if (clientData != null) {
            builder.put("clientData", clientData);
        }
        return builder.build();
    }

    @Test
    public void whatOneRequestSavesTheNextReturns() {
        SynchronousHttpClient client = HttpClients.getSyncClient();
        // Saves a type 7 and a type 3 entry; the second post then sets type 7 to 0.
        ResultHolder<JsonElement> saved = client.postObject(AppConfig.getUserSettingUrl(),
                settings("[{\"type\":7,\"value\":\"1\"},{\"type\":3,\"value\":{\"ssid\":\"office\"}}]"), JsonElement.class);
        assertTrue(saved.isSuccess());
        client.postObject(AppConfig.getUserSettingUrl(), settings("[{\"type\":7,\"value\":\"0\"}]"), JsonElement.class);

        // The read returns type 3 from the first save, type 7 with the later value 0, and a type 4
        // entry that was never posted, in the order 3, 4, 7.
        ResultHolder<JsonElement> read = client.request(AppConfig.getUserSettingUrl(), settings(null), JsonElement.class);
        assertTrue(read.isSuccess() && read.data.isSuccess());
        assertEquals("[{\"type\":3,\"value\":{\"ssid\":\"office\"}},{\"type\":\"4\",\"value\":{\"isShowCancelSchedule\":\"-1\","
                + "\"isShowCompleteSchedule\":\"0\",\"isSavePhotograph\":\"-1\",\"photoQuality\":\"2\",\"weekStart\":\"7\"}},{\"type\":7,\"value\":\"0\"}]",
                read.data.getConvertedData().toString());
    }

    @Test
    public void asyncHandlerGetsTheTypedResult() throws Exception {
        // The handler runs asynchronously, so the test waits on a latch that both outcomes count
        // down; on failure results stays empty and get(0) throws.
        final CountDownLatch done = new CountDownLatch(1);
        final List<RemoteResult<String>> results = new CopyOnWriteArrayList<>();
        RequestParams params = RequestParamBuilder.create().put("productScope", "GLOBAL").put("tenantScope", "GLOBAL")
                .put("key", "GLOBAL_SYSTEMSTATUS_URL").build();
        HttpClients.getAsyncClient().post(null, AppConfig.getGlobalConfigUrl(), params, new RemoteResultHandler<String>() {
            @Override
            protected void onSuccess(RemoteResult<String> response, String rawJsonResponse) {
                results.add(response);
                done.countDown();
            }

            @Override
            protected void onFailure(int statusCode, boolean connectTimeout, String rawJsonResponse) {
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // The GLOBAL_SYSTEMSTATUS_URL key resolves to a URL on this server's host.
        assertEquals(server.getHost() + "file/system/status.json", results.get(0).getConvertedData());
    }

    @Test
    public void failedRequestsReportTheirStatus() throws Exception {
        // An unknown path still gets a reply with a result envelope, here result -1.
        ResultHolder<JsonElement> unknown = HttpClients.getSyncClient().postObject(AppConfig.getBaseUrl() + "no/such.do",
                new RequestParams(), JsonElement.class);
        // a reply with an envelope reaches the handler whatever its HTTP status
        assertEquals("-1", unknown.data.getResult());
        assertFalse(unknown.data.isSuccess());

        String url = AppConfig.getNpsListUrl();
        // With the server stopped the request cannot connect, and the client reports code -256
        // with no data.
        server.stop();
        ResultHolder<JsonElement> down = HttpClients.getSyncClient().postObject(url, new RequestParams(), JsonElement.class);
        assertEquals(-256, down.code);
        assertNull(down.data);
        // A new server is started so tearDown has one to stop; it may get a different port.
        server = BackendServer.start(0);
    }

    @Test
    public void anEmptyReplyGivesNoData() {
        // Registers a route that answers 200 with an empty body; the holder's data is then null.
        server.route("test/empty.do", request -> BackendServer.Reply.raw(200, BackendServer.CONTENT_TYPE, new byte[0]));
        ResultHolder<JsonElement> holder = HttpClients.getSyncClient().postObject(AppConfig.getBaseUrl() + "test/empty.do",
                new RequestParams(), JsonElement.class);
        assertNull(holder.data);
    }

    @Test
    public void anEndedSessionReachesTheRequestListeners() {
        final List<String> results = new CopyOnWriteArrayList<>();
        final List<Integer> failures = new CopyOnWriteArrayList<>();
        RequestListener<Object> listener = new RequestListener<Object>() {
            @Override
            public boolean onSuccess(RemoteResult<Object> remoteResult) {
                results.add(remoteResult.getResult());
                return false;
            }

            @Override
            public boolean onFailure(String url, int statusCode, Header[] headers, Throwable throwable, String body) {
                failures.add(statusCode);
                return false;
            }
        };
        // The registry is a singleton, so the finally block removes the listener to keep it away
        // from other tests' requests.
        ListenerRegistry.getInstance().addListener(listener);
        try {
            // Ending this uid's session makes the next call return result -2, which reaches both
            // the holder and the listener's onSuccess.
            GuardModule.endSession(server.getStore(), signedInUid);
            ResultHolder<JsonElement> holder = HttpClients.getSyncClient().postObject(AppConfig.getNpsListUrl(), new RequestParams(), JsonElement.class);
            assertEquals("-2", holder.data.getResult());
            assertEquals(Collections.singletonList("-2"), results);

            JsonObject maintenance = new JsonObject();
            maintenance.addProperty("title", "维护");
            maintenance.addProperty("content", "今晚维护");
            // With a maintenance entry stored, the next request reaches the listener's onFailure
            // with status 599.
            server.getStore().put("maintenance", maintenance);
            HttpClients.getSyncClient().postObject(AppConfig.getNpsListUrl(), new RequestParams(), JsonElement.class);
            assertEquals(Collections.singletonList(599), failures);
        } finally {
            // Removal is by listener class, not by instance.
            ListenerRegistry.getInstance().removeListener(listener.getClass());
        }
    }
}
