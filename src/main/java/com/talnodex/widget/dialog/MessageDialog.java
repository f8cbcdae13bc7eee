package com.talnodex.widget.dialog;

import android.content.Context;

/**
 * Title, message and one button that closes the dialog.
 */
public class MessageDialog extends CommonDialog {

    public MessageDialog(Context context, String title, String message, String buttonText) {
        super(context);
        setTitle(title);
        setMessage(message);
        setPositiveText(buttonText);
    }
}
