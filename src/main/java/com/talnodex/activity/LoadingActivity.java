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
                startActivity(new Intent(this, MainFragmentActivity.class));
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
