/*
 * Shows one stored Duang, found by the code passed in start, and links to its receivers'
 * confirmation list. onCreate reads the code from the intent, looks the record up through DuangDao
 * and fills the content text. A tap on the members view opens DuangConfirmActivity with false and
 * the same code.
 */
package com.talnodex.duang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.db.dao.DuangDao;
import com.talnodex.db.entity.Duang;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.mgm.R;

import butterknife.ButterKnife;

/**
 * 必达详情: 内容, 可查看接收人的确认情况
 */
public class DuangDetailActivity extends UserTrackActivity {
    private static final String EXTRA_DUANG_CODE = "extra_duang_code";

    TitleBarView titleBarView;

    private String duangCode;

    public static void start(Activity activity, String duangCode) {
        Intent intent = new Intent(activity, DuangDetailActivity.class);
        intent.putExtra(EXTRA_DUANG_CODE, duangCode);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When shouldContinueCreate returns false, the screen sets up no layout, views or data.
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_duang_detail);
        ButterKnife.bind(this);
        duangCode = getIntent().getStringExtra(EXTRA_DUANG_CODE);
        // A missing code or a code with no stored record both leave the content text empty.
        Duang duang = duangCode == null ? null : new DuangDao().queryByCode(duangCode);
        ((TextView) findViewById(R.id.tv_duang_content)).setText(duang == null ? "" : duang.getContent());
        findViewById(R.id.tv_duang_members).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a code the members view ignores taps.
                if (duangCode != null) {
                    DuangConfirmActivity.start(DuangDetailActivity.this, false, duangCode);
                }
            }
        });
    }
}
