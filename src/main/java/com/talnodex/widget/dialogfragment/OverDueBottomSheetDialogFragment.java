/*
 * Shows a bottom sheet whose body is a layout chosen by the caller, placed above a shared cancel
 * row. The layout id, the ids of the views to treat as buttons, their visibilities and the
 * cancel-row flag travel through the arguments and are read in onCreate. setupDialog then inflates
 * the layout, wires the button views and sets the assembled view as the dialog content. The button
 * listener must be set before setupDialog runs to be attached at all, while the cancel listener is
 * read only when the sheet is cancelled.
 */
package com.talnodex.widget.dialogfragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.talnodex.lib.widgets.R;

public class OverDueBottomSheetDialogFragment extends BottomSheetDialogFragment {
    public static final String TAG = OverDueBottomSheetDialogFragment.class.getSimpleName();
    private int layoutId;
    private int[] buttonIds;
    /**
     * Matched to buttonIds by index; a shorter array leaves the later views at their layout
     * visibility.
     */
    private int[] buttonVisibilities;
    private View.OnClickListener buttonClickListener;
    private CancelListener cancelListener;
    private boolean showCancel;

    public static OverDueBottomSheetDialogFragment newInstance(boolean showCancel, @LayoutRes int layoutId, int[] buttonIds, int[] buttonVisibilities) {
        OverDueBottomSheetDialogFragment fragment = new OverDueBottomSheetDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean("PARAM_SHOW_CANCEL", showCancel);
        args.putInt("PARAM_LAYOUT_ID", layoutId);
        args.putIntArray("PARAM_BTN_IDS", buttonIds);
        args.putIntArray("PARAM_BTN_VISIBILITY", buttonVisibilities);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            layoutId = getArguments().getInt("PARAM_LAYOUT_ID");
            buttonIds = getArguments().getIntArray("PARAM_BTN_IDS");
            buttonVisibilities = getArguments().getIntArray("PARAM_BTN_VISIBILITY");
            showCancel = getArguments().getBoolean("PARAM_SHOW_CANCEL");
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View customView = LayoutInflater.from(getContext()).inflate(layoutId, null);
        if (buttonIds != null) {
            for (int i = 0; i < buttonIds.length; i++) {
                View view = customView.findViewById(buttonIds[i]);
                // Ids missing from the layout are skipped, and with no listener set, no click
                // handler is attached to any view.
                if (view != null && buttonClickListener != null) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            buttonClickListener.onClick(view);
                            // The caller's listener runs first, and the sheet is dismissed after
                            // it returns.
                            dismissAllowingStateLoss();
                        }
                    });
                }
                // Example: ids {a, b, c} with visibilities {View.GONE} hides only a, while b and c
                // keep their layout values.
                if (view != null && buttonVisibilities != null && buttonVisibilities.length > i) {
                    view.setVisibility(buttonVisibilities[i]);
                }
            }
        }
        LinearLayout contentView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.base_bottom_sheet, null);
        // Index 0 puts the custom layout above the cancel row that base_bottom_sheet already
        // holds.
        contentView.addView(customView, 0);
        View cancelView = contentView.findViewById(R.id.cancel);
        cancelView.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A plain dismiss doesn't count as a cancel, so tapping this row reaches neither
                // onCancel nor the CancelListener.
                dismissAllowingStateLoss();
            }
        });
        dialog.setContentView(contentView);
    }

    public void setButtonClickListener(View.OnClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public interface CancelListener {
        void onCancel(DialogInterface dialog);
    }
}
