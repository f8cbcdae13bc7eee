/*
 * A two-button message dialog whose texts travel in the arguments Bundle. Both factories go
 * through create, initData reads the four strings back, and initViews shows them and wires each
 * button to its own listener. The title view is hidden when the title is null or empty, so the
 * newInstance factory gives a dialog with only a message and buttons. Listeners live in fields,
 * not in the arguments, so a dialog rebuilt by the system starts with none.
 */
package com.talnodex.im.view.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.base.R;
import com.talnodex.lib.common.view.BaseDialogFragment;

/**
 * 消息加左右两个按钮的对话框，可带标题。点击按钮先回调再关闭。
 */
public class MessageWithTwoButtonDialog extends BaseDialogFragment {

    private String title;
    private String message;
    private String leftText;
    private String rightText;

    /**
     * Either listener may be null, and the matching button then only closes the dialog.
     */
    private ViewClickListener leftListener;
    private ViewClickListener rightListener;

    /**
     * 无标题，左右按钮文字由调用方给出
     */
    public static MessageWithTwoButtonDialog newInstance(String message, String leftText, String rightText) {
        return create(null, message, leftText, rightText);
    }

    /**
     * 带标题，左按钮为“取消”
     */
    public static MessageWithTwoButtonDialog createDialog(String title, String message, String rightText) {
        // The cancel label is resolved when createDialog runs and is stored as a plain string, so
        // the Bundle holds the text, not a resource id.
        return create(title, message, StringResources.getString(R.string.cancel), rightText);
    }

    private static MessageWithTwoButtonDialog create(String title, String message, String leftText, String rightText) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_title", title);
        bundle.putString("extra_message", message);
        bundle.putString("extra_left_content", leftText);
        bundle.putString("extra_right_content", rightText);
        MessageWithTwoButtonDialog dialog = new MessageWithTwoButtonDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setLeftListener(ViewClickListener leftListener) {
        this.leftListener = leftListener;
    }

    public void setRightListener(ViewClickListener rightListener) {
        this.rightListener = rightListener;
    }

    /**
     * The three setter pairs (Left/Right, LeftClick/RightClick, First/Second) all write the same
     * two fields, so the last call wins.
     */
    public void setLeftClickListener(ViewClickListener leftListener) {
        setLeftListener(leftListener);
    }

    public void setRightClickListener(ViewClickListener rightListener) {
        setRightListener(rightListener);
    }

    public void setFirstButtonListener(ViewClickListener leftListener) {
        setLeftListener(leftListener);
    }

    public void setSecondButtonListener(ViewClickListener rightListener) {
        setRightListener(rightListener);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_title_message_two_button;
    }

    @Override
    protected void initData() {
        // STYLE_NO_TITLE removes the window's own title bar, and the layout's title view is used
        // instead.
        setStyle(STYLE_NO_TITLE, R.style.dialog_fragment_with_windowSoftInputMode_style);
        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString("extra_title");
            message = bundle.getString("extra_message");
            leftText = bundle.getString("extra_left_content");
            rightText = bundle.getString("extra_right_content");
        }
    }

    @Override
    protected void initViews(View rootView) {
        TextView titleView = findViewIn(rootView, R.id.title);
        TextView messageView = findViewIn(rootView, R.id.message);
        Button leftButton = findViewIn(rootView, R.id.left_button);
        Button rightButton = findViewIn(rootView, R.id.right_button);
        // TextUtils.isEmpty treats null and "" alike, so the null title that newInstance passes
        // hides this view.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        titleView.setText(title);
        messageView.setText(message);
        leftButton.setText(leftText);
        rightButton.setText(rightText);
        // Each handler reads its listener field at click time, so a listener set after the dialog
        // is shown still takes effect.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftListener != null) {
                    leftListener.onClick(v);
                }
                dismissIfAdded();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightListener != null) {
                    rightListener.onClick(v);
                }
                dismissIfAdded();
            }
        });
    }
}
