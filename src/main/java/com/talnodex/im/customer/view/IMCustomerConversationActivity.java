/*
 * Shows the digest of one customer conversation from the application's in-memory map and marks it
 * read.
 */
package com.talnodex.im.customer.view;

import android.os.Bundle;
import android.widget.TextView;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.im.model.dao.CustomerConversation;
import com.talnodex.mgm.R;

/**
 * 客户会话：显示客户的最新会话消息，打开即标为已读。extras：customerCode、customerName。
 */
public class IMCustomerConversationActivity extends UserTrackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_customer_conversation);
        String customerCode = getIntent().getStringExtra("customerCode");
        setTitle(getIntent().getStringExtra("customerName"));
        // Uses the shared map entry itself, so setting it read is seen by every other reader of
        // the map; an unknown code leaves the digest view unset.
        CustomerConversation conversation = SOSApplication.getInstance().getIMCustomerMap().get(customerCode);
        TextView digestView = (TextView) findViewById(R.id.tv_digest);
        if (conversation != null) {
            digestView.setText(conversation.getDigest());
            // The database write happens only on the first open of an unread conversation, not on
            // every open.
            if (!conversation.isRead()) {
                conversation.setIsRead(true);
                new CustomerConversation.Dao(getApplicationContext()).save(conversation);
            }
        }
    }
}
