/*
 * Alerts the user to a push by vibrating for 500 ms and then playing the default notification
 * sound, both only when FeatureToggle.isNotifyEnabled() is true. One lazily created instance holds
 * the audio and vibrator services. It caches the Ringtone after the first successful lookup, so
 * later alerts reuse it. Sound is skipped in silent ringer mode, and a sound that is still playing
 * is not restarted. On Samsung devices a background thread stops the sound after three seconds.
 */
package com.talnodex.userdefined.pushreceiver;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.util.Log;

import com.talnodex.config.notify.FeatureToggle;
import com.talnodex.log.Logger;

/**
 * 描述：通知用户的 震动和 系统铃声
 */
public class RingtoneVibrator {

    /**
     * volatile so that the double-checked creation in getInstance hands other threads a fully
     * constructed object, not a partly built one.
     */
    private static volatile RingtoneVibrator instance;

    /**
     * Only the context from the very first call is stored and used for every later lookup;
     * contexts passed on later calls are ignored.
     */
    public static RingtoneVibrator getInstance(Context context) {
        if (instance == null) {
            synchronized (RingtoneVibrator.class) {
                if (instance == null) {
                    instance = new RingtoneVibrator(context);
                }
            }
        }
        return instance;
    }

    private AudioManager audioManager;

    private Vibrator vibrator;

    private Context context;

    /**
     * Null until playRingtone first resolves the default notification sound, then reused for every
     * later alert.
     */
    private Ringtone ringtone;

    private RingtoneVibrator(Context context) {
        this.context=context;
        this.audioManager = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
        this.vibrator = ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE));
    }

    /**
     * 提醒用户
     */
    public void notifyUser(){

        if(FeatureToggle.isNotifyEnabled()){
            // Vibration ignores the ringer mode and runs even in silent mode; only the sound below
            // checks it.
            vibrate();
            playRingtone();
        }
    }

    private void vibrate() {
        vibrator.vibrate(500);
    }

    private void playRingtone() {
        int pattern = audioManager.getRingerMode();
        if (pattern != AudioManager.RINGER_MODE_SILENT) {//没有处于静音模式
            if(this.ringtone==null){
                Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);//使用默认的系统声音
                this.ringtone = RingtoneManager.getRingtone(this.context, defaultUri);
                // getRingtone can return null; the field then stays null, so the lookup is simply
                // retried on the next alert.
                if(this.ringtone==null){
                    return;
                }
            }

            if(!this.ringtone.isPlaying()){//没正在播放，播放提示音
                String manufacturer = Build.MANUFACTURER;
                this.ringtone.play();
                // 三星机型：3秒后若仍在播放则停止铃声
                if(manufacturer != null && manufacturer.toLowerCase().contains("samsung")) {
                    final Thread thread = new Thread() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(3000);
                                // The check is needed because a short sound may already have ended
                                // within the three seconds.
                                if (ringtone.isPlaying()) {
                                    ringtone.stop();
                                }
                            } catch (Exception e) {
                                Logger.log("Test", Log.getStackTraceString(e));
                            }
                        }
                    };
                    thread.start();
                }
            }

        }

    }
}
