/*
 * Reads the user's new-message settings from UserNotifySettingsManager on every call, so changes
 * take effect without rebuilding the object. It plays the default notification sound and a
 * vibration according to those settings.
 */
package com.talnodex.im.core;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;

import com.talnodex.data.settings.RewardPreferences;
import com.talnodex.data.settings.UserNotifySettingsManager;

/**
 * 新消息通知的用户设置：是否通知、声音、震动
 */
public class NotifySettings {

    private final Context context;

    /**
     * Package-private, so only classes in this package can create it; IMManager passes the
     * application context.
     */
    NotifySettings(Context context) {
        this.context = context;
    }

    public boolean isNotifyEnabled() {
        return UserNotifySettingsManager.getSettings().isReceiveNewMessageNotification();
    }

    /**
     * 按设置响铃和震动
     */
    public void ringAndVibrate() {
        RewardPreferences preferences = UserNotifySettingsManager.getSettings();
        if (preferences.isVoice()) {
            Ringtone ringtone = RingtoneManager.getRingtone(context,
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            // getRingtone can return null when no ringtone resolves, and playback is skipped then.
            if (ringtone != null) {
                ringtone.play();
            }
        }
        if (preferences.isVibrate()) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                // A single 300 ms vibration.
                vibrator.vibrate(300);
            }
        }
    }
}
