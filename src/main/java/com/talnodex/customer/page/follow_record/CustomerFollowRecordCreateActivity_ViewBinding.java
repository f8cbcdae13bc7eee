/*
 * Binds the views of CustomerFollowRecordCreateActivity's layout to its fields and sends clicks on
 * the voice icon, save, back and type views to the activity's single onClick method, under
 * ButterKnife's Unbinder contract. The constructor must run after the layout is in place on the
 * source view, because every lookup is required: ButterKnife's findRequiredView throws when an id
 * is missing, and the quoted field or method description is what its error message names. unbind
 * undoes the work by nulling the fields and removing the listeners, and it may be called only
 * once.
 */
package com.talnodex.customer.page.follow_record;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.im.view.widget.VoiceInputView;
import com.talnodex.mgm.R;
import com.talnodex.report.view.ListViewForScrollView;

public class CustomerFollowRecordCreateActivity_ViewBinding<T extends CustomerFollowRecordCreateActivity>
        implements Unbinder {
    /**
     * Cleared in unbind; a null value marks bindings that were already released.
     */
    protected T target;
    /**
     * References to the four clickable views are kept only so unbind can remove their listeners;
     * views bound only to a field need no such reference.
     */
    private View ivVoiceView;
    private View tvSaveView;
    private View tvBackView;
    private View llTypeView;

    @UiThread
    public CustomerFollowRecordCreateActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.rlRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'rlRoot'", LinearLayout.class);
        target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
        target.etTitle = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'etTitle'", EditText.class);
        target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'",
                EditText.class);
        // Lookup and cast are split for views that get both a field and a listener. The raw View
        // is kept for the listener and for unbind, and the cast value goes into the field.
        View view_iv_voice = Utils.findRequiredView(source, R.id.iv_voice, "field 'ivVoice' and " +
                "method 'onClick'");
        target.ivVoice = Utils.castView(view_iv_voice, R.id.iv_voice, "field 'ivVoice'", ImageView.class);
        ivVoiceView = view_iv_voice;
        // DebouncingOnClickListener ignores clicks that arrive while an earlier debounced click is
        // still being handled, so a double tap reaches onClick once.
        view_iv_voice.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.viVoiceInput = Utils.findRequiredViewAsType(source, R.id.vi_voice_input, "field 'viVoiceInput'",
                VoiceInputView.class);
        target.flVoiceInputContainer = Utils.findRequiredViewAsType(source, R.id.fl_voice_input_container,
                "field 'flVoiceInputContainer'", FrameLayout.class);
        View view_tv_save = Utils.findRequiredView(source, R.id.tv_save, "field 'tvSave' and method 'onClick'");
        target.tvSave = Utils.castView(view_tv_save, R.id.tv_save, "field 'tvSave'", TextView.class);
        tvSaveView = view_tv_save;
        view_tv_save.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.rlSelectImg = Utils.findRequiredViewAsType(source, R.id.select_img, "field 'rlSelectImg'",
                RelativeLayout.class);
        target.rlSelectExtra = Utils.findRequiredViewAsType(source, R.id.select_extra, "field 'rlSelectExtra'",
                RelativeLayout.class);
        target.imgContainer = Utils.findRequiredViewAsType(source, R.id.img_container, "field 'imgContainer'",
                RecyclerView.class);
        // These two are bound as plain View, so no cast type is checked.
        target.imgBottomLine = Utils.findRequiredView(source, R.id.img_bottom_line, "field 'imgBottomLine'");
        target.extraBottomLine = Utils.findRequiredView(source, R.id.extra_bottom_line, "field " +
                "'extraBottomLine'");
        target.attachmentListview = Utils.findRequiredViewAsType(source, R.id.attachment_listview, "field " +
                "'attachmentListview'", ListViewForScrollView.class);
        // The back and type views have no field on the activity; only their listener is bound,
        // which is why the description names only the method.
        View view_tv_back = Utils.findRequiredView(source, R.id.tv_back, "method 'onClick'");
        tvBackView = view_tv_back;
        view_tv_back.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        View view_ll_type = Utils.findRequiredView(source, R.id.ll_type, "method 'onClick'");
        llTypeView = view_ll_type;
        view_ll_type.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws here instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rlRoot = null;
        target.tvType = null;
        target.etTitle = null;
        target.etContent = null;
        target.ivVoice = null;
        target.viVoiceInput = null;
        target.flVoiceInputContainer = null;
        target.tvSave = null;
        target.rlSelectImg = null;
        target.rlSelectExtra = null;
        target.imgContainer = null;
        target.imgBottomLine = null;
        target.extraBottomLine = null;
        target.attachmentListview = null;

        // Removing the listeners stops the anonymous classes, which capture target, from keeping
        // the activity reachable through its views.
        ivVoiceView.setOnClickListener(null);
        ivVoiceView = null;
        tvSaveView.setOnClickListener(null);
        tvSaveView = null;
        tvBackView.setOnClickListener(null);
        tvBackView = null;
        llTypeView.setOnClickListener(null);
        llTypeView = null;

        // Cleared last, so the null check above can detect a repeated unbind.
        this.target = null;
    }
}
