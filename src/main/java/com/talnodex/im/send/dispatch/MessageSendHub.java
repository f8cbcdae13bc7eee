/*
 * Holds one shared instance for the whole process, created on the first getInstance call. It
 * forwards every MessageSendService call to a replaceable delegate, which is a
 * DefaultMessageSendService by default. setDelegate changes the target for every caller of the
 * shared instance. sendImage is the only method that does more than forward: after delegating, it
 * releases the image path from EditBitmapManager.
 */
package com.talnodex.im.send.dispatch;

import android.content.Context;
import android.net.Uri;

import com.hyphenate.chat.EMMessage;

import com.talnodex.im.send.api.ChatSender;
import com.talnodex.im.send.api.MessageSendService;
import com.xinlan.imageeditlibrary.editimage.EditBitmapManager;

public class MessageSendHub implements MessageSendService<EMMessage> {

    /**
     * The holder class is initialized only when getInstance first reads it, and class
     * initialization runs once, so exactly one hub is created even if several threads call
     * getInstance at the same moment.
     */
    private static class Holder {
        static MessageSendHub instance = new MessageSendHub();
    }

    /**
     * Private, so the holder's instance is the only hub there can be.
     */
    private MessageSendHub() {

    }

    public static MessageSendHub getInstance() {
        return Holder.instance;
    }

    /**
     * Declared without a type argument; the initializer below sets it before the private
     * constructor body runs, so the hub works before any setDelegate call.
     */
    private MessageSendService delegate;

    {
        delegate = new DefaultMessageSendService();
    }

    /**
     * Affects all later calls on the shared instance; passing null makes every later call throw
     * NullPointerException.
     */
    public void setDelegate(MessageSendService delegate) {
        this.delegate = delegate;
    }

    @Override
    public ChatSender<EMMessage> getMessageSender() {
        return delegate.getMessageSender();
    }

    /**
     * 发送消息
     * @param message
     */
    public void sendEmMessage(EMMessage message) {
        delegate.sendEmMessage(message);
    }

    /**
     * 保存消息
     * @param message
     */
    public void saveEmMessage(EMMessage message) {
        // With the default delegate the message is stored locally without being delivered.
        delegate.saveEmMessage(message);
    }

    /**
     * 补发消息
     * @param message
     */
    public void resendEmMessage(EMMessage message) {
        // With the default delegate a new message is derived from the given one, and that new
        // message is sent.
        delegate.resendEmMessage(message);
    }


    @Override
    public void sendText(String msg, boolean broadcastWhenNameChange) {
        delegate.sendText(msg, broadcastWhenNameChange);
    }

    @Override
    public void sendCustom(String title, String content, boolean broadcastWhenNameChange) {
        delegate.sendCustom(title, content, broadcastWhenNameChange);
    }

    @Override
    public void sendVoice(String voiceFilePath, int voiceTimeLength, String federalStatusWithMark, boolean broadcastWhenNameChange) {
        delegate.sendVoice(voiceFilePath, voiceTimeLength, federalStatusWithMark, broadcastWhenNameChange);
    }

    @Override
    public void sendVideo(final Context context, String filePath, int videoLen, String federalStatusWithMark, boolean broadcastWhenNameChange) {
        delegate.sendVideo(context, filePath, videoLen, federalStatusWithMark, broadcastWhenNameChange);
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
        delegate.sendLocation(latitude, longitude, locationAddress, imageUrl, broadcastWhenNameChange);
    }


    @Override
    public void sendFile(Context context, Uri uri, String federalStatusWithMark, boolean broadcastWhenNameChange) {
        delegate.sendFile(context, uri, federalStatusWithMark, broadcastWhenNameChange);
    }

    @Override
    public void sendCustomExt(String data, String qy, String comment, String title, boolean broadcastWhenNameChange) {
        delegate.sendCustomExt(data, qy, comment, title, broadcastWhenNameChange);
    }

    @Override
    public void sendRichText(CharSequence message, String federalStatusWithMark, boolean broadcastWhenNameChange) {
        delegate.sendRichText(message, federalStatusWithMark, broadcastWhenNameChange);
    }

    @Override
    public void sendImage(String imagePath, String federalStatusWithMark, boolean broadcastWhenNameChange) {
        delegate.sendImage(imagePath, federalStatusWithMark, broadcastWhenNameChange);
        // Runs only after the delegate returns, so the editor's bitmap for this path is released
        // after the message has been handed off; if the delegate throws, the release is skipped.
        EditBitmapManager.getInstance().release(imagePath);
    }

    @Override
    public void sendCustomData(String data, String qy, String extra, boolean broadcastWhenNameChange) {
        delegate.sendCustomData(data, qy, extra, broadcastWhenNameChange);
    }

    @Override
    public void sendCustomReply(String data, String qy, String originFrom, boolean broadcastWhenNameChange) {
        delegate.sendCustomReply(data, qy, originFrom, broadcastWhenNameChange);
    }

    @Override
    public void sendEditedImage(String newName, String federalStatusWithMark, boolean broadcastWhenNameChange) {
        // With the default delegate this message is saved locally, not sent.
        delegate.sendEditedImage(newName, federalStatusWithMark, broadcastWhenNameChange);
    }

}
