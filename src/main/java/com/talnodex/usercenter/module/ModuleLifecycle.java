package com.talnodex.usercenter.module;

/**
 * The work page's module part, driven by the page's lifecycle.
 */
public interface ModuleLifecycle {

    /**
     * The page became visible: its modules are loaded again.
     */
    void onResume();
}
