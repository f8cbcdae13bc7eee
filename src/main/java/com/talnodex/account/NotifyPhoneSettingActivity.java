/*
 * Form for a company name, contact and phone, with a live sample message built from them. The
 * presenter saves the three values and answers with onSettingSaved. That callback posts the
 * resulting PreShowMsgEntity on the default EventBus and closes the screen. Ordinary finish calls
 * ask for confirmation first, and only superFinish closes without it.
 */
package com.talnodex.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnodex.StringResources;
import com.talnodex.account.entity.PreShowMsgEntity;
import com.talnodex.account.presenter.NotifyPhoneSettingPresenter;
import com.talnodex.base.ui.BaseActivity;
import com.talnodex.mgm.R;
import com.talnodex.util.SimpleTextWatcher;
import com.talnodex.widget.dialogfragment.listener.ConfirmListener;
import com.talnodex.widget.dialogfragment.helper.DialogShower;

import de.greenrobot.event.EventBus;

public class NotifyPhoneSettingActivity extends BaseActivity implements NotifyPhoneSettingView {

    private NotifyPhoneSettingPresenter presenter;

    @BindView(R.id.top_left_text)
    TextView tv_left;
    @BindView(R.id.top_right_text)
    TextView tv_right;
    @BindView(R.id.top_activity_name)
    TextView tv_title;
    @BindView(R.id.et_company_name)
    EditText et_company_name;
    @BindView(R.id.et_contact)
    EditText et_contact;
    @BindView(R.id.et_phone)
    EditText et_phone;
    @BindView(R.id.msg_sample)
    TextView msg_sample;

    public static void start(Context context) {
        context.startActivity(new Intent(context, NotifyPhoneSettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_phone_setting);
        ButterKnife.bind(this);

        initView();
    }

    private void initView() {
        presenter = new NotifyPhoneSettingPresenter(this);
        tv_title.setText(R.string.kaitongzhanghaoduanxintongzhishezhi);
        tv_left.setText(R.string.quxiao);
        tv_right.setText(R.string.baocun);

        bindSampleWatcher();
    }

    private void bindSampleWatcher() {
        // One watcher is shared by all three fields and rebuilds the sample from all three current
        // texts on any change, so editing order does not matter; the sample stays as laid out
        // until the first edit.
        SimpleTextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                msg_sample.setText(StringResources.format(R.string.duanxinshili_1,
                        et_company_name.getText().toString(),
                        et_contact.getText().toString(),
                        et_phone.getText().toString()));
            }
        };

        et_company_name.addTextChangedListener(watcher);
        et_contact.addTextChangedListener(watcher);
        et_phone.addTextChangedListener(watcher);
    }

    @OnClick(R.id.top_left_text)
    void onBackClick() {
        finish();
    }

    /**
     * Cancel lands here too; the activity closes only when the positive button of the discard
     * dialog runs superFinish.
     */
    @Override
    public void finish() {
        DialogShower.showConfirmDialog(getSupportFragmentManager(),
                StringResources.getString(R.string.fangqixiugai),
                StringResources.getString(R.string.fangqi),
                StringResources.getString(R.string.quxiao), new ConfirmListener() {
                    @Override
                    public void onNegative() {

                    }

                    @Override
                    public void onPositive() {
                        superFinish();
                    }
                });
    }

    private void superFinish() {
        super.finish();
    }

    @OnClick(R.id.top_right_text)
    void onSaveClick() {
        // Company and contact are trimmed, so input of only spaces counts as empty.
        String companyName = et_company_name.getText().toString().trim();
        if (TextUtils.isEmpty(companyName)) {
            showToast(StringResources.format(R.string.qingshuru_,
                    StringResources.getString(R.string.gongsimingcheng)));
            return;
        }

        String contact = et_contact.getText().toString().trim();
        if (TextUtils.isEmpty(contact)) {
            showToast(StringResources.format(R.string.qingshuru_,
                    StringResources.getString(R.string.lianxiren)));
            return;
        }

        // The phone is not trimmed, so any surrounding space makes the pattern check below fail.
        String phone = et_phone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast(StringResources.format(R.string.qingshuru_,
                    StringResources.getString(R.string.dianhua)));
            return;
        }

        // Exactly 11 ASCII digits: 13800138000 passes, while a 10-digit number or one with a dash
        // is rejected.
        if (!phone.matches("^[0-9]{11}$")) {
            showToast(StringResources.getString(R.string.shoujihaomacuowu));
            return;
        }

        presenter.save(companyName, contact, phone);
    }

    @Override
    public void onSettingSaved(PreShowMsgEntity entity) {
        showToastRes(R.string.open_order_account_success);
        // Posted before the screen closes, so subscribers receive the saved message data.
        EventBus.getDefault().post(entity);
        superFinish();
    }
}
