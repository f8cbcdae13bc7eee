/*
 * Callbacks connecting the image save presenter to its view and save listeners.
 */
package com.talnodex.camera;

public interface ImageContract {

    interface ImageMessageView {
        void showMessage(String msg);
    }

    interface OnSavedListener {
        void onSaved(String dir, String imageName);
    }
}
