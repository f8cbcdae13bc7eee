/*
 * Screen that lists bound accounts and lets the user switch to another one, unbind one after
 * confirmation, or add one through the phone-and-password login screen. A SwitchUserPresenter
 * created in initData does the work and reports back through the SwitchUserSettingView callbacks,
 * which refill switchUsers and the adapter together. Row clicks and delete clicks hand back
 * positions that are used as indexes into switchUsers, so that list and the adapter's items must
 * stay in the same order. When an add returns with data, the list is reloaded.
 */
package com.talnodex.account.switchuser.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnodex.StringResources;
import com.talnodex.account.switchuser.entity.SwitchUserEntity;
import com.talnodex.account.switchuser.presenter.SwitchUserPresenter;
import com.talnodex.account.switchuser.ui.SwitchUserSettingView;
import com.talnodex.account.switchuser.ui.adapter.SwitchUserSettingAdapter;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.mgm.R;
import com.talnodex.user.page.login.loginByPhoneNumber.CheckPhoneNumberAndPasswordActivity;
import com.talnodex.widget.dialog.ConfirmDialog2;
import com.talnodex.widget.dialog.TipsDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the bound accounts and lets the user switch to, unbind or add one.
 */
public class SwitchUserSettingActivity extends BaseActivity implements SwitchUserSettingView {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.add_switch_user)
    LinearLayout addSwitchUser;
    @BindView(R.id.limit_tips)
    TextView limitTips;
    @BindView(R.id.top_left_text)
    TextView topLeftText;
    @BindView(R.id.top_activity_name)
    TextView topActivityName;
    @BindView(R.id.top_container)
    RelativeLayout topContainer;
    @BindView(R.id.tips)
    ImageView tips;

    /**
     * Created in initData. initView, both row listeners, onActivityResult and onResume all call
     * it, so none of them work until initData has run.
     */
    private SwitchUserPresenter presenter;
    private SwitchUserSettingAdapter adapter;
    /**
     * Copy of the last list passed to showSwitchUsers. Adapter click positions are used as indexes
     * into it, so it must mirror the adapter's rows.
     */
    private List<SwitchUserEntity> switchUsers = new ArrayList<>();

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_switch_user_setting);
        ButterKnife.bind(this);
        adapter = new SwitchUserSettingAdapter(this);
        // The position is looked up in switchUsers, not in the adapter, and tapping the current
        // account's row is ignored.
        adapter.setOnItemClickListener(position -> {
            if (!switchUsers.get(position).isCurrentUser()) {
                //当不是当前用户是才可以切换
                presenter.selectUser(SwitchUserSettingActivity.this, switchUsers.get(position));
            }
        });
        // Unbinding always goes through a confirm dialog built from a fixed message and the
        // quedingjiechubangdingma string. Cancelling does nothing; only the confirm button reaches
        // presenter.deleteUser.
        adapter.setOnDeleteClickListener(position -> {
            ConfirmDialog2 dialog = new ConfirmDialog2(SwitchUserSettingActivity.this, "仅删除登录数据，不会删除任何业务数据", StringResources.getString(R.string.quedingjiechubangdingma));
            dialog.setCancelText(StringResources.getString(R.string.quxiao));
            dialog.setConfirmText(R.string.jiechubangding);
            dialog.setOnConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry is read when confirm is pressed, not when the dialog opened, so it
                    // is whatever sits at that position at that moment.
                    presenter.deleteUser(switchUsers.get(position));
                }
            });
            dialog.show();
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        presenter = new SwitchUserPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        // Loads the list as soon as the view is set up; this needs the presenter created in
        // initData.
        presenter.loadUserList(true);
    }

    /**
     * This callback, dismissLoading and showToast go through uiHelper.post instead of touching the
     * UI inline.
     */
    @Override
    public void showLoading() {
        uiHelper.post(() -> showProgress());
    }

    @Override
    public void dismissLoading() {
        uiHelper.post(() -> dismissProgress());
    }

    @Override
    public void showToast(String msg) {
        uiHelper.post(() -> ToastUtils.show(SwitchUserSettingActivity.this, msg));
    }

    @Override
    public void showSwitchUsers(List<SwitchUserEntity> data) {
        // Unlike the other callbacks, this one runs inline. The data is copied into switchUsers
        // first, then the adapter is emptied and refilled from that same list, which keeps click
        // positions aligned with the rows.
        this.switchUsers.clear();
        this.switchUsers.addAll(data);
        this.adapter.clearItems();
        this.adapter.addItems(switchUsers);
        recyclerView.postInvalidate();
    }

    @Override
    public void refreshList() {
        // Redraws the rows from the adapter's current items without reloading anything;
        // switchUsers is left unchanged.
        uiHelper.post(() -> adapter.notifyDataSetChanged());
    }

    @OnClick({R.id.top_left_text, R.id.tips, R.id.add_switch_user})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_left_text:
                finish();
                break;
            case R.id.tips:
                showTipsDialog();
                break;
            // Opens the login screen with switch_flag set to true. Request code 1 is the value
            // onActivityResult checks for.
            case R.id.add_switch_user:
                Intent intent = new Intent();
                intent.setClass(this, CheckPhoneNumberAndPasswordActivity.class);
                intent.putExtra("switch_flag", true);
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    public void setLimitMode(boolean limitMode) {
        // Exactly one of the add entry and the limit hint is visible. True hides the add entry and
        // shows the hint; false does the reverse.
        addSwitchUser.setVisibility(limitMode ? View.GONE : View.VISIBLE);
        limitTips.setVisibility(limitMode ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with a returned intent counts as a successful add. resultCode is not
        // consulted, and a null intent is ignored without feedback. On success the list is
        // reloaded so the new account appears.
        if (requestCode == 1 && data != null) {
            ToastUtils.show(this, StringResources.getString(R.string.tianjiachenggong));
            presenter.loadUserList(true);
        }
    }

    /**
     * Help dialog built entirely from resources; it returns nothing and has no listener.
     */
    private void showTipsDialog() {
        TipsDialog tipsDialog = new TipsDialog(this);
        tipsDialog.setTitleRes(R.string.wenxintishi);
        tipsDialog.setImageRes(R.drawable.switch_user_setting_tips);
        tipsDialog.setContentRes(R.string.bangdingduozhanghaohouninkeyizaiwodeyemian);
        tipsDialog.setButtonTextRes(R.string.wozhidaole);
        tipsDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just the first display of the screen.
        presenter.logGroups();
    }
}
