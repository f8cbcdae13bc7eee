/*
 * Uploads a temporary file through HttpClient.upload to the backend server, then downloads the
 * returned URL to confirm the same bytes were stored. setUp wires what the upload path reads: the
 * app context, the host setting, the OkHttp client with the app's interceptor, and an HqtRuntime.
 * That runtime, with its context, sync client and auth URL provider, is injected into
 * AsyncHttpOssLibFactory along with a fixed uid and enterprise code. Clearing the strategy cache
 * makes each test pick its upload strategy from the server's current upload config. One test uses
 * the default config, and the other switches its name to OSS.
 */
package com.talnodex.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.talnodex.config.AppConfig;
import com.talnodex.host.env.HostEnvType;
import com.talnodex.host.setting.HostSettingStore;
import com.talnodex.lib.base.inject.BaseLibFactoryMembersInjector;
import com.talnodex.lib.base.inject.HqtRuntime;
import com.talnodex.lib.base.inject.HqtRuntimeMembersInjector;
import com.talnodex.lib.http.AsyncHttpOssLibFactory;
import com.talnodex.lib.http.AsyncHttpOssLibFactoryMembersInjector;
import com.talnodex.lib.http.client.HttpClients;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.okhttp.OkHttpUtils;
import com.talnodex.lib.okhttp.upload.OkHttpUploadStrategyManager;
import com.loopj.android.http.RequestParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Provider;

import app.tinker.manager.AppContextHolder;
import okhttp3.Request;
import okhttp3.Response;
import standin.backend.BackendServer;
import standin.runner.DeviceInetAddresses;

/**
 * An upload through the app's upload strategy (IDC multipart, as the stand-in's upload config says) to the
 * backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Set before any of the calls below can read the static context.
        AppContextHolder.context = RuntimeEnvironment.getApplication();
        server = BackendServer.start(0);
        // The fifth argument makes this server the custom host, so AppConfig's upload and auth
        // URLs point at it.
        HostSettingStore.getInstance().update(false, true, HostEnvType.DEFAULT, HostEnvType.DEFAULT, server.getHost(),
                HostEnvType.DEFAULT, null, HostEnvType.DEFAULT, null);
        OkHttpUtils.initOkHttp(new HQTOkHttpInterceptor("test", false));
        HqtRuntime runtime = new HqtRuntime();
        HqtRuntimeMembersInjector.setApplicationContext(runtime, RuntimeEnvironment.getApplication());
        HqtRuntimeMembersInjector.setSyncHttpClient(runtime, HttpClients.getSyncClient());
        // As a provider, the auth URL is read from AppConfig on each call and so follows the host
        // set above.
        HqtRuntimeMembersInjector.setAuthUrl(runtime, new Provider<String>() {
            @Override
            public String get() {
                return AppConfig.getAuthUrl();
            }
        });
        AsyncHttpOssLibFactory factory = AsyncHttpOssLibFactory.getInstance();
        BaseLibFactoryMembersInjector.setHqtRuntime(factory, runtime);
        AsyncHttpOssLibFactoryMembersInjector.setUid(factory, constant("10002"));
        AsyncHttpOssLibFactoryMembersInjector.setEntCode(factory, constant("ENT001"));
        // A strategy cached by an earlier test would otherwise be reused, and the OSS test edits
        // the config before its first upload.
        OkHttpUploadStrategyManager.getInstance().clearCache();
    }

    private static Provider<String> constant(final String value) {
        return new Provider<String>() {
            @Override
            public String get() {
                return value;
            }
        };
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String upload(byte[] content) throws Exception {
        // The .jpg suffix matters: the OSS test requires the returned address to end in .jpg.
        File file = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        RequestParams params = new RequestParams();
        params.put("file0", file);
        // The latch blocks the test until the asynchronous callback runs, and the AtomicReference
        // carries the URL back.
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<String> url = new AtomicReference<>();
        HttpClient.upload(AppConfig.getUploadUrl(), params, new RemoteResultHandler<String>() {
            @Override
            protected void onSuccess(RemoteResult<String> response, String rawJsonResponse) {
                url.set(response.getConvertedData());
                done.countDown();
            }

            @Override
            protected void onFailure(int statusCode, boolean connectTimeout, String rawJsonResponse) {
                // Failure only counts down and leaves the URL null, so the caller's assertions
                // fail on it.
                done.countDown();
            }
        });
        // A 20-second bound makes a missing callback fail here and not hang the test.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return url.get();
    }

    private static byte[] download(String url) throws Exception {
        // The download uses the app's own OkHttp client, so its interceptor applies here too.
        try (Response response = OkHttpUtils.getInstance().getOkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().bytes();
        }
    }

    @Test
    public void idcUploadStoresTheFileWhereTheReturnedAddressPoints() throws Exception {
        byte[] content = "idc-bytes".getBytes(StandardCharsets.UTF_8);
        String url = upload(content);
        // An upload with the default config returns an address under the server's file/upload
        // path.
        assertTrue(url, url.startsWith(server.getHost() + "file/upload/"));
        assertArrayEquals(content, download(url));
    }

    @Test
    @Config(shadows = DeviceInetAddresses.class)
    public void ossUploadPutsTheObjectThroughTheSdkAndReportsItsAddress() throws Exception {
        // The config object the store returns is edited before the first upload reads it, which
        // switches the strategy to OSS.
        com.google.gson.JsonObject config = server.getStore().get("uploadConfig").getAsJsonObject();
        config.addProperty("name", "OSS");
        byte[] content = "oss-bytes".getBytes(StandardCharsets.UTF_8);
        String url = upload(content);
        // Only an /img/ path and a .jpg ending are checked, because the test does not fix the
        // object's key.
        assertTrue(url, url.contains("/img/") && url.endsWith(".jpg"));
        assertArrayEquals(content, download(url));
    }
}
