/*
 * Opens a page that shows a text passed as an intent extra. start is the helper that launches it
 * from any context.
 */
package com.talnodex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.mgm.R;

/**
 * Shows the location a location card carries: its body content (extra "content"), as sent.
 */
public class PortableLocationActivity extends UserTrackActivity {

    public static final String EXTRA_CONTENT = "content";

    public static void start(Context context, String content) {
        Intent intent = new Intent(context, PortableLocationActivity.class);
        intent.putExtra(EXTRA_CONTENT, content);
        // A context that is not an Activity has no task to start in. Without the new task flag,
        // startActivity from such a context fails.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_portable_location);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.portable_location_title));
        ((TextView) findViewById(R.id.tv_portable_location)).setText(getIntent().getStringExtra(EXTRA_CONTENT));
    }
}
