/*
 * Reuses the one-button dialog's arguments, button handling and callback, and changes only the
 * layout returned by getLayoutId, which must keep the ids the parent looks up.
 */
package com.talnodex.widget.dialogfragment;

import com.talnodex.lib.widgets.R;

/**
 * One-button message dialog whose content scrolls, for texts longer than the screen.
 */
public class DialogSingleConfirmLongContentFragment extends DialogSingleConfirmFragment {

    /**
     * buildArgs keeps the keys in step with the inherited onCreateView.
     */
    public static DialogSingleConfirmLongContentFragment newInstance(String title, CharSequence content, String btnText) {
        DialogSingleConfirmLongContentFragment fragment = new DialogSingleConfirmLongContentFragment();
        fragment.setArguments(buildArgs(title, content, btnText));
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_single_confirm_long_content;
    }
}
