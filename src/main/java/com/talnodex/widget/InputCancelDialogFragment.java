package com.talnodex.widget;

/**
 * Asks for the reason of a refusal; without a given title it shows "请输入拒绝理由".
 */
public class InputCancelDialogFragment extends InputDialogFragment {

    public static InputCancelDialogFragment newInstance(String title) {
        InputCancelDialogFragment fragment = new InputCancelDialogFragment();
        fragment.setArguments(buildArgs(title));
        return fragment;
    }

    @Override
    protected String getDefaultTitle() {
        return getString(com.talnodex.lib.widgets.R.string.qingshurujujueliyou);
    }
}
