/*
 * Static shortcuts that build one of the dialog fragments through its newInstance factory, attach
 * any listener through a setter and show it on the given FragmentManager under a fixed tag. Many
 * methods only forward to another one with a null title or callback, so most paths end in
 * showCancelableConfirmWithTitle, the DialogCallback form of showSingleConfirmWithCallback, or one
 * of the custom-layout methods. Listeners are attached before show because they live in the
 * fragments' fields rather than in their arguments. Methods that return the fragment give the
 * caller a handle for dismissing it later, as with the loading dialog.
 */
package com.talnodex.widget.dialogfragment.helper;

import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.StyleRes;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.talnodex.lib.widgets.R;
import com.talnodex.widget.dialogfragment.CustomBottomSheetDialogFragment;
import com.talnodex.widget.dialogfragment.CustomDialogFragment;
import com.talnodex.widget.dialogfragment.DialogCancelableConfirmFragment;
import com.talnodex.widget.dialogfragment.DialogChangeNumberFragment;
import com.talnodex.widget.dialogfragment.DialogSingleChoiceFragment;
import com.talnodex.widget.dialogfragment.DialogSingleConfirmFragment;
import com.talnodex.widget.dialogfragment.DialogSingleConfirmLongContentFragment;
import com.talnodex.widget.dialogfragment.OperationDlgFragment;
import com.talnodex.widget.dialogfragment.OverDueBottomSheetDialogFragment;
import com.talnodex.widget.dialogfragment.listener.ConfirmListener;
import com.talnodex.widget.dialogfragment.listener.DialogCallback;
import com.talnodex.widget.dialogfragment.entity.OperationData;

public class DialogShower {

    /**
     * The listener is set even when null; ids name the views in layoutId that should trigger it.
     */
    public static CustomDialogFragment showCustomDialog(FragmentManager fragmentManager, @StyleRes int style, @LayoutRes int layoutId, View.OnClickListener listener, @IdRes int... ids) {
        CustomDialogFragment fragment = CustomDialogFragment.newInstance(style, layoutId, ids);
        fragment.setButtonClickListener(listener);
        // This dialog and showLoading share this tag, so the tag alone doesn't tell them apart.
        fragment.show(fragmentManager, "CustomDialogFragment");
        return fragment;
    }

    public static CustomDialogFragment showCustomDialogCancelable(FragmentManager fragmentManager, @StyleRes int style, @LayoutRes int layoutId, View.OnClickListener listener, boolean cancelable, @IdRes int... ids) {
        CustomDialogFragment fragment = CustomDialogFragment.newInstance(style, layoutId, ids);
        fragment.setButtonClickListener(listener);
        // With cancelable false, back presses and outside taps leave the dialog open.
        fragment.setCancelable(cancelable);
        fragment.show(fragmentManager, "CustomDialogFragment");
        return fragment;
    }

    public static CustomDialogFragment showCustomDialogWithLayout(FragmentManager fragmentManager, @LayoutRes int layoutId, View.OnClickListener listener, @IdRes int... ids) {
        // Passes -1 as the style, the same value showLoading uses.
        return showCustomDialog(fragmentManager, -1, layoutId, listener, ids);
    }

    public static void showSingleConfirm(FragmentManager fragmentManager, String content, String btnText) {
        // The casts on the nulls select the overload that takes a DialogCallback, with no title
        // and no callback.
        showSingleConfirmWithCallback(fragmentManager, (String) null, content, btnText, (DialogCallback) null);
    }

    /**
     * Same as showSingleConfirm.
     */
    public static void show(FragmentManager fragmentManager, String content, String btnText) {
        showSingleConfirm(fragmentManager, content, btnText);
    }

    public static void show(FragmentManager fragmentManager, String title, String content, String confirm, String cancel, ConfirmListener callback) {
        showCancelableConfirmWithTitle(fragmentManager, title, content, confirm, cancel, callback);
    }

    public static void showConfirmDialog(FragmentManager fragmentManager, String content, String confirm, String cancel, ConfirmListener callback) {
        showCancelableConfirm(fragmentManager, content, confirm, cancel, callback);
    }

    /**
     * Chosen by its ConfirmListener argument, this overload shows the two-button cancelable dialog
     * without a title, not the single-button one.
     */
    public static void showSingleConfirmWithCallback(FragmentManager fragmentManager, String content, String confirm, String cancel, ConfirmListener callback) {
        showCancelableConfirm(fragmentManager, content, confirm, cancel, callback);
    }

    public static void showSingleConfirmWithTitle(FragmentManager fragmentManager, String title, String content, String btnText) {
        showSingleConfirmWithCallback(fragmentManager, title, content, btnText, (DialogCallback) null);
    }

