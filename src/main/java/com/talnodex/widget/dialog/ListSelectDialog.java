/*
 * Shows a titleless AlertDialog list of the stored strings and reports the chosen one with its
 * index. No reference to the shown dialog is kept, so this class offers no way to close it from
 * code.
 */
package com.talnodex.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * List of choices; choosing one closes the dialog and tells the listener its text and index.
 */
public class ListSelectDialog {
    private final Context context;
    private String[] items = new String[0];
    private OnItemSelectListener listener;

    public ListSelectDialog(Context context) {
        this.context = context;
    }

    public ListSelectDialog setItems(String[] items) {
        // Null becomes an empty array so later reads by index work on a real array.
        this.items = items != null ? items : new String[0];
        return this;
    }

    public ListSelectDialog setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Closes first, then passes items[which] and which, e.g. choosing the
                        // first entry reports items[0] and 0.
                        d.dismiss();
                        if (listener != null) {
                            listener.onItemSelected(items[which], which);
                        }
                    }
                })
                .show();
    }

    public interface OnItemSelectListener {
        void onItemSelected(String item, int index);
    }
}
