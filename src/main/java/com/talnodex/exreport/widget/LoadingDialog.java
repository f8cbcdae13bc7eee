/*
 * Keeps one dialog helper per Context in a weakly held registry, with many alias methods that all
 * lead to a few core paths: show and dismiss for the single loading dialog, showButtons and
 * showConfirm for button dialogs, and showChoice for single-choice lists. The loading dialog lives
 * in progressDialog; message, confirm and choice dialogs sit in messageDialogs until dismissed, so
 * dismissAll can close them all. Each AlertDialog built here takes its cancelable flag from
 * ConfirmDialogState, and each dialog shown goes through showDialog, which skips a finishing
 * Activity.
 */
package com.talnodex.exreport.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.talnodex.mgm.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Dialogs of one screen: a loading dialog (at most one at a time, so a later show replaces the
 * earlier one and dismiss closes it) and message, confirm and choice dialogs. Every entry point
 * (getInstance, with, create, get, from) gives the same helper for the same context, so a screen
 * can show the loading dialog in one place and close it in another.
 */
public class LoadingDialog {
    /**
     * WeakHashMap lets an unreferenced context drop out; the values are WeakReferences because a
     * strongly held helper keeps its context and would pin its own key.
     */
    private static final Map<Context, WeakReference<LoadingDialog>> INSTANCES = new WeakHashMap<>();

    private final Context context;
    /**
     * The single loading dialog; null when none was shown, or after dismiss or a cancel.
     */
    private com.talnodex.widget.dialog.LoadingDialog progressDialog;
    /**
     * Open non-loading dialogs, added on show and removed by their dismiss listener.
     */
    private final List<Dialog> messageDialogs = new ArrayList<>();

    private LoadingDialog(Context context) {
        this.context = context;
    }

    /**
     * Synchronized because WeakHashMap is not thread-safe. The same helper comes back only while
     * something still references it; once it is collected, a fresh helper with no loading dialog
     * is made for the same context.
     */
    public static LoadingDialog getInstance(Context context) {
        synchronized (INSTANCES) {
            WeakReference<LoadingDialog> ref = INSTANCES.get(context);
            // The reference may exist but be cleared, in which case get returns null and a new
            // helper replaces the entry.
            LoadingDialog dialog = ref != null ? ref.get() : null;
            if (dialog == null) {
                dialog = new LoadingDialog(context);
                INSTANCES.put(context, new WeakReference<>(dialog));
            }
            return dialog;
        }
    }

    public static LoadingDialog with(Context context) {
        return getInstance(context);
    }

    public static LoadingDialog create(Context context) {
        return getInstance(context);
    }

    public static LoadingDialog get(Context context) {
        return getInstance(context);
    }

    public static LoadingDialog from(Context context) {
        return getInstance(context);
    }

    // ---- loading dialog ----

    /**
     * A new loading dialog that the caller shows and closes itself. The title is not shown; the
     * message is.
     */
    public Dialog build(String title, String message) {
        // The title is dropped. show casts this result back to the widget type, so build must keep
        // returning that type.
        return new com.talnodex.widget.dialog.LoadingDialog(context).setMessage(message);
    }

    public Dialog create(String title, String message) {
        return build(title, message);
    }

    public Dialog createProgress(String title, String message) {
        return build(title, message);
    }

    public Dialog createProgressDialog(String title, String message) {
        return build(title, message);
    }

    public Dialog show(String message) {
        return show(null, message, null);
    }

    public Dialog show(String title, String message) {
        return show(title, message, null);
    }

    /**
     * Shows the loading dialog of this screen, replacing one already shown. When the user cancels
     * it, the callback is told.
     */
    public Dialog show(String title, String message, final LoadingCallback callback) {
        // Closing and forgetting the current dialog first keeps at most one loading dialog per
        // helper.
        dismiss();
        progressDialog = (com.talnodex.widget.dialog.LoadingDialog) build(title, message);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Clears the field only when it still points at this dialog, so a late cancel of a
                // replaced dialog cannot drop the newer one. The callback runs afterwards, so it
                // may start a new loading dialog.
                if (progressDialog == dialog) {
                    progressDialog = null;
                }
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        // On a finishing Activity the dialog is not shown but still stored and returned, so
        // isShowing is false while progressDialog is set.
        showDialog(progressDialog);
        return progressDialog;
    }

    public Dialog showLoading(String message) {
        return show(null, message, null);
    }

    public Dialog showLoading(String title, String message) {
        return show(title, message, null);
    }

    public Dialog showProgress(String message) {
        return show(null, message, null);
    }

    public Dialog createMessageDialog(String message) {
        return show(null, message, null);
    }