    public static void showSingleConfirmWithCallback(FragmentManager fragmentManager, String title, String content, String btnText, DialogCallback callback) {
        DialogSingleConfirmFragment fragment = DialogSingleConfirmFragment.newInstance(title, content,
                btnText);
        // A null callback leaves the fragment's callback untouched rather than setting it to null.
        if (callback != null) {
            fragment.setDialogCallback(callback);
        }
        fragment.show(fragmentManager, "TAG_DialogSingleConfirmFragment");
    }

    /**
     * Takes a CharSequence for the content, so text other than a plain String can be passed
     * through.
     */
    public static void showLongContentConfirm(FragmentManager fragmentManager, String title,
                                              CharSequence content, String btnText,
                                              DialogCallback callback) {
        DialogSingleConfirmLongContentFragment fragment;
        fragment = DialogSingleConfirmLongContentFragment.newInstance(title, content, btnText);
        if (callback != null) {
            fragment.setDialogCallback(callback);
        }
        fragment.show(fragmentManager, "TAG_DialogSingleConfirmLongContentFragment");
    }

    public static void showChangeNumber(FragmentManager fragmentManager, String title, int default_num, DialogChangeNumberFragment.ChangeNumberListener listener) {
        DialogChangeNumberFragment fragment;

        fragment = DialogChangeNumberFragment.newInstance(title, default_num);
        if (listener != null) {
            fragment.setChangeNumberListener(listener);
        }
        fragment.show(fragmentManager, "TAG_DialogSingleConfirmLongContentFragment");
    }

    public static void showSingleChoice(FragmentManager fragmentManager, String title, DialogCallback callback) {
        DialogSingleChoiceFragment fragment = DialogSingleChoiceFragment.newInstance(title);
        if (callback != null) {
            fragment.setDialogCallback(callback);
        }
        fragment.show(fragmentManager, "TAG_DIALOGSINGLECHOICEFRAGMENT");
    }

    public static void showCancelableConfirm(FragmentManager fragmentManager, String content, String confirm, String cancel, ConfirmListener callback) {
        // Passes a null title; showCancelableConfirmWithTitle does the work.
        showCancelableConfirmWithTitle(fragmentManager, null, content, confirm, cancel, callback);
    }

    public static void showCancelableConfirmWithTitle(FragmentManager fragmentManager, String title, String content, String confirm, String cancel, ConfirmListener callback) {
        DialogCancelableConfirmFragment fragment = DialogCancelableConfirmFragment.newInstance(title,
                content, confirm, cancel);
        if (callback != null) {
            fragment.setConfirmListener(callback);
        }
        fragment.show(fragmentManager, "DialogCancelableConfirmFragment");
    }

    public static CustomDialogFragment showLoading(FragmentManager fragmentManager, CustomDialogFragment.CustomDialogListener callback) {
        // Uses the two-argument newInstance with no button ids, so only the CustomDialogListener
        // hears from this dialog.
        CustomDialogFragment fragment = CustomDialogFragment.newInstance(-1, R.layout.dialog_loading);
        fragment.setCustomDialogListener(callback);
        fragment.show(fragmentManager, "CustomDialogFragment");
        return fragment;
    }

    public static CustomBottomSheetDialogFragment showBottomSheet(FragmentManager fragmentManager, boolean showCancel, @LayoutRes int layoutId, View.OnClickListener callback, @IdRes int... ids) {
        CustomBottomSheetDialogFragment fragment = CustomBottomSheetDialogFragment.newInstance(showCancel, layoutId, ids);
        fragment.setButtonClickListener(callback);
        fragment.show(fragmentManager, CustomBottomSheetDialogFragment.TAG);
        return fragment;
    }

    public static OverDueBottomSheetDialogFragment showOverDueBottomSheet(FragmentManager fragmentManager,
                                                                          boolean showCancel,
                                                                          @LayoutRes int layoutId,
                                                                          View.OnClickListener callback,
                                                                          @IdRes int[] ids, int[] visibility) {
        OverDueBottomSheetDialogFragment fragment = OverDueBottomSheetDialogFragment.newInstance(showCancel, layoutId, ids, visibility);
        // Set before show so the listener is in place when setupDialog attaches the button click
        // handlers; setting it afterwards leaves the buttons without handlers.
        fragment.setButtonClickListener(callback);
        // Uses the CustomBottomSheetDialogFragment tag rather than
        // OverDueBottomSheetDialogFragment.TAG, so both bottom sheets share one tag.
        fragment.show(fragmentManager, CustomBottomSheetDialogFragment.TAG);
        return fragment;
    }

    public static OperationDlgFragment showOperation(FragmentManager fragmentManager,
                                                     OperationData operationData,
                                                     OperationDlgFragment.OperationListener operationListener) {
        OperationDlgFragment operationDlgFragment = OperationDlgFragment.newInstance(operationData);
        // Unlike the confirm helpers, this sets the listener even when it is null; the fragment
        // checks it on each click.
        operationDlgFragment.setOperationListener(operationListener);
        operationDlgFragment.show(fragmentManager, "OperationDlgFragment");
        return operationDlgFragment;
    }
}
