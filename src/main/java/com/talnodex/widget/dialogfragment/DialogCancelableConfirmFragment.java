/*
 * A DialogFragment that takes its four texts from the arguments Bundle and fills a fixed layout in
 * onCreateView. A null or empty title hides the title view, and a null button text keeps the
 * layout's own label. The two buttons share one ConfirmListener: cancel maps to onLeftClick and
 * confirm to onRightClick, each called after dismissAllowingStateLoss.
 */
package com.talnodex.widget.dialogfragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnodex.lib.widgets.R;
import com.talnodex.widget.dialogfragment.listener.ConfirmListener;

/**
 * Message dialog with a cancel (left) and a confirm (right) button. Either button dismisses the
 * dialog, then tells the listener.
 */
public class DialogCancelableConfirmFragment extends DialogFragment {
    private ConfirmListener confirmListener;

    public static DialogCancelableConfirmFragment newInstance(String title, String content, String confirm, String cancel) {
        DialogCancelableConfirmFragment fragment = new DialogCancelableConfirmFragment();
        Bundle args = new Bundle();
        args.putString("param_title", title);
        args.putString("param_content", content);
        args.putString("param_confirm", confirm);
        args.putString("param_cancel", cancel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar; theme 0 keeps the default dialog theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_cancelable_confirm, container, false);
        // Without arguments an empty Bundle is used, so every text reads as null.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        String title = args.getString("param_title");
        // Null and empty both hide the title.
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
        }
        ((TextView) view.findViewById(R.id.tv_content)).setText(args.getString("param_content"));
        TextView btnConfirm = (TextView) view.findViewById(R.id.btn_confirm);
        TextView btnCancel = (TextView) view.findViewById(R.id.btn_cancel);
        // Null keeps the layout's label; an empty string is still set and blanks the button.
        if (args.getString("param_confirm") != null) {
            btnConfirm.setText(args.getString("param_confirm"));
        }
        if (args.getString("param_cancel") != null) {
            btnCancel.setText(args.getString("param_cancel"));
        }
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss lets the dismiss go ahead even after the host has saved
                // its state, where a plain dismiss would throw.
                dismissAllowingStateLoss();
                if (confirmListener != null) {
                    confirmListener.onLeftClick();
                }
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (confirmListener != null) {
                    confirmListener.onRightClick();
                }
            }
        });
        return view;
    }

    /**
     * The listener is a field outside the arguments, so it is set on each instance directly.
     */
    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }
}