    /**
     * Changes the text of the loading dialog, showing it first when it is not shown.
     */
    public LoadingDialog setMessage(String message) {
        // Example: with a loading dialog open, setMessage("Saving") only changes its text; with
        // none open, show builds and shows a new one.
        if (isShowing()) {
            progressDialog.setMessage(message);
        } else {
            show(null, message, null);
        }
        return this;
    }

    /**
     * Affects only the current loading dialog; a later show builds a fresh one without this
     * setting, so call it after show.
     */
    public LoadingDialog setCancelable(boolean cancelable) {
        if (progressDialog != null) {
            progressDialog.setCancelable(cancelable);
        }
        return this;
    }

    /**
     * Only the back key may close the loading dialog, not a touch outside it.
     */
    public LoadingDialog setBackCancelable(boolean cancelable) {
        // Same rule as setCancelable: it applies only to the dialog shown now.
        if (progressDialog != null) {
            progressDialog.setCancelable(cancelable);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        return this;
    }

    public boolean isShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    /**
     * progressDialog is nulled even when its dialog was never shown, so repeated calls do nothing
     * harmful.
     */
    public void dismiss() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    public void close() {
        dismiss();
    }

    public void dismissProgress() {
        dismiss();
    }

    public void dismissLoading() {
        dismiss();
    }

    /**
     * Closes every dialog of this screen and forgets the screen.
     */
    public void dismissAll() {
        // Loops over a copy because the dismiss listener from showMessageDialog removes entries
        // from messageDialogs; clear then also drops dialogs that were never showing.
        dismiss();
        for (Dialog dialog : new ArrayList<>(messageDialogs)) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        messageDialogs.clear();
        // After this, getInstance for the same context makes a new, empty helper; this one still
        // works but is no longer shared.
        synchronized (INSTANCES) {
            INSTANCES.remove(context);
        }
    }

    // ---- message and confirm dialogs ----

    public Dialog showAlert(String title, String message, String button, DialogCallback callback) {
        return showButtons(title, message, button, callback, null, null);
    }

    public Dialog showAlert(String title, String message, String button, final OnConfirmListener listener) {
        return showButtons(title, message, button, new DialogCallback() {
            @Override
            public void onConfirm() {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        }, null, null);
    }

    public Dialog showMessage(String title, String message, String button, DialogCallback callback) {
        return showButtons(title, message, button, callback, null, null);
    }

    public Dialog showDialog(String title, String message, String button, DialogCallback callback) {
        return showButtons(title, message, button, callback, null, null);
    }

    public Dialog show(String title, String message, String button, DialogCallback callback) {
        return showButtons(title, message, button, callback, null, null);
    }

    public Dialog showConfirm(String title, String message, String button, DialogCallback callback) {
        return showButtons(title, message, button, callback, null, null);
    }

    public Dialog createConfirm(String title, String message, String button, DialogCallback callback) {
        return showButtons(title, message, button, callback, null, null);
    }

    public Dialog show(String title, String message, String button1, DialogCallback callback1, String button2, DialogCallback callback2) {
        return showButtons(title, message, button1, callback1, button2, callback2);
    }

    public Dialog showDialog(String title, String message, String button1, DialogCallback callback1, String button2, DialogCallback callback2) {
        return showButtons(title, message, button1, callback1, button2, callback2);
    }

    public Dialog showConfirm(String title, String message, String button1, DialogCallback callback1, String button2, DialogCallback callback2) {
        return showButtons(title, message, button1, callback1, button2, callback2);
    }

    public Dialog showConfirmDialog(String title, String message, String button1, DialogCallback callback1, String button2, DialogCallback callback2) {
        return showButtons(title, message, button1, callback1, button2, callback2);
    }

    public Dialog createConfirm(String title, String message, String button1, DialogCallback callback1, String button2, DialogCallback callback2) {
        return showButtons(title, message, button1, callback1, button2, callback2);
    }

    /**
     * Confirm dialog with the standard confirm and cancel buttons; cancelling it by back counts as
     * the cancel button.
     */
    public Dialog showConfirm(String title, String message, final ConfirmDialogListener listener) {
        return showConfirm(title, message, listener, true, null);
    }

    /**
     * As above; a dialog that is not cancelable stays until a button is tapped, and a confirm
     * button text (when given) replaces the standard one.
     */
    public Dialog showConfirm(String title, String message, final ConfirmDialogListener listener, boolean cancelable, String confirmButton) {
        // The confirm button uses confirmButton or the queding string, the cancel button the
        // quxiao string.
        AlertDialog.Builder builder = newBuilder(title, message)
                .setPositiveButton(confirmButton != null ? confirmButton : context.getString(R.string.queding), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                })
                .setNegativeButton(context.getString(R.string.quxiao), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    // Back or an outside touch cancels; the negative button only dismisses, so
                    // onCancel runs once per close, not twice.
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                });
        // Only ever sets false. With cancelable true the builder keeps ConfirmDialogState's flag,
        // so showConfirm(..., true, null) while that flag is off still gives a dialog that back
        // cannot close.
        if (!cancelable) {
            builder.setCancelable(false);
        }
        return showMessageDialog(builder.create());
    }

