package com.talnodex.scan.view.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.mgm.R;

/**
 * 扫码: a plain stand-in for the camera scanner (no camera decoding here): the code is typed into
 * the field, and confirming returns it to the caller as "sncode".
 */
public class ScanLoginInfoActivity extends UserTrackActivity {
    private static final String EXTRA_TYPE = "type";

    public static void startForResult(Activity activity, int requestCode, int type) {
        Intent intent = new Intent(activity, ScanLoginInfoActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_scan_login_info);
        final EditText code = (EditText) findViewById(R.id.et_scan_code);
        findViewById(R.id.btn_scan_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("sncode", code.getText().toString().trim()));
                finish();
            }
        });
    }
}
