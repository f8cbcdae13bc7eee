/*
 * Hyphenate message listener. Command messages are passed one by one to a CmdMessageProcessor.
 * Received, read and recalled chat messages each post an ImRefreshEvent so the conversation list
 * reloads. Delivery and change callbacks do nothing.
 */
package com.talnodex.im.core;

import android.content.Context;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMMessage;
import com.talnodex.im.cmd.CmdMessageProcessor;
import com.talnodex.messages.ImRefreshEvent;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * IM消息监听（由资源em_message_listener登记）：透传消息交给CmdMessageProcessor处理，
 * 收到聊天消息或消息状态变化时通知会话列表刷新
 */
public class ImMessageListener implements EMMessageListener {

    private final CmdMessageProcessor cmdProcessor;

    public ImMessageListener(Context context) {
        // The processor is given the application context, so it does not hold the context the
        // listener was created with.
        cmdProcessor = new CmdMessageProcessor(context.getApplicationContext());
    }

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        // One event per batch, not per message; the messages themselves are not inspected.
        EventBus.getDefault().post(new ImRefreshEvent());
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
        // Each command message in the batch is handled in order, on whatever thread the SDK calls
        // back on.
        for (EMMessage message : messages) {
            cmdProcessor.onCmdMessage(message);
        }
    }

    @Override
    public void onMessageRead(List<EMMessage> messages) {
        EventBus.getDefault().post(new ImRefreshEvent());
    }

    @Override
    public void onMessageDelivered(List<EMMessage> messages) {
    }

    @Override
    public void onMessageRecalled(List<EMMessage> messages) {
        EventBus.getDefault().post(new ImRefreshEvent());
    }

    @Override
    public void onMessageChanged(EMMessage message, Object change) {
    }
}
