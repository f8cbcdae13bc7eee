package com.talnodex.exreport.widget;

/**
 * Whether the confirm dialogs opened now may be closed by back or an outside touch. A caller that
 * needs an answer turns it off before opening the dialog and on again in the dialog's callback.
 */
public class ConfirmDialogState {
    private static final ConfirmDialogState INSTANCE = new ConfirmDialogState();
    private volatile boolean dismissable = true;

    public static ConfirmDialogState getInstance() {
        return INSTANCE;
    }

    public boolean isDismissable() {
        return dismissable;
    }

    public void setDismissable(boolean dismissable) {
        this.dismissable = dismissable;
    }
}
