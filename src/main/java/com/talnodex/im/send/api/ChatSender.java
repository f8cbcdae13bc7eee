/*
 * Builders that make one message per kind, each addressed to the current session. T is the
 * messaging SDK's message type, which is EMMessage in DefaultChatSender. Each builder only creates
 * the message; sending is left to the caller.
 */
package com.talnodex.im.send.api;

import android.content.Context;
import android.net.Uri;

/**
 * 为当前会话构建各类消息
 *
 * @param <T> 消息类型
 */
public interface ChatSender<T> {

    /**
     * 按失败的消息构建一条新消息用于补发
     */
    T createResendMessage(T message);

    /**
     * Every builder takes broadcastWhenNameChange. federalStatusWithMark appears only on the
     * voice, video, file, rich-text and image builders, and DefaultChatSender leaves the mark off
     * when it is null.
     */
    T createTextMessage(String text, boolean broadcastWhenNameChange);

    T createCustomMessage(String title, String content, boolean broadcastWhenNameChange);

    T createVoiceMessage(String voiceFilePath, int voiceTimeLength, String federalStatusWithMark, boolean broadcastWhenNameChange);

    T createVideoMessage(Context context, String filePath, int videoLen, String federalStatusWithMark, boolean broadcastWhenNameChange);

    T createLocationMessage(double latitude, double longitude, String locationAddress, String imageUrl, boolean broadcastWhenNameChange);

    T createFileMessage(Context context, Uri uri, String federalStatusWithMark, boolean broadcastWhenNameChange);

    T createCustomExtMessage(String data, String qy, String comment, String title, boolean broadcastWhenNameChange);

    T createRichTextMessage(CharSequence message, String federalStatusWithMark, boolean broadcastWhenNameChange);

    T createImageMessage(String imagePath, String federalStatusWithMark, boolean broadcastWhenNameChange);

    T createCustomDataMessage(String data, String qy, String extra, boolean broadcastWhenNameChange);

    T createCustomReplyMessage(String data, String qy, String originFrom, boolean broadcastWhenNameChange);

    T createEditedImageMessage(String newName, String federalStatusWithMark, boolean broadcastWhenNameChange);
}
