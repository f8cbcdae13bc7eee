/*
 * Confirmation dialog with a title, a message and two buttons, configured from "extra_*" arguments
 * such as those DialogArgsBuilder writes. There is no factory method, so the caller sets the
 * arguments itself, and the listener setters return this for chaining. The "extra_outside_cancel"
 * flag controls both outside-tap dismissal and setCancelable. Both buttons always dismiss after
 * calling their listener.
 */
package com.talnodex.im.view.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talnodex.base.R;
import com.talnodex.lib.common.view.BaseDialogFragment;

/**
 * 标题和消息的对话框
 */
public class TitleMessageTwoButtonDialog extends BaseDialogFragment {

    private TextView titleView;

    private TextView messageView;

    private Button leftButton;

    private Button rightButton;

    private String title;

    private String message;

    private String leftText;

    private String rightText;

    private int maxLines;

    private ViewClickListener leftListener;

    private ViewClickListener rightListener;

    /**
     * Stays true unless the arguments carry "extra_outside_cancel" as false.
     */
    private boolean cancelable = true;

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_title_message_two_button;
    }


    public TitleMessageTwoButtonDialog setLeftListener(ViewClickListener leftListener) {
        this.leftListener = leftListener;
        return this;
    }

    public TitleMessageTwoButtonDialog setRightListener(ViewClickListener rightListener) {
        this.rightListener = rightListener;
        return this;
    }

    @Override
    protected void initData() {
        setStyle(STYLE_NO_TITLE, R.style.dialog_fragment_with_windowSoftInputMode_style);
        Bundle bundle = getArguments();
        if(bundle != null){
            title = bundle.getString("extra_title");
            message = bundle.getString("extra_message");
            leftText = bundle.getString("extra_left_content");
            rightText = bundle.getString("extra_right_content");
            // Message line limit, 3 when the key is absent. With no arguments at all it stays 0.
            maxLines = bundle.getInt("extra_max_message_line", 3);
            cancelable = bundle.getBoolean("extra_outside_cancel", true);
        }
    }

    @Override
    protected void initViews(View rootView) {
        View rootContainer = findView(R.id.container);
        rootContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // A tap outside the content closes the dialog only when cancelable is true.
               if(cancelable) dismissIfAdded();
            }
        });
        // The same flag goes to DialogFragment.setCancelable, so false also stops the dialog from
        // being cancelled by the back button.
        setCancelable(cancelable);
        View innerContainer = findView(R.id.content_container);
        innerContainer.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // 防止内容被点击后dismiss
            }
        });

        // Looked up after the container listeners are set and before populateViews, which needs
        // all four views.
        titleView = findViewIn(rootView,R.id.title);
        messageView = findViewIn(rootView,R.id.message);
        leftButton = findViewIn(rootView,R.id.left_button);
        rightButton = findViewIn(rootView,R.id.right_button);
        populateViews();
    }

    private void populateViews() {
        titleView.setText(this.title);
        messageView.setText(this.message);
        leftButton.setText(leftText);
        rightButton.setText(rightText);
        messageView.setMaxLines(maxLines);
        // Unlike the input dialogs, no tag is set here, so the listener gets only the button view.
        // The dialog then dismisses if it still has one.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(rightListener != null){
                    rightListener.onClick(v);
                }
                if (getDialog() != null) {
                    dismissIfAdded();
                }
            }
        });

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(leftListener != null){
                    leftListener.onClick(v);
                }
                if (getDialog() != null) {
                    dismissIfAdded();
                }
            }
        });
    }

}
