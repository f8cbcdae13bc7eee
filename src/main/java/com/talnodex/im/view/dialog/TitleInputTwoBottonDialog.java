/*
 * Dialog with a title, one text field and two buttons, filled from the "extra_title",
 * "extra_input_hint", "extra_left_content" and "extra_right_content" arguments. Views are bound
 * with ButterKnife in initViews. onResume opens the soft keyboard once the main thread is idle.
 * Each button passes the typed text to its listener through a view tag before the dialog closes.
 */
package com.talnodex.im.view.dialog;

import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnodex.lib.common.view.BaseDialogFragment;
import com.talnodex.mgm.R;
import com.talnodex.util.KeyboardUtil;

/**
 * 输入框对话框
 */

public class TitleInputTwoBottonDialog extends BaseDialogFragment {

    /**
     * Package-visible so the generated ViewBinding can assign these fields.
     */
    @BindView(com.talnodex.api.R.id.tv_title)
    TextView mTitleView;

    @BindView(R.id.et_input_text)
    EditText mInputEditText;

    @BindView(R.id.tv_left_button)
    TextView mLeftButton;

    @BindView(R.id.tv_right_button)
    TextView mRightButton;

    private String title;

    private String hint;

    private String leftText;

    private String rightText;

    private ViewClickListener leftListener;

    private ViewClickListener rightListener;

    public static TitleInputTwoBottonDialog newInstance(Bundle bundle){
        TitleInputTwoBottonDialog dialog = new TitleInputTwoBottonDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialogfragment_title_input_two_button;
    }

    public void setRightListener(ViewClickListener rightListener) {
        this.rightListener = rightListener;
    }

    @Override
    protected void initData() {
        setStyle(STYLE_NO_TITLE, com.talnodex.api.R.style.dialog_fragment_with_windowSoftInputMode_style);
        Bundle bundle = getArguments();
        if(bundle != null){
            title = bundle.getString("extra_title");
            hint = bundle.getString("extra_input_hint");
            leftText = bundle.getString("extra_left_content");
            rightText = bundle.getString("extra_right_content");
        }
    }

    @Override
    protected void initViews(View rootView) {
        // Binding must come before populateViews, which dereferences every bound field.
        ButterKnife.bind(this, rootView);
        View rootContainer = findView(com.talnodex.api.R.id.container);
        rootContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissIfAdded();
            }
        });

        populateViews();

    }

    @Override
    public void onResume() {
        super.onResume();
        Looper.getMainLooper();
        // onResume runs on the main thread, so myQueue is the main queue. This defers
        // showSoftInput until the queue has no pending messages. Returning false removes the
        // handler after its single run.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                KeyboardUtil.showSoftInput(activity, mInputEditText);
                return false;
            }
        });
    }

    private void populateViews() {
        mTitleView.setText(this.title);

        mInputEditText.setHint(hint);

        mLeftButton.setText(leftText);
        mRightButton.setText(rightText);

        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed text reaches the listener as the R.id.data tag on the clicked button,
                // so typing "abc" sets the tag to "abc". Empty input sets no tag, so the listener
                // sees whatever tag the button already had, which is null on a fresh view.
                String text = mInputEditText.getText().toString();
                if(!TextUtils.isEmpty(text)){
                    v.setTag(R.id.data, text);
                }
                if(rightListener != null){
                    rightListener.onClick(v);
                }
                // The listener runs first. The dialog is then dismissed only if it still has a
                // Dialog.
                if (getDialog() != null) {
                    dismissIfAdded();
                }
            }
        });

        mLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same tag handoff as the right button, followed by leftListener.
                String text = mInputEditText.getText().toString();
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
