/*
 * Robolectric tests of CommodityRepositoryImpl against a local backend server, covering labels
 * (create, rename, delete, reorder, a name in use) and the commodity setting round trip. setUp
 * points the host settings at the server, initialises OkHttp and injects a uid header. Each call's
 * outcome lands in a Result callback and is checked right after the call returns, so these tests
 * rely on the repository having called back by then. findLabel re-reads the whole label list to
 * see what the server now holds.
 */
package com.talnodex.commodity.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.callback.Refreshable;
import com.talnodex.commodity.entity.CommodityConfig;
import com.talnodex.commodity.entity.CommodityLabel;
import com.talnodex.commodity.entity.SaveResult;
import com.talnodex.host.env.HostEnvType;
import com.talnodex.host.setting.HostSettingStore;
import com.talnodex.http.HQTOkHttpInterceptor;
import com.talnodex.lib.http.AsyncHttpOssLibFactory;
import com.talnodex.lib.http.AsyncHttpOssLibFactoryMembersInjector;
import com.talnodex.lib.http.UriHeaderAppender;
import com.talnodex.lib.okhttp.OkHttpUtils;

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

import javax.inject.Provider;

import app.tinker.manager.AppContextHolder;
import standin.backend.BackendServer;

/**
 * Labels and commodity settings go round through the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CommodityRepositoryImplTest {
    /**
     * Started in setUp and stopped in tearDown.
     */
    private BackendServer server;
    /**
     * JUnit makes a new test instance for each test, so each test has its own repository.
     */
    private final CommodityRepository repository = new CommodityRepositoryImpl();

    @Before
    public void setUp() throws Exception {
        AppContextHolder.context = RuntimeEnvironment.getApplication();
        server = BackendServer.start(0);
        HostSettingStore.getInstance().update(false, true, HostEnvType.DEFAULT, HostEnvType.DEFAULT, server.getHost(),
                HostEnvType.DEFAULT, null, HostEnvType.DEFAULT, null);
        OkHttpUtils.initOkHttp(new HQTOkHttpInterceptor("test", false));
        // Requests made through the HTTP library carry uid 10002, whether they take the header map
        // or have it set on the request.
        AsyncHttpOssLibFactoryMembersInjector.setUriHeaderAppenderProvider(AsyncHttpOssLibFactory.getInstance(), new Provider<UriHeaderAppender>() {
            @Override
            public UriHeaderAppender get() {
                return new UriHeaderAppender() {
                    @Override
                    public Map<String, String> getHeaders() {
                        return Collections.singletonMap("uid", "10002");
                    }

                    @Override
                    public void appendHeaders(HttpUriRequest request) {
                        request.setHeader("uid", "10002");
                    }
                };
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void addedLabelIsListedRenamedAndDeleted() {
        CommodityLabel label = new CommodityLabel();
        // A new label is named through its showing tag; it comes back with that text as its name
        // and with an id from the server.
        label.setShowingTag("季节款");
        Result<CommodityLabel> created = new Result<>();
        repository.createLabel(label, created);
        assertNotNull(created.data);
        assertEquals("季节款", created.data.getName());
        assertNotNull(findLabel(created.data.getId()));

        // Renaming reports success through refresh rather than onSuccess, so refreshed is what is
        // checked.
        created.data.setShowingTag("清仓");
        Result<Object> renamed = new Result<>();
        repository.updateLabelName(created.data, renamed);
        assertTrue(renamed.refreshed);
        assertEquals("清仓", findLabel(created.data.getId()).getName());

        Result<Object> deleted = new Result<>();
        // Deleting also ends in refresh; afterwards findLabel returns null for the id.
        repository.deleteLabel(created.data.getId(), deleted);
        assertTrue(deleted.refreshed);
        assertNull(findLabel(created.data.getId()));
    }

    @Test
    public void labelNameInUseIsRefused() {
        CommodityLabel label = new CommodityLabel();
        // 热销 is already a label on the server, so creation fails with no data and the server's
        // message in error.
        label.setShowingTag("热销");
        Result<CommodityLabel> again = new Result<>();
        repository.createLabel(label, again);
        assertNull(again.data);
        assertEquals("名称已存在", again.error);
    }

    @Test
    public void movedLabelIsListedAtItsNewPlace() {
        Result<Boolean> moved = new Result<>();
        // Label 2 moved to index 0: the list then starts with 2, and 1 follows.
        repository.updateLabelSort("2", 0, moved);
        assertTrue(moved.data);
        Result<List<CommodityLabel>> labels = new Result<>();
        repository.getLabels(labels);
        assertEquals("2", labels.data.get(0).getId());
        assertEquals("1", labels.data.get(1).getId());
    }

    @Test
    public void savedSettingIsReadBack() {
        CommodityConfig setting = new CommodityConfig();
        setting.setCommodityPriceDecimal(3);
        setting.setCommodityAmountDecimal(1);
        setting.setEnableCommodityImages(true);
        Result<SaveResult> saved = new Result<>();
        repository.saveSetting(setting, saved);
        // isSucess is the result type's own spelling.
        assertTrue(saved.data.isSucess());

        Result<CommodityConfig> read = new Result<>();
        repository.getCommoditySetting(read);
        assertEquals(3, read.data.getCommodityPriceDecimal());
        assertEquals(1, read.data.getCommodityAmountDecimal());
        assertTrue(read.data.isEnableCommodityImages());
        // A flag not set in the saved setting reads back as false.
        assertFalse(read.data.isEnableCommodityMaxOrderAmount());
    }

    /**
     * Lists every label and returns the one with this id, or null when none matches; id must not
     * be null, since equals is called on it.
     */
    private CommodityLabel findLabel(String id) {
        Result<List<CommodityLabel>> labels = new Result<>();
        repository.getLabels(labels);
        for (CommodityLabel label : labels.data) {
            if (id.equals(label.getId())) {
                return label;
            }
        }
        return null;
    }

    /**
     * Keeps the last value of each callback path. onFailure goes through onError, so both failure
     * paths end in error and the code is dropped; Refreshable lets calls that report success by
     * refreshing be checked as well.
     */
    private static class Result<T> implements DataCallback<T>, Refreshable {
        T data;
        String error;
        boolean refreshed;

        @Override
        public void onSuccess(T data) {
            this.data = data;
        }

        @Override
        public void refresh() {
            refreshed = true;
        }

        @Override
        public void onFailure(int code, String message) {
            onError(code, message);
        }

        @Override
        public void onError(int code, String message) {
            error = message;
        }
    }
}
