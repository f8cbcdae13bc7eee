package com.talnodex.widget.dialogfragment.listener;

/**
 * Button listener of the dialog fragments; a DialogCallback whose index is the button tapped.
 */
public interface DialogButtonListener extends DialogCallback {
}
