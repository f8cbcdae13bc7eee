package com.talnodex.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.talnodex.lib.widgets.R;

/**
 * Action sheet built from a caller layout of action rows; at the bottom of the screen and full
 * width when asked, else centred. The caller finds the rows and sets their clicks.
 */
public class OperationDialog extends Dialog {

    public OperationDialog(Context context, @LayoutRes int layoutId, boolean atBottom) {
        super(context, R.style.DialogNoTitle);
        setContentView(layoutId);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null && atBottom) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public View findView(@IdRes int id) {
        return findViewById(id);
    }

    public View getChildView(@IdRes int id) {
        return findViewById(id);
    }

    public void showDialog() {
        if (!isShowing()) {
            show();
        }
    }

    public void dismissDialog() {
        if (isShowing()) {
            dismiss();
        }
    }

    public void destroy() {
        dismissDialog();
    }
}
