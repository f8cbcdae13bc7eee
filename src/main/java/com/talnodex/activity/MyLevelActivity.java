/*
 * Shows the points level read from the stored reward preferences, and opens the level explanation
 * page when its link is tapped.
 */
package com.talnodex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talnodex.data.settings.UserNotifySettingsManager;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.lib.pageroute.PageRouter;
import com.talnodex.mgm.R;

/**
 * The user's points level as last loaded on the glory page, with a link to the page that explains
 * the levels.
 */
public class MyLevelActivity extends UserTrackActivity {

    /**
     * A class name that PageRouter resolves into an intent, rather than a class reference.
     */
    private static final String LEVEL_DESC_PAGE = "com.talnodex.activity.LevelDescInfoActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_my_level);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.my_level_title));
        // Read from local preferences only. No request is made here, so the value is whatever was
        // last stored.
        int level = UserNotifySettingsManager.getRewardPreferences().getLevel();
        ((TextView) findViewById(R.id.tv_my_level)).setText(getString(R.string.my_level_level, level));
        findViewById(R.id.tv_my_level_desc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(PageRouter.getInstance().route(MyLevelActivity.this, LEVEL_DESC_PAGE));
            }
        });
    }
}
