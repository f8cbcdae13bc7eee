/*
 * Connects SwitchUserSettingActivity's view fields to the views in its layout and wires the three
 * clickable ones to its onClick. The constructor fills every field at once. unbind later clears
 * the fields, detaches the click listeners and drops the target, and a second call to unbind
 * throws.
 */
package com.talnodex.account.switchuser.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class SwitchUserSettingActivity_ViewBinding<T extends SwitchUserSettingActivity> implements Unbinder {
    protected T target;

    /**
     * These three are kept only so that unbind can remove the click listeners set on them.
     */
    private View viewTopLeftText;
    private View viewAddSwitchUser;
    private View viewTips;

    @UiThread
    public SwitchUserSettingActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with an error naming the described field and method if the id is
        // absent from source. castView then checks the view's type.
        view = Utils.findRequiredView(source, R.id.top_left_text, "field 'topLeftText' and method 'onClick'");
        target.topLeftText = Utils.castView(view, R.id.top_left_text, "field 'topLeftText'", TextView.class);
        viewTopLeftText = view;
        // DebouncingOnClickListener ignores taps that arrive in quick succession, then forwards to
        // the activity's onClick, which switches on the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Views without a click handler are found and cast in a single step.
        target.topActivityName = Utils.findRequiredViewAsType(source, R.id.top_activity_name, "field 'topActivityName'", TextView.class);
        target.topContainer = Utils.findRequiredViewAsType(source, R.id.top_container, "field 'topContainer'", RelativeLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.add_switch_user, "field 'addSwitchUser' and method 'onClick'");
        target.addSwitchUser = Utils.castView(view, R.id.add_switch_user, "field 'addSwitchUser'", LinearLayout.class);
        viewAddSwitchUser = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.limitTips = Utils.findRequiredViewAsType(source, R.id.limit_tips, "field 'limitTips'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tips, "field 'tips' and method 'onClick'");
        target.tips = Utils.castView(view, R.id.tips, "field 'tips'", ImageView.class);
        viewTips = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // target doubles as the bound flag: null means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.topLeftText = null;
        target.topActivityName = null;
        target.topContainer = null;
        target.recyclerView = null;
        target.addSwitchUser = null;
        target.limitTips = null;
        target.tips = null;

        // The listeners are removed so these views no longer hold references back to the target.
        viewTopLeftText.setOnClickListener(null);
        viewTopLeftText = null;
        viewAddSwitchUser.setOnClickListener(null);
        viewAddSwitchUser = null;
        viewTips.setOnClickListener(null);
        viewTips = null;

        this.target = null;
    }
}
