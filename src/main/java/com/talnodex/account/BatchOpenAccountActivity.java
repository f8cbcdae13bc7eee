/*
 * Screen that collects an account name and password, plus a notify-customer switch, and submits
 * them through BatchOpenAccountPresenter. The presenter fills the account field through
 * fillAccount, supplies preview data for showPreShowMsg, and reports a finished open through
 * onOpenSuccess. Leaving by the cancel button goes through an overridden finish that asks for
 * confirmation first, while success closes directly through superFinish. The preview dialog's hint
 * leads to NotifyPhoneSettingActivity, and a separate link opens CustomerNotifyPhoneActivity.
 */
package com.talnodex.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnodex.StringResources;
import com.talnodex.account.dlg.PreShowMsgDlgFragment;
import com.talnodex.account.entity.PreShowMsgEntity;
import com.talnodex.account.presenter.BatchOpenAccountPresenter;
import com.talnodex.base.ui.BaseActivity;
import com.talnodex.mgm.R;
import com.talnodex.util.SimpleTextWatcher;
import com.talnodex.widget.dialogfragment.listener.ConfirmListener;
import com.talnodex.widget.dialogfragment.helper.DialogShower;

public class BatchOpenAccountActivity extends BaseActivity implements BatchOpenAccountView {

    private BatchOpenAccountPresenter presenter;

    @BindView(R.id.top_left_text)
    TextView tv_left;
    @BindView(R.id.top_activity_name)
    TextView tv_title;
    @BindView(R.id.top_right_text)
    TextView tv_right;
    @BindView(R.id.tv_summary_content)
    TextView tv_summary_content;
    @BindView(R.id.et_account)
    EditText et_account;
    @BindView(R.id.et_password)
    EditText et_password;
    @BindView(R.id.iv_tongzhi_customer_switch)
    ImageView iv_tongzhi_customer_switch;

    // Mirrors the selected state of the notify-customer switch, which starts selected
    private boolean notifyCustomer = true;

    public static void start(Context context) {
        context.startActivity(new Intent(context, BatchOpenAccountActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_open_account);
        ButterKnife.bind(this);

        initViews();
    }

    private void initViews() {
        // The presenter is created before loadAccount runs below, so a fillAccount callback finds
        // the views already bound.
        presenter = new BatchOpenAccountPresenter(this);
        tv_title.setText(R.string.piliangkaitong);
        tv_left.setText(R.string.quxiao);
        tv_right.setText(com.talnodex.api.R.string.queding);
        // Starts selected to match the initial true of notifyCustomer.
        iv_tongzhi_customer_switch.setSelected(true);

        // The summary is first formatted with an empty account, then reformatted with the current
        // text on every change, which also covers text set by fillAccount.
        tv_summary_content.setText(StringResources.format(R.string.shiyongshuoming_piliangkaitong,
                ""));
        et_account.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                tv_summary_content.setText(
                        StringResources.format(R.string.shiyongshuoming_piliangkaitong, s.toString()));
            }
        });

        presenter.loadAccount();
    }

    @OnClick(R.id.iv_tongzhi_customer_switch)
    void onNotifyCustomerSwitchClick(View v) {
        // The new state is the inverse of the view's current selection, and the field keeps a copy
        // so onSaveClick can send it without reading the view.
        notifyCustomer = !v.isSelected();
        v.setSelected(notifyCustomer);
    }

    @OnClick(R.id.top_left_text)
    void onBackClick() {
        finish();
    }

    @OnClick(R.id.tv_pre_show_msg)
    void onPreShowMsgClick() {
        presenter.loadPreShowMsg();
    }

    private void openNotifyPhoneSetting() {
        NotifyPhoneSettingActivity.start(this);
    }

    @OnClick(R.id.iv_password_visible)
    void onPwdEyeClick(View v) {
        boolean visible = !v.isSelected();
        v.setSelected(visible);

        if (visible) {
            et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // Keeps the cursor at the end of the text after the input type changes.
        et_password.setSelection(et_password.getText().length());
    }

    @OnClick(R.id.check_customer_notify_phone)
    void onCheckCustomerNotifyPhoneClick(View v) {
        CustomerNotifyPhoneActivity.start(this);
    }

    /**
     * Every call to finish, including the cancel handler, only shows a discard dialog; the
     * activity actually closes only when the positive button calls superFinish.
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

    /**
     * Calls the base finish directly, skipping the discard dialog; used after confirmation and
     * after a successful open.
     */
    private void superFinish() {
        super.finish();
    }

    @OnClick(R.id.top_right_text)
    void onSaveClick() {
        // The checks run in order and stop at the first failure with a single toast: empty
        // account, empty password, account format, password length, then password format.
        String account = et_account.getText().toString();
        if (TextUtils.isEmpty(account)) {
            showToast(StringResources.format(R.string.qingshuru_,
                    StringResources.getString(R.string.zhanghao)));
            return;
        }

        String password = et_password.getText().toString();
        if (TextUtils.isEmpty(password)) {
            showToast(StringResources.format(R.string.qingshuru_,
                    StringResources.getString(R.string.mima)));
            return;
        }

        // The account must be 4 to 20 ASCII letters, for example abcd passes while abc (too short)
        // and ab12 (digits) fail.
        if (!account.matches("^[A-Za-z]{4,20}$")) {
            showToast(StringResources.getString(R.string.order_account_hint_1));
            return;
        }

        // A short password gets the length message before the pattern check, so abc12 (5
        // characters) gets the minimum-6 tip rather than the format tip.
        if (password.length() < 6) {
            showToast(StringResources.format(R.string.mima_length_tip_,
                    Integer.toString(6)));
            return;
        }

        // Letters and digits only, 6 to 20 long; abc_123 or a 21-character password passes the
        // length check but gets the format message here.
        if (!password.matches("^[A-Za-z0-9]{6,20}$")) {
            showToast(StringResources.getString(R.string.mimageshibuzhengque_qingzhong));
            return;
        }

        presenter.openAccount(account, password, notifyCustomer);
    }

    @Override
    public void onOpenSuccess() {
        showToastRes(R.string.open_order_account_success);
        superFinish();
    }

    @Override
    public void showPreShowMsg(PreShowMsgEntity entity) {
        PreShowMsgDlgFragment.showDialog(getSupportFragmentManager(), entity, new PreShowMsgDlgFragment.OnHintClickListener() {
            @Override
            public void onHintClick() {
                openNotifyPhoneSetting();
            }
        });
    }

    @Override
    public void fillAccount(String account) {
        // The null check covers a callback that arrives after the views are unbound. A non-empty
        // account is shown with the field disabled so it cannot be edited, while an empty or null
        // one leaves the field editable.
        if (et_account != null) {
            if (!TextUtils.isEmpty(account)) {
                et_account.setEnabled(false);
                et_account.setText(account);
            } else {
                et_account.setEnabled(true);
            }
        }
    }
}
