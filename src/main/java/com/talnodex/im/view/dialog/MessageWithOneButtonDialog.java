/*
 * A message dialog with a single button. newInstance stores the message, the button text and a
 * cancelable flag in the arguments, initData reads them back, and initViews fills the views and
 * applies the flag. The listener is held in a field, not in the arguments, so a dialog that the
 * system recreates has no listener until one is set again.
 */
package com.talnodex.im.view.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talnodex.base.R;
import com.talnodex.lib.common.view.BaseDialogFragment;

/**
 * 消息加一个按钮的提示框。点击按钮先回调再关闭；不可取消时返回键和点击外部都不关闭。
 */
public class MessageWithOneButtonDialog extends BaseDialogFragment {

    private String message;
    private String buttonText;
    private boolean cancelable;
    private ViewClickListener buttonListener;

    public static MessageWithOneButtonDialog newInstance(String message, String buttonText, boolean cancelable) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_message", message);
        bundle.putString("extra_button_content", buttonText);
        bundle.putBoolean("extra_outside_cancel", cancelable);
        MessageWithOneButtonDialog dialog = new MessageWithOneButtonDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setButtonListener(ViewClickListener buttonListener) {
        this.buttonListener = buttonListener;
    }

    /**
     * Does the same as setButtonListener, and both names write the one field.
     */
    public void setViewClickListener(ViewClickListener buttonListener) {
        setButtonListener(buttonListener);
    }

    public void showDialog(FragmentManager fragmentManager, String tag) {
        show(fragmentManager, tag);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_message_one_button;
    }

    @Override
    protected void initData() {
        setStyle(STYLE_NO_TITLE, R.style.dialog_fragment_with_windowSoftInputMode_style);
        Bundle bundle = getArguments();
        if (bundle != null) {
            message = bundle.getString("extra_message");
            buttonText = bundle.getString("extra_button_content");
            // With arguments but no flag, the dialog is cancelable. With no arguments at all, the
            // field keeps its Java default of false.
            cancelable = bundle.getBoolean("extra_outside_cancel", true);
        }
    }

    @Override
    protected void initViews(View rootView) {
        // This is applied in initViews, after initData has read the flag, so it uses the value
        // from the arguments.
        setCancelable(cancelable);
        TextView messageView = findViewIn(rootView, R.id.message);
        Button button = findViewIn(rootView, R.id.button);
        messageView.setText(message);
        button.setText(buttonText);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonListener != null) {
                    buttonListener.onClick(v);
                }
                // The listener runs before dismissal, so it still sees the dialog attached; if the
                // listener throws, the dismiss call is never reached.
                dismissIfAdded();
            }
        });
    }
}
