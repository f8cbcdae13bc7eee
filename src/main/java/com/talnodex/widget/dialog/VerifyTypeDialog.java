/*
 * Turns string resource ids into texts once, when setItems is called, then shows them as a
 * titleless AlertDialog list and reports the chosen text with its index.
 */
package com.talnodex.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Asks how the verification code should arrive (the given choices, as string resources).
 */
public class VerifyTypeDialog {
    private final Context context;
    private String[] names = new String[0];
    private VerifyTypeListener listener;

    public VerifyTypeDialog(Context context) {
        this.context = context;
    }

    public VerifyTypeDialog setItems(int[] nameResIds) {
        // A null id array gives an empty list; otherwise the array holds one text per id, in the
        // same order.
        names = new String[nameResIds == null ? 0 : nameResIds.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = context.getString(nameResIds[i]);
        }
        return this;
    }

    public VerifyTypeDialog setListener(VerifyTypeListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Closes first, then reports names[which] and which, e.g. the third choice
                        // gives names[2] and 2.
                        d.dismiss();
                        if (listener != null) {
                            listener.onItemSelected(names[which], which);
                        }
                    }
                })
                .show();
    }

    public interface VerifyTypeListener {
        void onItemSelected(String verifyTypeName, int position);
    }
}
