/*
 * Holds the vibration length in milliseconds as an int.
 */
package com.talnodex.plugin.js.entity;

/**
 * 震动时长，毫秒
 */
public class VibrateParam {
    private int duration;

    public int getDuration() {
        return duration;
    }
}
