package com.talnodex.logging;

import com.talnodex.log.Logger;
import com.talnodex.mgm.MgmConfig;

/**
 * Sets up the app's log for the build: debug messages only in a debug build.
 */
public class LogInitializer {

    private LogInitializer() {
    }

    public static void init() {
        Logger.setDebug(MgmConfig.debugEnabled);
    }
}
