/*
 * Callback that is handed the new mode as an int through onModeChanged.
 */
package com.xinlan.imageeditlibrary.editimage.view.callback;

public interface ModeListener {
    void onModeChanged(int newMode);
}
