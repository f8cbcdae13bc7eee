/*
 * Collects a title, item texts and a listener through chained setters, then builds a fresh
 * AlertDialog on each show() and keeps it so dismiss() can close it.
 */
package com.talnodex.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.StringRes;

/**
 * List of actions; tapping one closes the dialog and tells the listener its text and position.
 */
public class ListMenuDialog {
    private final Context context;
    private CharSequence title;
    private String[] items = new String[0];
    private OnItemClickListener onItemClickListener;
    private AlertDialog dialog;

    public ListMenuDialog(Context context) {
        this.context = context;
    }

    public ListMenuDialog setTitle(@StringRes int resId) {
        this.title = context.getString(resId);
        return this;
    }

    public ListMenuDialog setItems(String[] items) {
        // Null becomes an empty array so show() and the click lookup always work on a real array.
        this.items = items != null ? items : new String[0];
        return this;
    }

    public ListMenuDialog setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
        return this;
    }

    public ListMenuDialog show() {
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Dismissed before the listener runs; which is the tapped row, so the
                        // second row reports items[1] with position 1.
                        d.dismiss();
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(items[which], which);
                        }
                    }
                })
                .show();
        return this;
    }

    public void dismiss() {
        // Does nothing before the first show() or when the dialog is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(String value, int pos);
    }
}
