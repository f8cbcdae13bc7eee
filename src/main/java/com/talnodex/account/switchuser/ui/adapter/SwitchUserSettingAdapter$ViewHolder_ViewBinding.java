/*
 * Fills the five view fields of a SwitchUserSettingAdapter row holder from the row's view, and
 * clears them again on unbind. name and info are resolved through the com.talnodex.api and
 * com.talnodex R classes, matching the ids that the holder's annotations use.
 */
package com.talnodex.account.switchuser.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class SwitchUserSettingAdapter$ViewHolder_ViewBinding<T extends SwitchUserSettingAdapter.ViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public SwitchUserSettingAdapter$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.head = Utils.findRequiredViewAsType(source, R.id.head, "field 'head'", ImageView.class);
        target.currentMark = Utils.findRequiredViewAsType(source, R.id.current_mark, "field 'currentMark'", ImageView.class);
        target.delete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'delete'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, com.talnodex.api.R.id.name, "field 'name'", TextView.class);
        target.info = Utils.findRequiredViewAsType(source, com.talnodex.R.id.info, "field 'info'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target is set to null at the end of the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.head = null;
        target.currentMark = null;
        target.delete = null;
        target.name = null;
        target.info = null;

        this.target = null;
    }
}
