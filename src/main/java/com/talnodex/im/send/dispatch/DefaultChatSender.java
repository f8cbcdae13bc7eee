/*
 * Builds Hyphenate EMMessage objects, each addressed to whichever chat IMSessionHelper holds when
 * the message is built. Every builder goes through create, which sets the body, receiver, chat
 * type and broadcastWhenNameChange attribute. create adds federalStatusWithMark under
 * SendStatusResolver's key only when it is non-null. The custom variants are TXT messages told
 * apart by the msgType attribute, with their payload in further attributes. File messages from a
 * content Uri are first copied into the cache directory by resolvePath.
 */
package com.talnodex.im.send.dispatch;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMLocationMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMNormalFileMessageBody;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.talnodex.im.send.api.ChatSender;
import com.talnodex.im.send.status.SendStatusResolver;
import com.talnodex.im.session.IMSessionHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.Map;

/**
 * 为当前会话（IMSessionHelper）构建环信消息。自定义消息都是文本消息，类型和数据放在扩展属性中。
 */
class DefaultChatSender implements ChatSender<EMMessage> {

    /**
     * Holds "custom", "customExt", "richText", "customData" or "customReply". Plain text, voice,
     * video, location, file and image messages have no such attribute.
     */
    static final String ATTR_MSG_TYPE = "msgType";
    /**
     * Written on every message that goes through create, including when the value is false.
     */
    static final String ATTR_BROADCAST_NAME_CHANGE = "broadcastWhenNameChange";

