/*
 * Shows the title, content and receiver count of a notice before it is sent, and submits it
 * through a NoticeManager built with this page's uiHandler. The send button is disabled on tap and
 * stays disabled until handleMessage sees what 13, which enables it again. A message with what 12
 * shows a toast, posts an EventBusObject(12) and returns to NoticeActivity.
 */
package com.talnodex.userdefined.notice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.messages.EventBusObject;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.notice.entity.CommitInfo;

import de.greenrobot.event.EventBus;

/**
 * 公告预览: the notice as it will be sent (extra "mNoticeCommitInfo"); "发送" submits it, and the notice
 * list reloads once it is sent.
 */
public class NoticePreviewActivity extends UserTrackActivity {
    private CommitInfo commitInfo;
    private NoticeManager noticeManager;
    private TextView sendText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_preview);
        commitInfo = (CommitInfo) getIntent().getSerializableExtra("mNoticeCommitInfo");
        noticeManager = new NoticeManager(uiHandler, this);
        ((TextView) findViewById(R.id.top_activity_name)).setText(R.string.notice_preview);
        findViewById(R.id.top_left_text).setOnClickListener(v -> finish());
        sendText = (TextView) findViewById(R.id.top_right_text);
        sendText.setText(R.string.notice_send);
        sendText.setOnClickListener(v -> {
            // Disabling the button first stops repeated taps from submitting the same notice twice
            // while a reply is pending.
            sendText.setEnabled(false);
            noticeManager.submitNotice(commitInfo);
        });
        ((TextView) findViewById(R.id.title_value)).setText(commitInfo.getTitle());
        ((TextView) findViewById(R.id.content_value)).setText(commitInfo.getSendContent());
        ((TextView) findViewById(R.id.to_count)).setText(getString(R.string.notice_to_count,
                commitInfo.getUsers().size()));
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Messages with any other what value get only the base class handling above.
        if (msg.what == 12) {
            Toast.makeText(this, R.string.notice_sent, Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post(new EventBusObject(12));
            // back to the list, which the event reloads: the writing and range pages close
            startActivity(new Intent(this, NoticeActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            // With FLAG_ACTIVITY_CLEAR_TOP and FLAG_ACTIVITY_SINGLE_TOP, a NoticeActivity already
            // in the task is brought forward and kept rather than recreated, and finishing here
            // also ends the preview if it was not among the cleared activities.
            finish();
        } else if (msg.what == 13) {
            // After a failure the user can try the send again with the same CommitInfo.
            sendText.setEnabled(true);
            Toast.makeText(this, R.string.notice_send_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