    /**
     * The first button is the positive one, the second (when given) the negative one. Each button
     * closes the dialog and then runs its callback.
     */
    private Dialog showButtons(String title, String message, String button1, final DialogCallback callback1, String button2, final DialogCallback callback2) {
        AlertDialog.Builder builder = newBuilder(title, message)
                .setPositiveButton(button1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback1 != null) {
                            callback1.onClick();
                        }
                    }
                });
        // The second button exists only when its text is given; a callback2 without button2 is
        // never called.
        if (button2 != null) {
            builder.setNegativeButton(button2, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (callback2 != null) {
                        callback2.onClick();
                    }
                }
            });
        }
        return showMessageDialog(builder.create());
    }

    // ---- choice dialogs ----

    public Dialog showSingleChoice(String title, int checkedIndex, List<String> items, final OnItemSelectedListener listener) {
        return showChoice(title, checkedIndex, items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A single-choice list does not close on a tap by itself, so the dialog is
                // dismissed before the index is reported.
                dialog.dismiss();
                if (listener != null) {
                    listener.onItemSelected(which);
                }
            }
        });
    }

    public Dialog showSingleChoice(String title, int checkedIndex, List<String> items, final ChoiceCallback callback) {
        return showChoice(title, checkedIndex, items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onChoose(which);
                }
            }
        });
    }

    public Dialog showSelectList(String title, int checkedIndex, List<String> items, final OnSelectListener listener) {
        return showChoice(title, checkedIndex, items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener != null) {
                    // The index is the tapped row's position in items.
                    listener.onCompanySelected(which);
                }
            }
        });
    }

    private Dialog showChoice(String title, int checkedIndex, List<String> items, DialogInterface.OnClickListener listener) {
        // Null items gives an empty list instead of an exception; checkedIndex is passed on as is,
        // where -1 checks no row.
        String[] labels = items == null ? new String[0] : items.toArray(new String[0]);
        AlertDialog.Builder builder = newBuilder(title, null)
                .setSingleChoiceItems(labels, checkedIndex, listener);
        return showMessageDialog(builder.create());
    }

    /**
     * The title is skipped when null or empty, but the message only when null, so an empty message
     * is still set. ConfirmDialogState is read when the dialog is built, so changing it later does
     * not affect a dialog already built.
     */
    private AlertDialog.Builder newBuilder(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (message != null) {
            builder.setMessage(message);
        }
        // A caller waiting for the answer makes the dialog stay until a button is tapped.
        builder.setCancelable(ConfirmDialogState.getInstance().isDismissable());
        return builder;
    }

    private Dialog showMessageDialog(final Dialog dialog) {
        // Tracked before show so dismissAll can find it. The dismiss listener removes it on any
        // close path, and it replaces a dismiss listener already on the dialog.
        messageDialogs.add(dialog);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                messageDialogs.remove(dialog);
            }
        });
        showDialog(dialog);
        return dialog;
    }

    /**
     * An early return still leaves the dialog built, returned and tracked by its caller.
     */
    private void showDialog(Dialog dialog) {
        // A closing screen cannot show a dialog any more.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog.show();
    }

    /**
     * Button callback. The dialog calls onClick; a caller overrides onClick or onConfirm.
     */
    public interface DialogCallback {
        /**
         * The dialogs call onClick. The default forwards to onConfirm, whose default does nothing,
         * so overriding onClick bypasses onConfirm.
         */
        default void onClick() {
            onConfirm();
        }

        default void onConfirm() {
        }
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

    public interface ConfirmDialogListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * Told when the user cancels the loading dialog. Callers name this onCancel, onCancelled or
     * onRetry (the load starts again); each forwards to the next.
     */
    public interface LoadingCallback {
        /**
         * A cancel of the loading dialog runs onCancel, then onCancelled, then onRetry. Overriding
         * one link ends the chain there, so a caller overriding onCancel alone never reaches
         * onRetry.
         */
        default void onCancel() {
            onCancelled();
        }

        default void onCancelled() {
            onRetry();
        }

        default void onRetry() {
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int which);
    }

    public interface ChoiceCallback {
        void onChoose(int which);
    }

    public interface OnSelectListener {
        /**
         * Receives the row index from showSelectList.
         */
        void onCompanySelected(int position);
    }
}
