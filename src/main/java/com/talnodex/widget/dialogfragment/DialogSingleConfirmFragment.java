/*
 * Builds a one-button message dialog from a title, a content text and a button label kept in the
 * fragment arguments. buildArgs is shared with subclasses so that their newInstance methods store
 * the same keys. getLayoutId is the hook a subclass overrides to swap the layout, which must still
 * contain tv_title, tv_content and btn_confirm. onCreateView reads the arguments, hides an empty
 * title and wires the button to dismiss the dialog and report 0.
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
import com.talnodex.widget.dialogfragment.listener.DialogCallback;

/**
 * Message dialog with one button. The title is hidden when empty; the button dismisses the dialog
 * and reports index 0 to the callback.
 */
public class DialogSingleConfirmFragment extends DialogFragment {
    /**
     * Protected so subclasses can reach it; while null, the button only dismisses the dialog.
     */
    protected DialogCallback dialogCallback;

    public static DialogSingleConfirmFragment newInstance(String title, CharSequence content, String btnText) {
        DialogSingleConfirmFragment fragment = new DialogSingleConfirmFragment();
        fragment.setArguments(buildArgs(title, content, btnText));
        return fragment;
    }

    /**
     * content is a CharSequence so styled text with spans can be passed; these keys must match the
     * ones onCreateView reads.
     */
    protected static Bundle buildArgs(String title, CharSequence content, String btnText) {
        Bundle args = new Bundle();
        args.putString("param_title", title);
        args.putCharSequence("param_content", content);
        args.putString("param_btn_text", btnText);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    /**
     * Subclasses return another layout here, which must keep the same view ids.
     */
    protected int getLayoutId() {
        return R.layout.dialog_single_confirm;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // With no arguments the title is hidden, the content is empty and the button keeps the
        // layout's label.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        String title = args.getString("param_title");
        // TextUtils.isEmpty treats null and "" alike; GONE removes the title view from the layout
        // so it takes no space.
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
        }
        ((TextView) view.findViewById(R.id.tv_content)).setText(args.getCharSequence("param_content"));
        TextView btnConfirm = (TextView) view.findViewById(R.id.btn_confirm);
        String btnText = args.getString("param_btn_text");
        // Only null keeps the layout's label; an empty string blanks the button.
        if (btnText != null) {
            btnConfirm.setText(btnText);
        }
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (dialogCallback != null) {
                    // 0 is the only index reported, since there is one button.
                    dialogCallback.onDialogClick(0);
                }
            }
        });
        return view;
    }

    public void setDialogCallback(DialogCallback dialogCallback) {
        this.dialogCallback = dialogCallback;
    }
}
