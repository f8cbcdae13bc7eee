/*
 * Image upload options: a watermark flag, type, size and text.
 */
package com.talnodex.plugin.js.entity;

public class UploadImageParam extends ParamBase {
    public int isMark;
    public int type;
    public int size;
    public String text;

    /**
     * Watermark only when isMark is exactly 1; the int fields default to 0, so an unset flag means
     * no watermark.
     */
    public boolean needWaterMark() {
        return this.isMark == 1;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    /**
     * Lists the four option fields in one string.
     */
    @Override
    public String toString() {
        return "ParamUpLoadImageContinuous{" +
                ", isMark=" + isMark +
                ", type=" + type +
                ", size=" + size +
                ", text='" + text + '\'' +
                '}';
    }
}
