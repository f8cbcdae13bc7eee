/*
 * Connects a phone-number change screen's layout to its activity. The constructor looks up seven
 * views in source by id and stores them in the target's fields, then routes clicks on five views,
 * one of which has no field, to target.onViewClicked(View). unbind undoes both steps by nulling
 * those fields and detaching each listener it attached. Build the object once, after a layout
 * holding all these ids exists, and call unbind at most once, both on the UI thread.
 */
package com.talnodex.usercenter.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

/**
 * The target field doubles as the bound flag: it is set in the constructor and cleared as the last
 * step of unbind.
 */
public class ChangePhoneNumberActivity_ViewBinding<T extends ChangePhoneNumberActivity> implements Unbinder {
    protected T target;

    /**
     * These references exist so unbind can detach listeners without the target's fields, which it
     * nulls first, and they are the only way it reaches top_left_text.
     */
    private View viewTopLeftText;
    private View viewBtnFinish;
    private View viewTvVerifyCode;
    private View viewIvImgVerifyCode;
    private View viewTvRequestVerifyCode;

    @UiThread
    public ChangePhoneNumberActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.etImgVerifyCode = Utils.findRequiredViewAsType(source, R.id.et_img_verify_code, "field 'etImgVerifyCode'", EditText.class);
        View view = Utils.findRequiredView(source, R.id.iv_img_verify_code, "field 'ivImgVerifyCode' and method 'onViewClicked'");
        target.ivImgVerifyCode = Utils.castView(view, R.id.iv_img_verify_code, "field 'ivImgVerifyCode'", ImageView.class);
        viewIvImgVerifyCode = view;
        // All five listeners call the same handler, so onViewClicked must tell the views apart by
        // v's id; the debouncing listener drops clicks that arrive before it re-enables on the
        // main thread.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.etPhoneNumbers = Utils.findRequiredViewAsType(source, R.id.et_phone_number, "field 'etPhoneNumbers'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_request_verify_code, "field 'tvRequestVerifyCode' and method 'onViewClicked'");
        target.tvRequestVerifyCode = Utils.castView(view, R.id.tv_request_verify_code, "field 'tvRequestVerifyCode'", TextView.class);
        viewTvRequestVerifyCode = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_finish, "field 'btn_finish' and method 'onViewClicked'");
        target.btn_finish = Utils.castView(view, R.id.btn_finish, "field 'btn_finish'", Button.class);
        viewBtnFinish = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_verify_code, "field 'tvVerifyCode' and method 'onViewClicked'");
        target.tvVerifyCode = Utils.castView(view, R.id.tv_verify_code, "field 'tvVerifyCode'", TextView.class);
        viewTvVerifyCode = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.etVerifyCode = Utils.findRequiredViewAsType(source, R.id.et_verify_code, "field 'etVerifyCode'", EditText.class);
        // Only a click handler is bound here; the activity keeps no field for top_left_text.
        view = Utils.findRequiredView(source, R.id.top_left_text, "method 'onViewClicked'");
        viewTopLeftText = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A constructed binding always has a non-null target, so only a second unbind reaches this
        // throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.etImgVerifyCode = null;
        target.ivImgVerifyCode = null;
        target.etPhoneNumbers = null;
        target.tvRequestVerifyCode = null;
        target.btn_finish = null;
        target.tvVerifyCode = null;
        target.etVerifyCode = null;

        // The anonymous listeners capture target, so detaching them stops these views from keeping
        // the activity reachable.
        viewIvImgVerifyCode.setOnClickListener(null);
        viewIvImgVerifyCode = null;
        viewTvRequestVerifyCode.setOnClickListener(null);
        viewTvRequestVerifyCode = null;
        viewBtnFinish.setOnClickListener(null);
        viewBtnFinish = null;
        viewTvVerifyCode.setOnClickListener(null);
        viewTvVerifyCode = null;
        viewTopLeftText.setOnClickListener(null);
        viewTopLeftText = null;

        this.target = null;
    }
}
