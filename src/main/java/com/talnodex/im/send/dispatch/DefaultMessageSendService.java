/*
 * Builds chat messages through a ChatSender and hands them to a MessageSender, which either
 * delivers them or only stores them locally. Both collaborators come from a SendComponents
 * factory. It defaults to DefaultSendComponents and can be replaced with setFactory. Each getter
 * asks the factory again, so a replaced factory applies from the very next call. Each sendX method
 * creates the message with the matching create method and then passes it to sendEmMessage.
 * sendEditedImage is the one exception: it saves its message instead of sending it.
 */
package com.talnodex.im.send.dispatch;

import android.content.Context;
import android.net.Uri;

import com.hyphenate.chat.EMMessage;

import com.talnodex.im.send.api.ChatSender;
import com.talnodex.im.send.api.MessageSender;
import com.talnodex.im.send.api.MessageSendService;
import com.talnodex.im.send.api.SendComponents;

public class DefaultMessageSendService implements MessageSendService<EMMessage> {

    /**
     * Asked on every getSendHandler and getMessageSender call; nothing here caches the senders, so
     * reuse is up to the factory (the default one creates each sender once and keeps it).
     */
    private SendComponents factory;

    {
        // Instance initializer, run before any constructor body, so a new service works without
        // ever calling setFactory.
        factory = new DefaultSendComponents();
    }

    /**
     * Later calls go to the new factory; after passing null, every send or save throws
     * NullPointerException when the getters dereference it.
     */
    public void setFactory(SendComponents factory) {
        this.factory = factory;
    }

    /**
     * With the default factory this is a MessageSenderProxy, which casts and forwards to
     * PushMessageSender.
     */
    public MessageSender getSendHandler() {
        return factory.getDataSender();
    }

    @Override
    public ChatSender<EMMessage> getMessageSender() {
        return factory.getChatSender();
    }

    /**
     * Shared delivery step for every sendX method except sendEditedImage.
     */
    public void sendEmMessage(EMMessage message) {
        getSendHandler().send(message);
    }

    /**
     * Goes through the handler's save path, so the message is stored but not delivered.
     */
    public void saveEmMessage(EMMessage message) {
        getSendHandler().save(message);
    }

    /**
     * 补发消息
     * @param message
     */
    public void resendEmMessage(EMMessage message) {
        // The ChatSender derives a new message from the given one, and only that new message is
        // sent.
        EMMessage mMessage = getMessageSender().createResendMessage(message);
        sendEmMessage(mMessage);
    }


    @Override
    public void sendText(String msg, boolean broadcastWhenNameChange) {
        EMMessage message = getMessageSender().createTextMessage(msg,broadcastWhenNameChange);
        sendEmMessage(message);
    }

    @Override
    public void sendCustom(String title, String content, boolean broadcastWhenNameChange) {
        EMMessage message = getMessageSender().createCustomMessage(title, content, broadcastWhenNameChange);
        sendEmMessage(message);
    }

    @Override
    public void sendVoice(String voiceFilePath, int voiceTimeLength, String federalStatusWithMark, boolean broadcastWhenNameChange) {
        EMMessage message = getMessageSender().createVoiceMessage(voiceFilePath,voiceTimeLength,federalStatusWithMark ,broadcastWhenNameChange);
        sendEmMessage(message);
    }

    @Override
    public void sendVideo(final Context context, String filePath, int videoLen, String federalStatusWithMark, boolean broadcastWhenNameChange) {
        // The Context is needed only by the ChatSender to build the video message; it is not used
        // here after creation.
        EMMessage message = getMessageSender().createVideoMessage(context, filePath, videoLen, federalStatusWithMark, broadcastWhenNameChange);
        sendEmMessage(message);
    }

    /**
     * 发送位置消息
     *
     * @param latitude                    纬度
     * @param longitude                   经度
     * @param locationAddress             位置信息
     * @param imageUrl                    截图地址
     * @param broadcastWhenNameChange     是否在用户群名称发生变更时广播消息
     */
    @Override
    public void sendLocation(double latitude, double longitude, String locationAddress, String imageUrl, boolean broadcastWhenNameChange) {
        EMMessage message = getMessageSender().createLocationMessage(latitude, longitude, locationAddress, imageUrl, broadcastWhenNameChange);
        sendEmMessage(message);
    }


    @Override
    public void sendFile(Context context, Uri uri, String federalStatusWithMark, boolean broadcastWhenNameChange) {
        // The file message is built from a content Uri plus Context rather than a plain path.
        EMMessage message = getMessageSender().createFileMessage(context,uri,federalStatusWithMark,broadcastWhenNameChange);
        sendEmMessage(message);
    }

    @Override
    public void sendCustomExt(String data, String qy, String comment, String title, boolean broadcastWhenNameChange) {
        EMMessage message = getMessageSender().createCustomExtMessage(data,qy,comment,title,broadcastWhenNameChange);
        sendEmMessage(message);
    }

    @Override
    public void sendRichText(CharSequence message1, String federalStatusWithMark, boolean broadcastWhenNameChange) {
        EMMessage message = getMessageSender().createRichTextMessage(message1,federalStatusWithMark,broadcastWhenNameChange);
        sendEmMessage(message);
    }

    @Override
    public void sendImage(String imagePath, String federalStatusWithMark, boolean broadcastWhenNameChange) {
        EMMessage message = getMessageSender().createImageMessage(imagePath,federalStatusWithMark,broadcastWhenNameChange);
        sendEmMessage(message);
    }

    @Override
    public void sendCustomData(String data, String qy, String extra, boolean broadcastWhenNameChange) {
        EMMessage message = getMessageSender().createCustomDataMessage(data,qy,extra,broadcastWhenNameChange);
        sendEmMessage(message);
    }

    @Override
    public void sendCustomReply(String data, String qy, String originFrom, boolean broadcastWhenNameChange) {
        EMMessage message = getMessageSender().createCustomReplyMessage(data,qy,originFrom,broadcastWhenNameChange);
        sendEmMessage(message);
    }

    @Override
    public void sendEditedImage(String newName, String federalStatusWithMark, boolean broadcastWhenNameChange) {
        EMMessage message = getMessageSender().createEditedImageMessage(newName,federalStatusWithMark,broadcastWhenNameChange);
        // Unlike every other sendX method, this one saves the created message without delivering
        // it.
        saveEmMessage(message);
    }

}
