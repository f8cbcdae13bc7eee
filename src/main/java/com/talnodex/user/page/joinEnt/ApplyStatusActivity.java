/*
 * Shows the outcome of a join application for the guest's phone and enterprise code and decides
 * where the single action button leads. loadStatus runs on open and on each refresh. showStatus
 * keeps the reply in apply and records in the guest info whether it was rejected, and onClick
 * reads both to choose the next page. With no reply, or a pending one, the button returns to the
 * welcome page; a rejected one reopens code entry and an approved one opens password login.
 */
package com.talnodex.user.page.joinEnt;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.mgm.R;
import com.talnodex.user.base.UserBaseActivity;
import com.talnodex.user.data.entity.GuestInfo;
import com.talnodex.user.data.entity.JoinApplyEntity;
import com.talnodex.user.navigation.UserNavigator;
import com.talnodex.user.request.api.GuestRequest;

/**
 * 加入企业的申请状态：等待审核时可刷新；通过后去登录；被拒绝后可重新输入企业码申请
 */
public class ApplyStatusActivity extends UserBaseActivity implements View.OnClickListener {

    private TextView tvEntCode;
    private TextView tvStatus;
    private TextView tvApplyInfo;
    private Button btAction;
    private GuestInfo guest;
    private JoinApplyEntity apply;

    @Override
    protected void initialize() {
        setContentView(R.layout.activity_apply_status);
        tvEntCode = (TextView) findViewById(R.id.tv_ent_code);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        tvApplyInfo = (TextView) findViewById(R.id.tv_apply_info);
        btAction = (Button) findViewById(R.id.bt_action);
        btAction.setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_refresh).setOnClickListener(this);
    }

    @Override
    protected void bindData() {
        guest = GuestInfo.getGuest();
        tvEntCode.setText(guest.getEntCode());
        loadStatus();
    }

    private void loadStatus() {
        showLoading();
        GuestRequest.queryApplyStatus(this, guest.getPhoneNumber(), guest.getEntCode(), new DataCallback<JoinApplyEntity>() {
            @Override
            public void onSuccess(JoinApplyEntity data) {
                dismissLoading();
                showStatus(data);
            }

            @Override
            public void onFailure(int code, String message) {
                dismissLoading();
                showStatus(null);
                showAlertMessage(message);
            }
        });
    }

    void showStatus(JoinApplyEntity data) {
        // Stored before the liveness check, so onClick sees the latest reply even when the views
        // are not updated; a failed load stores null.
        apply = data;
        if (!isActivityAlive()) {
            return;
        }
        if (data == null) {
            // A failed load clears both texts, so no earlier status stays beside the home button.
            tvStatus.setText("");
            tvApplyInfo.setText("");
            btAction.setText(R.string.fanhuishouye);
            return;
        }
        // Kept in the guest info, which onClick reads; any state other than "-2" sets the flag to
        // false.
        guest.setApplyRejected(JoinApplyEntity.STATE_REJECTED.equals(data.state));
        tvApplyInfo.setText(StringResources.getString(R.string.shenqingren_) + data.userName + "  " + data.telPhone);
        // Pending is tested first: a state such as "1" is neither approved nor rejected, so it
        // shows the waiting text.
        if (data.isNotProcessed()) {
            tvStatus.setText(R.string.dengdaiguanliyuanshenhe);
            btAction.setText(R.string.fanhuishouye);
        } else if (guest.isApplyRejected()) {
            tvStatus.setText(String.format(StringResources.getString(R.string.shenqingbeijujue_), nameOf(data)));
            btAction.setText(R.string.chongxinshenqing);
        } else {
            tvStatus.setText(String.format(StringResources.getString(R.string.shenqingyitongguo_), nameOf(data)));
            btAction.setText(R.string.qudenglu);
        }
    }

    private static String nameOf(JoinApplyEntity data) {
        // A missing administrator name becomes an empty string, so the formatted text never shows
        // "null".
        return data.operationAdminName == null ? "" : data.operationAdminName;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_back) {
            finish();
        } else if (id == R.id.tv_refresh) {
            loadStatus();
        } else if (id == R.id.bt_action) {
            // Follows the same order as showStatus, so each destination matches the label the
            // button shows.
            if (apply == null || apply.isNotProcessed()) {
                UserNavigator.openWelcome(activity);
            } else if (guest.isApplyRejected()) {
                UserNavigator.openInputEntCode(activity, guest.getPhoneNumber());
            } else {
                UserNavigator.openLoginByPhonePassword(activity, guest.getPhoneNumber());
            }
            // The page closes after every choice of destination.
            finish();
        }
    }
}
