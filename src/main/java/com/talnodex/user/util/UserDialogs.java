/*
 * Builds the plain dialogs used by the user screens: two-button and single-button prompts from
 * custom layouts, and loading/message dialogs from LoadingDialog. The button dialogs post their
 * construction to the activity's UI thread, skip it if the activity is finishing, and tolerate
 * missing views in the layout. Each button calls the optional listener first and then dismisses
 * the dialog.
 */
package com.talnodex.user.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.mgm.R;

public class UserDialogs {

    /**
     * Title and message are applied only when non-empty, so empty values keep the layout's default
     * text. The cancel and confirm labels are applied whenever they are non-null, so "" blanks a
     * label. The dialog is cancelable, so back or an outside tap closes it without calling the
     * listener.
     */
    public static void showTwoButtonDialog(final Activity activity,
                                           final String title, final String message,
                                           final String cancelText, final String confirmText,
                                           final TwoButtonListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked inside the Runnable because the activity may start finishing after the
                // call was posted.
                if (!activity.isFinishing()) {
                    final Dialog dialog = new Dialog(activity);
                    // The no-title feature has to be requested before setContentView; Android
                    // rejects it after content is set.
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.single_messsage_title_with_two_button);
                    dialog.setCancelable(true);

                    // The ids come from three different R classes, and findViewById returns null
                    // for an id absent from the layout, hence the null checks below.
                    TextView tvTitle = (TextView) dialog.findViewById(com.talnodex.R.id.title);
                    TextView tvMessage = (TextView) dialog.findViewById(com.talnodex.R.id.message);
                    TextView tvCancel = (TextView) dialog.findViewById(com.talnodex.api.R.id.cancel);
                    TextView tvConfirm = (TextView) dialog.findViewById(R.id.confirm);

                    if (!TextUtils.isEmpty(title)
                            && tvTitle != null) {
                        tvTitle.setText(title);
                    }

                    if (!TextUtils.isEmpty(message)
                            && tvMessage != null) {
                        tvMessage.setText(message);
                    }

                    if (cancelText != null && tvCancel != null) {
                        tvCancel.setText(cancelText);
                    }

                    if (confirmText != null && tvConfirm != null) {
                        tvConfirm.setText(confirmText);
                    }

                    if (tvCancel != null) {
                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null) {
                                    listener.onCancel();
                                }
                                // The listener runs while the dialog is still showing; the dialog
                                // is dismissed afterwards even if the listener is null.
                                dialog.dismiss();
                            }
                        });
                    }

                    if (tvConfirm != null) {
                        tvConfirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null) {
                                    listener.onConfirm();
                                }
                                dialog.dismiss();
                            }
                        });
                    }

                    dialog.show();
                }
            }
        });
    }

    /**
     * Unlike the button dialogs, this shows the dialog directly on the calling thread, so it must
     * be called on the UI thread. The caller gets the dialog back to dismiss it.
     */
    public static Dialog showMessageDialog(Context context, String title, String message, boolean cancelable) {
        Dialog loading = LoadingDialog.create(context).build(title, message);
        loading.setCancelable(cancelable);
        loading.show();
        return loading;
    }

    /**
     * The same string is used for title and message, and the dialog is always cancelable.
     */
    public static Dialog showWaitingDialog(Context context) {
        return showMessageDialog(context,
                StringResources.getString(R.string.qingshaohou),
                StringResources.getString(R.string.qingshaohou), true);
    }

    /**
     * Same as showWaitingDialog, but the caller decides whether back can cancel it.
     */
    public static Dialog showCancelableWaitingDialog(Context context, boolean cancelable) {
        return showMessageDialog(context,
                StringResources.getString(R.string.qingshaohou),
                StringResources.getString(R.string.qingshaohou), cancelable);
    }

    /**
     * Same flow as the two-button dialog. Here the button label is applied only when non-empty,
     * and a back press closes the dialog without calling onConfirm.
     */
    public static void showSingleButtonDialog(final Activity activity, final String title, final String message, final String buttonText,
                                              final SingleButtonListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    final Dialog dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.view_alert_dialog_single_with_title);
                    dialog.setCancelable(true);

                    TextView tvTitle = (TextView) dialog.findViewById(com.talnodex.api.R.id.tv_title);
                    TextView tvHintText = (TextView) dialog.findViewById(R.id.tv_hint_text);
                    TextView tvButton = (TextView) dialog.findViewById(R.id.tv_button);

                    if (!TextUtils.isEmpty(title)
                            && tvTitle != null) {
                        tvTitle.setText(title);
                    }

                    if (!TextUtils.isEmpty(message)
                            && tvHintText != null) {
                        tvHintText.setText(message);
                    }

                    if (!TextUtils.isEmpty(buttonText) && tvButton != null) {
                        tvButton.setText(buttonText);
                    }

                    if (tvButton != null) {
                        tvButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null) {
                                    listener.onConfirm();
                                }
                                dialog.dismiss();
                            }
                        });
                    }

                    dialog.show();
                }
            }
        });
    }

    /**
     * Callbacks for the two-button dialogs; each is called before the dialog is dismissed.
     */
    public interface TwoButtonListener {
        void onCancel();

        void onConfirm();
    }

    /**
     * Callback for the single confirm button; it is not called when the dialog is cancelled.
     */
    public interface SingleButtonListener {
        void onConfirm();
    }
}
