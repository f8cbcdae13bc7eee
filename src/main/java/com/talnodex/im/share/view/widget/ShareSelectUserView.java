/*
 * Shows the chosen receivers as one line of text inside a vertical LinearLayout, rebuilt from
 * scratch on every setReceiveInfos call.
 */
package com.talnodex.im.share.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.im.share.entity.ReceiverConversationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享确认框中列出的接收会话名称
 */
public class ShareSelectUserView extends LinearLayout {

    public ShareSelectUserView(Context context) {
        this(context, null);
    }

    public ShareSelectUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setReceiveInfos(List<ReceiverConversationInfo> receivers) {
        // Old views are removed first, so repeated calls replace the text rather than append to
        // it; a null list leaves the view empty.
        removeAllViews();
        if (receivers == null) {
            return;
        }
        List<String> names = new ArrayList<>();
        for (ReceiverConversationInfo receiver : receivers) {
            // A receiver with an empty name is shown by its chat id, so a receiver named A and one
            // with chat id g1 and no name join as "A、g1". An empty list still adds a TextView with
            // no text.
            names.add(TextUtils.isEmpty(receiver.getName()) ? receiver.getChatId() : receiver.getName());
        }
        TextView textView = new TextView(getContext());
        textView.setText(TextUtils.join("、", names));
        addView(textView);
    }
}
