/*
 * A loading dialog built from an arguments Bundle. initData sets a no-title style with theme 0,
 * which selects the default theme for that style, and initViews copies the Bundle's message into
 * the text view.
 */
package com.talnodex.im.view.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talnodex.lib.common.view.BaseDialogFragment;
import com.talnodex.mgm.R;

/**
 * 等待对话框，显示 DialogArgsBuilder 的 extra_message
 */
public class ProgressDialogFragment extends BaseDialogFragment {

    public static ProgressDialogFragment newInstance(Bundle bundle) {
        ProgressDialogFragment dialog = new ProgressDialogFragment();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_loading;
    }

    @Override
    protected void initViews(View view) {
        String message = getArguments() != null ? getArguments().getString("extra_message") : null;
        // A null or empty message, or no arguments at all, leaves the layout's own text in place.
        if (!TextUtils.isEmpty(message)) {
            ((TextView) view.findViewById(R.id.tv_message)).setText(message);
        }
    }

    @Override
    protected void initData() {
        setStyle(STYLE_NO_TITLE, 0);
    }
}
