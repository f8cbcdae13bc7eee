/*
 * Full-screen maintenance notice. It is launched from any context and fills its title and text
 * from the status endpoint. After the layout is set, initView calls loadStatus. Only a failure
 * reply with status 599 whose body parses into maintenance data updates the fields, and the text
 * views are then set on the UI thread. The close view finishes the activity.
 */
package com.talnodex.system.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talnodex.application.SOSApplication;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.lib.common.utils.StringUtils;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.mgm.R;
import com.talnodex.system.net.SystemStatusApi;
import com.talnodex.system.net.model.SystemMaintenanceResponse;

public class SystemMaintenanceActivity extends BaseActivity implements View.OnClickListener {
    private String title;
    private String desc;
    private TextView titleView;
    private TextView contentView;
    private TextView closeView;
    private SystemStatusApi api;

    /**
     * Starts from the application context, which has no task of its own, so FLAG_ACTIVITY_NEW_TASK
     * is required. No extras are added here.
     */
    public static void start() {
        Intent tent = new Intent();
        tent.setClass(SOSApplication.getAppContext(), SystemMaintenanceActivity.class);
        tent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SOSApplication.getAppContext().startActivity(tent);
    }

    /**
     * Title and desc come from intent extras when present. Launched through start(), they stay
     * null until parseResponse fills them.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra("title");
            desc = intent.getStringExtra("desc");
        }
        api = new SystemStatusApi();
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_system_maintenance);
        titleView = (TextView) getView(com.talnodex.R.id.title);
        contentView = (TextView) getView(com.talnodex.R.id.content);
        closeView = (TextView) getView(R.id.close);
        closeView.setOnClickListener(this);
    }

    @Override
    public void initView() {
        loadStatus();
    }

    @Override
    public void onClick(View v) {
        if (v == closeView) {
            finish();
        }
    }

    private void loadStatus() {
        // On success the response is handed to onRemoteResult, which leaves the screen unchanged.
        api.fetchStatus(getApplicationContext(), new RemoteResultHandler<String>() {
            @Override
            protected void onSuccess(RemoteResult<String> data, String contentEtag) {
                onRemoteResult((RemoteResult) data, contentEtag);
            }

            protected void onRemoteResult(RemoteResult<String> result, String contentEtag) {
            }

            @Override
            protected void onFailure(int statusCode, boolean networkError, String error) {
                // The error string is treated as the JSON body. Any other status, or a body
                // without data, leaves the layout's default text.
                if (statusCode == 599 && SystemMaintenanceActivity.this.parseResponse(error)) {
                    showMaintenanceInfo();
                }
            }
        });
    }

    /**
     * Returns true only when the JSON parses and has a data object. In that case title and desc
     * are overwritten, possibly with null. Parse exceptions are printed and give false.
     */
    private boolean parseResponse(String response) {
        SystemMaintenanceResponse json = null;
        try {
            Gson gson = new Gson();
            json = gson.fromJson(response, SystemMaintenanceResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (json != null) {
            SystemMaintenanceResponse.MaintenanceData data = json.getData();
            if (data != null) {
                desc = data.getContent();
                title = data.getTitle();
                return true;
            }
        }
        return false;
    }

    private void showMaintenanceInfo() {
        // The view updates are posted to the UI thread because views must be changed there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setContentText(desc);
                setTitleText(title);
            }
        });
    }

    private void setTitleText(String title) {
        // Empty titles are skipped, and so are calls made before initLayout has found the view, so
        // the layout text stays.
        if (!StringUtils.isNotEmpty(title) || titleView == null) {
            return;
        }
        titleView.setText(title);
    }

    private void setContentText(String desc) {
        // Same guard as the title: empty text or a missing view keeps the layout's default
        // content.
        if (!StringUtils.isNotEmpty(desc) || contentView == null) {
            return;
        }
        contentView.setText(desc);
    }
}