    /**
     * Makes a fresh outgoing message of the same type and attaches the original's body object,
     * receiver and chat type. A resend therefore goes to the failed message's chat even if
     * IMSessionHelper has moved on.
     */
    @Override
    public EMMessage createResendMessage(EMMessage message) {
        EMMessage resend = EMMessage.createSendMessage(message.getType());
        resend.addBody(message.getBody());
        resend.setTo(message.getTo());
        resend.setChatType(message.getChatType());
        // Integer is checked before Long, so an int attribute stays an int. A value of any other
        // type is copied as its toString text, so a Double 2.5 arrives as the string "2.5". Null
        // values are dropped.
        for (Map.Entry<String, Object> entry : message.ext().entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Integer) {
                resend.setAttribute(entry.getKey(), (Integer) value);
            } else if (value instanceof Long) {
                resend.setAttribute(entry.getKey(), (Long) value);
            } else if (value instanceof Boolean) {
                resend.setAttribute(entry.getKey(), (Boolean) value);
            } else if (value instanceof JSONObject) {
                resend.setAttribute(entry.getKey(), (JSONObject) value);
            } else if (value instanceof JSONArray) {
                resend.setAttribute(entry.getKey(), (JSONArray) value);
            } else if (value != null) {
                resend.setAttribute(entry.getKey(), value.toString());
            }
        }
        return resend;
    }

    @Override
    public EMMessage createTextMessage(String text, boolean broadcastWhenNameChange) {
        return create(EMMessage.Type.TXT, new EMTextMessageBody(text), null, broadcastWhenNameChange);
    }

    /**
     * The content becomes the visible body text; the title travels only as the "title" attribute.
     */
    @Override
    public EMMessage createCustomMessage(String title, String content, boolean broadcastWhenNameChange) {
        EMMessage message = create(EMMessage.Type.TXT, new EMTextMessageBody(content), null, broadcastWhenNameChange);
        message.setAttribute(ATTR_MSG_TYPE, "custom");
        message.setAttribute("title", title);
        return message;
    }

    @Override
    public EMMessage createVoiceMessage(String voiceFilePath, int voiceTimeLength, String federalStatusWithMark, boolean broadcastWhenNameChange) {
        return create(EMMessage.Type.VOICE, new EMVoiceMessageBody(new File(voiceFilePath), voiceTimeLength),
                federalStatusWithMark, broadcastWhenNameChange);
    }

    /**
     * No thumbnail path is given. The size is read from the file on disk, and File.length()
     * reports 0 when the file does not exist.
     */
    @Override
    public EMMessage createVideoMessage(Context context, String filePath, int videoLen, String federalStatusWithMark, boolean broadcastWhenNameChange) {
        return create(EMMessage.Type.VIDEO, new EMVideoMessageBody(filePath, null, videoLen, new File(filePath).length()),
                federalStatusWithMark, broadcastWhenNameChange);
    }

    /**
     * The image URL is kept only as the "imageUrl" attribute, and no work status mark is set.
     */
    @Override
    public EMMessage createLocationMessage(double latitude, double longitude, String locationAddress, String imageUrl, boolean broadcastWhenNameChange) {
        EMMessage message = create(EMMessage.Type.LOCATION, new EMLocationMessageBody(locationAddress, latitude, longitude),
                null, broadcastWhenNameChange);
        message.setAttribute("imageUrl", imageUrl);
        return message;
    }

    /**
     * For a content Uri, resolvePath first copies the data to the cache. This call therefore does
     * disk I/O and throws IllegalStateException if the copy fails.
     */
    @Override
    public EMMessage createFileMessage(Context context, Uri uri, String federalStatusWithMark, boolean broadcastWhenNameChange) {
        EMNormalFileMessageBody body = new EMNormalFileMessageBody(new File(resolvePath(context, uri)));
        return create(EMMessage.Type.FILE, body, federalStatusWithMark, broadcastWhenNameChange);
    }

    /**
     * title is used twice, as the body text and as the "title" attribute; data, qy and comment are
     * attributes only.
     */
    @Override
    public EMMessage createCustomExtMessage(String data, String qy, String comment, String title, boolean broadcastWhenNameChange) {
        EMMessage message = create(EMMessage.Type.TXT, new EMTextMessageBody(title), null, broadcastWhenNameChange);
        message.setAttribute(ATTR_MSG_TYPE, "customExt");
        message.setAttribute("data", data);
        message.setAttribute("qy", qy);
        message.setAttribute("comment", comment);
        message.setAttribute("title", title);
        return message;
    }

    /**
     * toString drops any spans in the CharSequence, so only the plain characters are sent; the
     * "richText" msgType is what marks the message.
     */
    @Override
    public EMMessage createRichTextMessage(CharSequence text, String federalStatusWithMark, boolean broadcastWhenNameChange) {
        EMMessage message = create(EMMessage.Type.TXT, new EMTextMessageBody(text.toString()), federalStatusWithMark,
                broadcastWhenNameChange);
        message.setAttribute(ATTR_MSG_TYPE, "richText");
        return message;
    }

    @Override
    public EMMessage createImageMessage(String imagePath, String federalStatusWithMark, boolean broadcastWhenNameChange) {
        return create(EMMessage.Type.IMAGE, new EMImageMessageBody(new File(imagePath)), federalStatusWithMark,
                broadcastWhenNameChange);
    }

    /**
     * data is both the body text and the "data" attribute. ConversationShareSender calls this with
     * qy set to "card" and extra set to null.
     */
    @Override
    public EMMessage createCustomDataMessage(String data, String qy, String extra, boolean broadcastWhenNameChange) {
        EMMessage message = create(EMMessage.Type.TXT, new EMTextMessageBody(data), null, broadcastWhenNameChange);
        message.setAttribute(ATTR_MSG_TYPE, "customData");
        message.setAttribute("data", data);
        message.setAttribute("qy", qy);
        message.setAttribute("extra", extra);
        return message;
    }

    @Override
    public EMMessage createCustomReplyMessage(String data, String qy, String originFrom, boolean broadcastWhenNameChange) {
        EMMessage message = create(EMMessage.Type.TXT, new EMTextMessageBody(data), null, broadcastWhenNameChange);
        message.setAttribute(ATTR_MSG_TYPE, "customReply");
        message.setAttribute("data", data);
        message.setAttribute("qy", qy);
        message.setAttribute("originFrom", originFrom);
        return message;
    }

    /**
     * newName is used as the image file path, so the result is an ordinary image message.
     */
    @Override
    public EMMessage createEditedImageMessage(String newName, String federalStatusWithMark, boolean broadcastWhenNameChange) {
        return createImageMessage(newName, federalStatusWithMark, broadcastWhenNameChange);
    }

    /**
     * The receiver is read from IMSessionHelper here, so changing the session afterwards does not
     * readdress a message that is already built.
     */
    private EMMessage create(EMMessage.Type type, com.hyphenate.chat.EMMessageBody body, String federalStatusWithMark,
                             boolean broadcastWhenNameChange) {
        EMMessage message = EMMessage.createSendMessage(type);
        message.addBody(body);
        message.setTo(IMSessionHelper.getChatId());
        message.setChatType(IMSessionHelper.getChatType());
        message.setAttribute(ATTR_BROADCAST_NAME_CHANGE, broadcastWhenNameChange);
        // A null mark leaves the attribute absent, and SendStatusResolver.getSendStatus then reads
        // it back as null.
        if (federalStatusWithMark != null) {
            message.setAttribute(SendStatusResolver.ATTR_FEDERAL_STATUS, federalStatusWithMark);
        }
        return message;
    }

    /**
     * file协议取其路径，content协议取文件名后在缓存目录中保存一份
     */
    private static String resolvePath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String name = uri.getLastPathSegment();
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            try {
                // getColumnIndex returns -1 when the provider has no DISPLAY_NAME column, and the
                // Uri's last path segment then stays the name.
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (cursor.moveToFirst() && index >= 0) {
                    name = cursor.getString(index);
                }
            } finally {
                cursor.close();
            }
        }
        // getName strips any directory part, so "docs/report.pdf" becomes "report.pdf" and the
        // copy lands directly in the cache directory. An earlier copy with the same name is
        // overwritten.
        File file = new File(context.getCacheDir(), new File(name).getName());
        try (java.io.InputStream in = context.getContentResolver().openInputStream(uri);
             java.io.OutputStream out = new java.io.FileOutputStream(file)) {
            // A provider that returns no stream is turned into an IOException so that the catch
            // below cleans up.
            if (in == null) {
                throw new java.io.FileNotFoundException(uri.toString());
            }
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (java.io.IOException e) {
            // Deletes the partly written copy, then rethrows as an unchecked exception that leaves
            // createFileMessage.
            file.delete();
            throw new IllegalStateException(e);
        }
        return file.getAbsolutePath();
    }
}
