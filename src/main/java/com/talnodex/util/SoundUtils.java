/*
 * Plays a raw sound resource once through a new MediaPlayer on the application context.
 */
package com.talnodex.util;

import android.media.MediaPlayer;

import app.tinker.manager.AppContextHolder;

/**
 * Plays a short sound of the app's raw resources.
 */
public class SoundUtils {

    private SoundUtils() {
    }

    public static void play(int rawResId) {
        MediaPlayer player = MediaPlayer.create(AppContextHolder.context, rawResId);
        // A null player means the resource could not be prepared, so nothing plays.
        if (player == null) {
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Releases the player when playback ends.
                mp.release();
            }
        });
        player.start();
    }
}
