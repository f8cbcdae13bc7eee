package com.talnodex.usercenter.module;

import android.content.Intent;
import android.view.View;

/**
 * The work page's module part, driven by the page's lifecycle.
 */
public interface ModuleLifecycle {

    /**
     * The page's view was created.
     */
    void bindView(View view);

    /**
     * The page became visible: its modules are loaded again.
     */
    void onResume();

    /**
     * A page opened from the work page returned.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
