/*
 * A BottomSheetDialogFragment whose layout id, clickable ids and cancel flag travel in the
 * arguments Bundle and are read back in onCreate. setupDialog then inflates the caller layout,
 * binds clicks through CustomDialogFragment.bindClickListener and puts the result on top of the
 * shared cancel row. The click listener lives only in a field, so it must be set on the instance
 * before the dialog is set up.
 */
package com.talnodex.widget.dialogfragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.talnodex.lib.widgets.R;

/**
 * Bottom sheet that places a caller layout above a shared cancel row. A tap on one of the chosen
 * views (every view with an id when none are chosen) runs the listener, then dismisses the sheet.
 */
public class CustomBottomSheetDialogFragment extends BottomSheetDialogFragment {
    public static final String TAG = CustomBottomSheetDialogFragment.class.getSimpleName();
    private int layoutId;
    private int[] buttonIds;
    private boolean showCancel;
    private View.OnClickListener buttonClickListener;

    public static CustomBottomSheetDialogFragment newInstance(boolean showCancel, @LayoutRes int layoutId, int... buttonIds) {
        CustomBottomSheetDialogFragment fragment = new CustomBottomSheetDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean("PARAM_SHOW_CANCEL", showCancel);
        args.putInt("PARAM_LAYOUT_ID", layoutId);
        // An empty varargs call stores an empty array, which bindClickListener treats the same as
        // no ids.
        args.putIntArray("PARAM_BTN_IDS", buttonIds);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            layoutId = getArguments().getInt("PARAM_LAYOUT_ID");
            buttonIds = getArguments().getIntArray("PARAM_BTN_IDS");
            showCancel = getArguments().getBoolean("PARAM_SHOW_CANCEL");
        }
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // Inflated without a parent, then added into the sheet below.
        View customView = LayoutInflater.from(getContext()).inflate(layoutId, null);
        // No listener means no view of the caller layout is bound; only the cancel row reacts.
        if (buttonClickListener != null) {
            CustomDialogFragment.bindClickListener(customView, buttonIds, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    buttonClickListener.onClick(view);
                    // The caller's listener runs before the sheet is dismissed.
                    dismissAllowingStateLoss();
                }
            });
        }
        LinearLayout contentView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.base_bottom_sheet, null);
        // Index 0 places the caller layout above the cancel row of the base sheet.
        contentView.addView(customView, 0);
        View cancelView = contentView.findViewById(R.id.cancel);
        // Hidden, not removed, so the cancel listener below is set either way.
        cancelView.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
            }
        });
        dialog.setContentView(contentView);
    }

    public void setButtonClickListener(View.OnClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }
}
