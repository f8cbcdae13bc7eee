/*
 * Immutable recording payload: the file path, plus the duration from press to release in
 * milliseconds.
 */
package com.talnodex.im.message_chatting.chatting.interact.function_column.handler.entity;

/**
 * 一段录音：文件路径和时长（毫秒）
 */
public class VoiceMessageEntity {
    private final String voicePath;
    /**
     * Milliseconds here, while FunctionSender.sendVoice documents its length parameter in seconds.
     */
    private final int duration;

    public VoiceMessageEntity(String voicePath, int duration) {
        this.voicePath = voicePath;
        this.duration = duration;
    }

    public String getVoicePath() {
        return voicePath;
    }

    public int getDuration() {
        return duration;
    }
}
