/*
 * Sends messages in the current session. getMessageSender exposes the builder, and the three
 * EmMessage methods take a message that is already built. Each other method takes the same
 * arguments as the matching ChatSender create method.
 */
package com.talnodex.im.send.api;

import android.content.Context;
import android.net.Uri;

/**
 * 在当前会话中发送各类消息
 *
 * @param <T> 消息类型
 */
public interface MessageSendService<T> {

    ChatSender<T> getMessageSender();

    void sendEmMessage(T message);

    void saveEmMessage(T message);

    void resendEmMessage(T message);

    /**
     * In DefaultChatSender, broadcastWhenNameChange is stored on the message as an attribute; it
     * does not change how the message is sent.
     */
    void sendText(String msg, boolean broadcastWhenNameChange);

    void sendCustom(String title, String content, boolean broadcastWhenNameChange);

    void sendVoice(String voiceFilePath, int voiceTimeLength, String federalStatusWithMark, boolean broadcastWhenNameChange);

    void sendVideo(Context context, String filePath, int videoLen, String federalStatusWithMark, boolean broadcastWhenNameChange);

    void sendLocation(double latitude, double longitude, String locationAddress, String imageUrl, boolean broadcastWhenNameChange);

    /**
     * Takes a Context and a Uri because DefaultChatSender needs them to copy content Uris into the
     * cache.
     */
    void sendFile(Context context, Uri uri, String federalStatusWithMark, boolean broadcastWhenNameChange);

    void sendCustomExt(String data, String qy, String comment, String title, boolean broadcastWhenNameChange);

    void sendRichText(CharSequence message, String federalStatusWithMark, boolean broadcastWhenNameChange);

    void sendImage(String imagePath, String federalStatusWithMark, boolean broadcastWhenNameChange);

    void sendCustomData(String data, String qy, String extra, boolean broadcastWhenNameChange);

    void sendCustomReply(String data, String qy, String originFrom, boolean broadcastWhenNameChange);

    void sendEditedImage(String newName, String federalStatusWithMark, boolean broadcastWhenNameChange);
}
