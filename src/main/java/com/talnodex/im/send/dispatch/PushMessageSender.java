/*
 * Sends or saves messages through the chat SDK's chat manager. Before sending, it attaches a JSON
 * push payload built from the message: title, name and content, plus a category, a conversation id
 * and a chat-type flag. After sending, it reads the message's send status and marks it in
 * MessageStatusStore when the status is one of four listed codes.
 */
package com.talnodex.im.send.dispatch;

import android.text.TextUtils;

import com.talnodex.application.SOSApplication;
import com.talnodex.data.UserInfo;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import org.json.JSONException;
import org.json.JSONObject;

import com.talnodex.im.message.model.status.MessageStatusStore;
import com.talnodex.im.message_chatting.model.PushContent;
import com.talnodex.im.send.api.MessageSender;
import com.talnodex.im.send.status.SendStatusResolver;
import com.talnodex.im.utils.EmployeeFormatter;

/**
 * 消息发送处理器
 */
public class PushMessageSender implements MessageSender{

  public void sendMessage2(EMMessage message) {
    try {
      JSONObject customPush = new JSONObject();
      PushContent content = EmployeeFormatter.buildPushContent(SOSApplication.getAppContext(), message);
      customPush.put("em_push_title", content.getTitle());
      customPush.put("em_push_name", content.getName());
      customPush.put("em_push_content", content.getContent());
      // Group chats use the message's recipient as the conversation id; every other chat type uses
      // the current user's IM login id.
      String conversationId = message.getChatType() == EMMessage.ChatType.GroupChat ? message.getTo()
          : UserInfo.getUserInfo().getImLoginId();
      customPush.put("em_push_category", "message");
      customPush.put("conversationId",conversationId);

      // Chat type is sent as the string "1" for group chats and "0" for everything else.
      customPush.put("chatType",(message.getChatType() == EMMessage.ChatType.GroupChat ? "1" : "0"));
      //自定义push推送
      message.setAttribute("em_apns_ext", customPush);
    } catch (JSONException e) {
      // A JSON error is only printed; the message is still sent, and the push attribute is missing
      // if the error came before setAttribute.
      e.printStackTrace();
    }

    // The message is sent whether or not the push payload was attached.
    EMClient.getInstance().chatManager().sendMessage(message);

    // Status is read after sendMessage has been called; only the codes listed below trigger the
    // store update.
    String sendStatus = SendStatusResolver.getInstance().getSendStatus(message);
    if (TextUtils.equals(sendStatus, "1") ||
        TextUtils.equals(sendStatus, "3") ||
        TextUtils.equals(sendStatus, "4") ||
        TextUtils.equals(sendStatus, "2")) {
      MessageStatusStore.updateStatus(message, true);
    }
  }

  public void saveMessage2(EMMessage message) {
    EMClient.getInstance().chatManager().saveMessage(message);
  }

  @Override
  public void send(Object msg) {
    // The cast throws ClassCastException for anything that is not an EMMessage.
    sendMessage2((EMMessage) msg);
  }

  @Override
  public void save(Object obj) {
    saveMessage2((EMMessage) obj);
  }
}
