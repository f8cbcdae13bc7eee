/*
 * Sends a card, a text note or both to several conversations. It points IMSessionHelper at each
 * receiver in turn, sends through MessageSendHub, then restores the session that was open before.
 */
package com.talnodex.im.share;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.chat.EMMessage;
import com.talnodex.im.send.dispatch.MessageSendHub;
import com.talnodex.im.session.IMSessionHelper;
import com.talnodex.im.share.entity.ReceiverConversationInfo;

import java.util.List;

/**
 * 把卡片（及附言）分享到若干会话
 */
public class ConversationShareSender {

    /**
     * 卡片作为自定义数据消息（类型card）发送
     */
    public static final String DATA_TYPE_CARD = "card";

    /**
     * @param cardJson 卡片json，为空时只发附言
     * @param message  附言，可为空
     * @param callback 全部发出后回调，可为null
     */
    public static void send(Context context, String cardJson, String message, List<ReceiverConversationInfo> receivers,
                            ShareCallback callback) {
        // Saved so that the chat page's own session is put back after the loop.
        String previousChatId = IMSessionHelper.getChatId();
        EMMessage.ChatType previousChatType = IMSessionHelper.getChatType();
        for (ReceiverConversationInfo receiver : receivers) {
            IMSessionHelper.setCurrentChat(receiver.getChatId(),
                    receiver.isGroup() ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat);
            // For each receiver the card is sent before the note; a receiver gets nothing when
            // both are empty.
            if (!TextUtils.isEmpty(cardJson)) {
                MessageSendHub.getInstance().sendCustomData(cardJson, DATA_TYPE_CARD, null, false);
            }
            if (!TextUtils.isEmpty(message)) {
                MessageSendHub.getInstance().sendText(message, false);
            }
        }
        // With an empty receiver list nothing is sent, but the session is still reset to its saved
        // value and the callback still runs.
        IMSessionHelper.setCurrentChat(previousChatId, previousChatType);
        // Runs on the calling thread right after the loop and receives no result, so it does not
        // report whether each message succeeded.
        if (callback != null) {
            callback.onShared();
        }
    }

    public interface ShareCallback {
        void onShared();
    }
}
