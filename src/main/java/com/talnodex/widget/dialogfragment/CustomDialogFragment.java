/*
 * A DialogFragment whose style, layout and target ids are stored in the arguments and read back in
 * onCreate, then used in onCreateView to inflate the layout and bind clicks. bindClickListener is
 * shared with the bottom sheet fragment: given ids it binds those views, otherwise it walks the
 * whole view tree. The click and cancel listeners are plain fields, so they must be set before the
 * view is created and are not kept in the arguments.
 */
package com.talnodex.widget.dialogfragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.StyleRes;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Dialog showing a caller layout. The views named by ids get the button listener; with no ids,
 * every view of the layout that has an id and is a leaf (or clickable) gets it. The dialog does not
 * dismiss itself on a click: the listener decides.
 */
public class CustomDialogFragment extends DialogFragment {
    private int style;
    private int layoutId;
    private int[] ids;
    private View.OnClickListener buttonClickListener;
    private CustomDialogListener customDialogListener;

    public static CustomDialogFragment newInstance(@StyleRes int style, @LayoutRes int layoutId, @IdRes int... ids) {
        CustomDialogFragment fragment = new CustomDialogFragment();
        Bundle args = new Bundle();
        args.putInt("PARAM_STYLE", style);
        args.putInt("PARAM_LAYOUT_ID", layoutId);
        args.putIntArray("PARAM_BTN_IDS", ids);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            style = getArguments().getInt("PARAM_STYLE", -1);
            layoutId = getArguments().getInt("PARAM_LAYOUT_ID");
            ids = getArguments().getIntArray("PARAM_BTN_IDS");
        }
        // -1 keeps the default dialog theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, style > 0 ? style : 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layoutId, container, false);
        // Uses the listener present when the view is created; setting one later binds nothing.
        bindClickListener(view, ids, buttonClickListener);
        return view;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Runs only when the dialog is cancelled, not when code calls dismiss().
        if (customDialogListener != null) {
            customDialogListener.onCancel();
        }
    }

    public void setButtonClickListener(View.OnClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    public void setCustomDialogListener(CustomDialogListener customDialogListener) {
        this.customDialogListener = customDialogListener;
    }

    static void bindClickListener(View root, int[] ids, View.OnClickListener listener) {
        // A null listener leaves every view untouched, whatever the ids.
        if (listener == null) {
            return;
        }
        // Null or empty ids fall through to the full tree walk; a listed id not found in the
        // layout is skipped.
        if (ids != null && ids.length > 0) {
            for (int id : ids) {
                View view = root.findViewById(id);
                if (view != null) {
                    view.setOnClickListener(listener);
                }
            }
        } else {
            bindAll(root, listener);
        }
    }

    private static void bindAll(View view, View.OnClickListener listener) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // A group is bound only when it has an id and is clickable, and its children are
            // walked either way, e.g. a non-clickable LinearLayout with an id holding a TextView
            // with an id binds only the TextView.
            if (view.getId() != View.NO_ID && view.isClickable()) {
                view.setOnClickListener(listener);
            }
            for (int i = 0; i < group.getChildCount(); i++) {
                bindAll(group.getChildAt(i), listener);
            }
        } else if (view.getId() != View.NO_ID) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * Told when the user cancels the dialog (back key or outside touch).
     */
    public interface CustomDialogListener {
        void onCancel();
    }
}
