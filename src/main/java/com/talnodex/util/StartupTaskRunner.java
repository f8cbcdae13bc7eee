package com.talnodex.util;

/**
 * Work that runs once when the application has been created. The checkout registers no such work, so
 * a run has nothing to do.
 */
public class StartupTaskRunner {

    private static final StartupTaskRunner INSTANCE = new StartupTaskRunner();

    private StartupTaskRunner() {
    }

    public static StartupTaskRunner getInstance() {
        return INSTANCE;
    }

    public void run() {
    }
}
