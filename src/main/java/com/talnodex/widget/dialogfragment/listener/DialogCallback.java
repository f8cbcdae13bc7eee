package com.talnodex.widget.dialogfragment.listener;

/**
 * Result of a one-button or single-choice dialog: which is the index of the tapped button or
 * of the chosen item.
 */
public interface DialogCallback {

    void onDialogClick(int which);
}
