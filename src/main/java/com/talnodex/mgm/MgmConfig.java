package com.talnodex.mgm;

import java.util.HashMap;
import java.util.Map;

/**
 * Build settings of the app.
 */
public class MgmConfig {

    /**
     * Debug tools (network inspector notification, debug logging) are off in this build.
     */
    public static boolean debugEnabled = false;

    /**
     * Developer info of the share platforms, by platform name; each value is a HashMap of the
     * platform's keys. None is configured in this build.
     */
    public static final Map<String, Object> platformDevInfo = new HashMap<>();

    private MgmConfig() {
    }
}
