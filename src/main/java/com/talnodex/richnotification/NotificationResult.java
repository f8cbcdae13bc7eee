/*
 * Parcelable carrier for the outcome of a tap on a rich notification: the action string, the
 * button id and the extras bundle. writeToParcel and the Parcel constructor use the same order
 * (string, int, bundle), which lets CREATOR rebuild the object from an intent extra.
 */
package com.talnodex.richnotification;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 富通知被点击的结果：点击通知本身时action为ACTION_CONTENT，点击按钮时为ACTION_BUTTON并带buttonId；
 * extras为发送通知时附带的数据。
 */
public class NotificationResult implements Parcelable {
    public static final String ACTION_CONTENT = "richnotification.message.action";
    public static final String ACTION_BUTTON = "richnotification.message.action.btn";

    private String action;
    private int buttonId;
    private Bundle extras;

    public NotificationResult(String action, int buttonId, Bundle extras) {
        this.action = action;
        this.buttonId = buttonId;
        // Null extras become an empty Bundle, so a result built with this constructor never holds
        // null extras.
        this.extras = extras == null ? new Bundle() : extras;
    }

    protected NotificationResult(Parcel in) {
        action = in.readString();
        buttonId = in.readInt();
        // Fields are read back in the order writeToParcel wrote them. This class's class loader is
        // used to unmarshal the values inside the bundle.
        extras = in.readBundle(getClass().getClassLoader());
    }

    public String getAction() {
        return action;
    }

    public int getButtonId() {
        return buttonId;
    }

    public Bundle getExtras() {
        return extras;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(action);
        dest.writeInt(buttonId);
        dest.writeBundle(extras);
    }

    public static final Creator<NotificationResult> CREATOR = new Creator<NotificationResult>() {
        @Override
        public NotificationResult createFromParcel(Parcel source) {
            return new NotificationResult(source);
        }

        @Override
        public NotificationResult[] newArray(int size) {
            return new NotificationResult[size];
        }
    };
}
