package com.talnodex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talnodex.mgm.R;
import com.talnodex.sync.model.MainSyncHandler;

/**
 * The loading page after login: runs the full data sync and shows its progress; when the sync
 * has finished the main page opens. A failed sync can be started again.
 */
public class LoadingActivity extends UserTrackActivity {

    /**
     * Set by the splash for a user still logged in from an earlier run (not after a login page):
     * passed on to the main page, which then checks the account again with the saved phone.
     */
    public static final String EXTRA_RELOGIN = "reLoginWithPhone";

    private MainSyncHandler syncHandler;
    private ProgressBar progressBar;
    private TextView stateText;
    private View retryButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_loading);
        progressBar = (ProgressBar) findViewById(R.id.pb_loading);
        stateText = (TextView) findViewById(R.id.tv_loading_state);
        retryButton = findViewById(R.id.btn_loading_retry);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSync();
            }
        });
        startSync();
    }

    private void startSync() {
        retryButton.setVisibility(View.GONE);
        progressBar.setProgress(0);
        stateText.setText(R.string.loading_syncing);
        syncHandler = new MainSyncHandler(uiHandler, true);
        syncHandler.startSync();
    }

    @Override
    public void handleUiMessage(Message msg) {
        switch (msg.what) {
            case MainSyncHandler.SYNC_PROGRESS:
                if (msg.obj instanceof Integer) {
                    progressBar.setProgress((Integer) msg.obj);
                }
                break;
            case MainSyncHandler.SYNC_SUCCESS:
                progressBar.setProgress(MainSyncHandler.PROGRESS_FINISHED);
                // The welcome and login pages under this one close with it: back leaves the app.
                startActivity(new Intent(this, MainFragmentActivity.class)
                        .putExtra(EXTRA_RELOGIN, getIntent().getBooleanExtra(EXTRA_RELOGIN, false))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                finish();
                break;
            case MainSyncHandler.SYNC_FAIL:
                stateText.setText(R.string.loading_sync_failed);
                retryButton.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
