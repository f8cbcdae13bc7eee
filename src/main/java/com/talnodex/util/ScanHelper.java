/*
 * Hands each captured image path to the registered listener for card recognition; after release(),
 * every capture is ignored, even if a listener is set again.
 */
package com.talnodex.util;

/**
 * 名片扫描识别的会话，页面关闭时释放
 */
public class ScanHelper {

    private Listener listener;
    private boolean released;

    public interface Listener {
        void onScanResult(String imagePath);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void onImageCaptured(String imagePath) {
        if (!released && listener != null) {
            listener.onScanResult(imagePath);
        }
    }

    public void release() {
        released = true;
        listener = null;
    }
}
