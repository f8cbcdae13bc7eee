/*
 * ButterKnife view binder for TitleContentCloseButtonDialog. The constructor fills the dialog's
 * three view fields from the inflated root, and unbind clears them along with the target.
 */
package com.talnodex.im.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.api.R;

public class TitleContentCloseButtonDialog_ViewBinding<T extends TitleContentCloseButtonDialog> implements Unbinder {
    protected T target;

    @UiThread
    public TitleContentCloseButtonDialog_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when a view with this id is missing or has another type,
        // naming the field in the message. The ids span two R classes and must match the dialog's
        // @BindView ids.
        target.mTitleView = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleView'", TextView.class);
        target.tvContent = Utils.findRequiredViewAsType(source, com.talnodex.mgm.R.id.tv_content, "field 'tvContent'", TextView.class);
        target.closeIcon = Utils.findRequiredViewAsType(source, R.id.close_icon, "field 'closeIcon'", ImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTitleView = null;
        target.tvContent = null;
        target.closeIcon = null;

        this.target = null;
    }
}
