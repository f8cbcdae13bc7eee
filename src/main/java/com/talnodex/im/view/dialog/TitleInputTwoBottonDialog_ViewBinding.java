/*
 * ButterKnife view binder for TitleInputTwoBottonDialog. The constructor assigns the title, input
 * field and both buttons from the inflated root, and unbind nulls them and drops the target.
 */
package com.talnodex.im.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.api.R;

public class TitleInputTwoBottonDialog_ViewBinding<T extends TitleInputTwoBottonDialog> implements Unbinder {
    protected T target;

    @UiThread
    public TitleInputTwoBottonDialog_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if the view is missing or of a different type. The ids span two R
        // classes and must stay in step with the dialog's @BindView ids.
        target.mTitleView = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleView'", TextView.class);
        target.mInputEditText = Utils.findRequiredViewAsType(source, com.talnodex.mgm.R.id.et_input_text, "field 'mInputEditText'", EditText.class);
        target.mLeftButton = Utils.findRequiredViewAsType(source, com.talnodex.mgm.R.id.tv_left_button, "field 'mLeftButton'", TextView.class);
        target.mRightButton = Utils.findRequiredViewAsType(source, com.talnodex.mgm.R.id.tv_right_button, "field 'mRightButton'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // Unbinding twice throws, since the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTitleView = null;
        target.mInputEditText = null;
        target.mLeftButton = null;
        target.mRightButton = null;

        this.target = null;
    }
}
