/*
 * A share-target conversation passed between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor must handle the fields in the same order: chatId, group, name. CREATOR is
 * what the framework calls to rebuild instances on the receiving side.
 */
package com.talnodex.im.share.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分享的接收会话：会话id（群id或同事的IM账号）、是否群聊和显示名称
 */
public class ReceiverConversationInfo implements Parcelable {
    private String chatId;
    private boolean group;
    private String name;

    public ReceiverConversationInfo() {
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(chatId);
        // The flag is written as one byte, 1 for group and 0 otherwise. The Parcel constructor
        // reads any nonzero byte as true.
        dest.writeByte((byte) (group ? 1 : 0));
        dest.writeString(name);
    }

    protected ReceiverConversationInfo(Parcel in) {
        chatId = in.readString();
        group = in.readByte() != 0;
        name = in.readString();
    }

    public static final Creator<ReceiverConversationInfo> CREATOR = new Creator<ReceiverConversationInfo>() {
        @Override
        public ReceiverConversationInfo createFromParcel(Parcel source) {
            return new ReceiverConversationInfo(source);
        }

        @Override
        public ReceiverConversationInfo[] newArray(int size) {
            return new ReceiverConversationInfo[size];
        }
    };
}
