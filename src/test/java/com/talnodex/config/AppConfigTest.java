/*
 * Checks how AppConfig builds URLs from the host settings. setHosts writes the business-server and
 * plugin-server environments and custom hosts into HostSettingStore, and each test then reads
 * base, report, web and file URLs back. A custom host takes precedence over its environment, and
 * the DEFAULT server environment resolves to the OFFICIAL host.
 */
package com.talnodex.config;

import static org.junit.Assert.assertEquals;

import com.talnodex.host.env.HostEnvType;
import com.talnodex.host.setting.HostSettingStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.tinker.manager.AppContextHolder;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @Before
    public void setUp() {
        // The static application context is set before any host setting is written or read.
        AppContextHolder.context = RuntimeEnvironment.getApplication();
    }

    /**
     * Only the server and plugin fields vary; the other arguments of update are held at the same
     * values in every test.
     */
    private static void setHosts(HostEnvType serverEnv, String customServer, HostEnvType pluginEnv, String customPlugin) {
        HostSettingStore.getInstance().update(false, true, HostEnvType.DEFAULT, serverEnv, customServer,
                pluginEnv, customPlugin, HostEnvType.DEFAULT, null);
    }

    @Test
    public void customServerHostIsTheBaseOfEveryUrl() {
        setHosts(HostEnvType.TEST, "localhost:8080", HostEnvType.DEFAULT, null);
        assertEquals("http://localhost:8080/mgm/", AppConfig.getBaseUrl());
        assertEquals("http://localhost:8080/mgm/nps/list.do", AppConfig.getNpsListUrl());
        assertEquals("http://localhost:8080/mgm/configuration/getGlobalConfig.do", AppConfig.getGlobalConfigUrl());
        // Report URLs use a path root of their own and append ".do" to the page name.
        assertEquals("http://localhost:8080/mgm-report/report/visitRankHomePage.do", AppConfig.getReportUrl("visitRankHomePage"));
        // the plugin server follows the business server when it has no setting of its own
        assertEquals("http://localhost:8080/h5/role/detail.html?code=r+1", AppConfig.getRoleDetailUrl("r 1"));
    }

    @Test
    public void withoutCustomHostTheChosenEnvironmentIsUsed() {
        setHosts(HostEnvType.TEST, null, HostEnvType.PRE, null);
        assertEquals(HostEnvType.TEST.getHost() + "mgm/", AppConfig.getBaseUrl());
        assertEquals(HostEnvType.PRE.getHost() + "h5/", AppConfig.getWebBaseUrl());
        setHosts(HostEnvType.DEFAULT, null, HostEnvType.DEFAULT, "https://plugin.local/");
        // DEFAULT for the server gives the OFFICIAL host, while a custom plugin host replaces the
        // plugin environment in the web base.
        assertEquals(HostEnvType.OFFICIAL.getHost() + "mgm/", AppConfig.getBaseUrl());
        assertEquals("https://plugin.local/h5/", AppConfig.getWebBaseUrl());
    }

    @Test
    public void filePathsBecomeFileServerUrlsAndBack() {
        setHosts(HostEnvType.DEFAULT, "http://files.local:9000", HostEnvType.DEFAULT, null);
        // Image paths are joined to the file host under a /file prefix, and resolvePath strips
        // that back to the relative path without its leading slash; a full URL and the empty
        // string pass through getFullUrl unchanged.
        assertEquals("http://files.local:9000/file/a/b.jpg", AppConfig.getImageUrl("/a/b.jpg"));
        assertEquals("https://cdn.example/x.png", AppConfig.getFullUrl("https://cdn.example/x.png"));
        assertEquals("a/b.jpg", AppConfig.resolvePath("http://files.local:9000/file/a/b.jpg"));
        assertEquals("", AppConfig.getFullUrl(""));
    }
}
