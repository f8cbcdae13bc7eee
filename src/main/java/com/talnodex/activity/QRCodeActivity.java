package com.talnodex.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.talnodex.data.UserInfo;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.mgm.R;

/**
 * The enterprise's join card shown to a colleague to scan or copy: the enterprise's name and code,
 * and the department the invitation is for (extra "deptCode", may be empty).
 */
public class QRCodeActivity extends UserTrackActivity {

    public static final String EXTRA_DEPT_CODE = "deptCode";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_qr_code);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.qr_code_title));

        UserInfo userInfo = UserInfo.getUserInfo();
        ((TextView) findViewById(R.id.tv_qr_ent_name)).setText(userInfo.getEntName());
        ((TextView) findViewById(R.id.tv_qr_ent_code)).setText(getString(R.string.qr_code_ent_code, userInfo.getUserEntCode()));
        String deptCode = getIntent().getStringExtra(EXTRA_DEPT_CODE);
        TextView deptText = (TextView) findViewById(R.id.tv_qr_dept_code);
        deptText.setText(TextUtils.isEmpty(deptCode) ? "" : getString(R.string.qr_code_dept_code, deptCode));
    }
}
