/*
 * Dialog with a title, a message, a text field and two buttons. Unlike the ButterKnife dialogs, it
 * looks its views up by hand in initViews. initData copies the texts and "extra_max_input_line"
 * from the arguments, and populateViews applies them and wires the buttons. onResume queues a
 * one-shot idle handler that opens the soft keyboard on the input field. A button click puts the
 * typed text on the clicked view as the R.id.data tag, calls the listener, and then dismisses.
 */
package com.talnodex.im.view.dialog;

import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talnodex.base.R;
import com.talnodex.lib.common.view.BaseDialogFragment;
import com.talnodex.util.KeyboardUtil;

/**
 * 标题和消息的对话框
 */
public class TitleMessageInputTwoButtonDialog extends BaseDialogFragment {

    private TextView titleView;

    private TextView messageView;

    private Button leftButton;

    private Button rightButton;

    private String title;

    private String message;

    private String hint;

    private String leftText;

    private String rightText;

    private int maxLines;

    private EditText inputView;

    private ViewClickListener leftListener;

    private ViewClickListener rightListener;

    public static TitleMessageInputTwoButtonDialog newInstance(Bundle bundle){
        TitleMessageInputTwoButtonDialog dialog = new TitleMessageInputTwoButtonDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_title_message_input_two_button;
    }

    public void setRightListener(ViewClickListener rightListener) {
        this.rightListener = rightListener;
    }

    @Override
    protected void initData() {
        setStyle(STYLE_NO_TITLE, R.style.dialog_fragment_with_windowSoftInputMode_style);
        Bundle bundle = getArguments();
        if(bundle != null){
            title = bundle.getString("extra_title");
            message = bundle.getString("extra_message");
            hint = bundle.getString("extra_input_hint");
            leftText = bundle.getString("extra_left_content");
            rightText = bundle.getString("extra_right_content");
            // Defaults to 3 only when the key is absent. A bundle from DialogArgsBuilder always
            // carries the key, set to 10 unless changed. Without any arguments, maxLines keeps its
            // field default of 0.
            maxLines = bundle.getInt("extra_max_input_line", 3);
        }
    }

    @Override
    protected void initViews(View rootView) {
        // Any click that reaches the outer container dismisses the dialog. This dialog sets no
        // click consumer on its content area.
        View rootContainer = findView(R.id.container);
        rootContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissIfAdded();
            }
        });
        // All lookups must finish before populateViews, which uses every one of these fields.
        this.titleView = findViewIn(rootView, R.id.title);
        this.messageView = findViewIn(rootView, R.id.message);
        this.leftButton = findViewIn(rootView, R.id.left_button);
        this.rightButton = findViewIn(rootView, R.id.right_button);
        this.inputView = findViewIn(rootView, R.id.input);

        populateViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        Looper.getMainLooper();
        // Defers showSoftInput until the main queue has no pending messages. Returning false
        // removes the handler after its single run.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                KeyboardUtil.showSoftInput(activity, inputView);
                return false;
            }
        });
    }

    private void populateViews() {
        titleView.setText(this.title);
        messageView.setText(this.message);
        inputView.setHint(hint);
        leftButton.setText(leftText);
        rightButton.setText(rightText);
        // Limits the input field's line count, for example to 10 for a DialogArgsBuilder bundle
        // with default settings.
        inputView.setMaxLines(maxLines);

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Typing "ok" makes the tag "ok". Empty input sets no tag, so the listener then
                // sees whatever tag the button already held.
                String text = inputView.getText().toString();
                if(!TextUtils.isEmpty(text)){
                    v.setTag(R.id.data, text);
                }
                if(rightListener != null){
                    rightListener.onClick(v);
                }
                // Dismissal follows the listener and is skipped when there is no Dialog.
                if (getDialog() != null) {
                    dismissIfAdded();
                }
            }
        });

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = inputView.getText().toString();
                if(!TextUtils.isEmpty(text)){
                    v.setTag(R.id.data, text);
                }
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
