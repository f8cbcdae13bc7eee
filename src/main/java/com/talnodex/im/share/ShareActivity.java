/*
 * Lists every group chat from the group map, followed by every colleague, as share targets. A tap
 * opens a confirmation dialog; on OK the activity sends the share through ConversationShareSender
 * and closes. Row positions index straight into conversations because both are filled in the same
 * order. The start_mode extra picks the payload: only start_mode_url_share sends text, and any
 * other value, or none, sends the im_card card.
 */
package com.talnodex.im.share;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.data.EmployeeManager;
import com.talnodex.im.model.dao.IMGroup;
import com.talnodex.im.share.entity.ReceiverConversationInfo;
import com.talnodex.im.view.dialog.ReceiverDialogFragment;
import com.talnodex.lib.common.view.BaseDialogFragment;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择一个会话（群聊或同事）分享。extras：start_mode 为 start_mode_card 时分享 im_card（卡片json），
 * 为 start_mode_url_share 时以文字分享 share_url。
 */
public class ShareActivity extends UserTrackActivity {

    public static final String MODE_CARD = "start_mode_card";
    public static final String MODE_URL = "start_mode_url_share";

    /**
     * Filled once in onCreate before the adapter is built; the click listener indexes into it by
     * row position.
     */
    private final List<ReceiverConversationInfo> conversations = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        setTitle(R.string.xuanzejieshouren);
        loadConversations();
        List<String> names = new ArrayList<>();
        for (ReceiverConversationInfo info : conversations) {
            names.add(info.getName());
        }
        ListView listView = (ListView) findViewById(R.id.list_view);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                confirm(conversations.get(position));
            }
        });
    }

    /**
     * Groups come in the group map's iteration order, then colleagues in EmployeeManager's order.
     * A group whose name is empty is shown by its default name.
     */
    private void loadConversations() {
        for (IMGroup group : SOSApplication.getInstance().getGroupMap().values()) {
            ReceiverConversationInfo info = new ReceiverConversationInfo();
            info.setChatId(group.getImGroupId());
            info.setGroup(true);
            info.setName(TextUtils.isEmpty(group.getGroupName()) ? group.getDefaultName() : group.getGroupName());
            conversations.add(info);
        }
        for (Employee employee : EmployeeManager.getInstance().getColleagues()) {
            ReceiverConversationInfo info = new ReceiverConversationInfo();
            info.setChatId(employee.getLoginId());
            info.setGroup(false);
            info.setName(employee.getName());
            conversations.add(info);
        }
    }

    /**
     * The dialog gets null as its first argument and a one-receiver list. Sharing happens only
     * when its OK button is pressed, so dismissing it sends nothing.
     */
    private void confirm(final ReceiverConversationInfo receiver) {
        ReceiverDialogFragment dialog = ReceiverDialogFragment.newInstance(null, Collections.singletonList(receiver));
        dialog.setOkListener(new BaseDialogFragment.ViewClickListener() {
            @Override
            public void onClick(View view) {
                share(receiver);
            }
        });
        dialog.show(getSupportFragmentManager(), "share_receiver");
    }

    /**
     * The extras are read from the launching Intent only when the share is confirmed.
     */
    private void share(ReceiverConversationInfo receiver) {
        String mode = getIntent().getStringExtra("start_mode");
        List<ReceiverConversationInfo> receivers = Collections.singletonList(receiver);
        if (MODE_URL.equals(mode)) {
            // Sends text only, with no card; a missing share_url sends nothing.
            ConversationShareSender.send(this, null, getIntent().getStringExtra("share_url"), receivers, null);
        } else {
            // Sends the card only. If im_card is missing or empty nothing is sent, but the success
            // toast below still shows and the page still finishes.
            ConversationShareSender.send(this, getIntent().getStringExtra("im_card"), null, receivers, null);
        }
        // The toast shows as soon as the send calls return, and finish closes the page without
        // setting a result.
        Toast.makeText(this, StringResources.getString(R.string.caozuochenggong), Toast.LENGTH_SHORT).show();
        finish();
    }
}
