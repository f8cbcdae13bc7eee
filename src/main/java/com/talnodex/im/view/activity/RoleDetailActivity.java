/*
 * Shows the roles for a contact role code in a native list and an embedded web page, and lets the
 * user edit them. start passes the code and the role list as extras. initData reads them and
 * creates a ContactRolePresenter, which must exist before initView asks it to check the code. The
 * presenter reports back through setRightVisible and showError. The edit button opens
 * RoleEditActivity with request 1, and a matching result replaces the roles and reloads the web
 * page.
 */
package com.talnodex.im.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnodex.StringResources;
import com.talnodex.config.AppConfig;
import com.talnodex.im.model.entity.ContactRoleInfo;
import com.talnodex.im.presenter.ContactRolePresenter;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.im.view.RoleCodeView;
import com.talnodex.im.view.widget.RoleDetailView;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.mgm.R;
import com.talnodex.plugin.WebViewFragment;

import java.util.ArrayList;
import java.util.List;

public class RoleDetailActivity extends BaseActivity implements RoleCodeView {

    public static void start(Context context,String code, ArrayList<ContactRoleInfo> roles) {
        Intent intent = new Intent();
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setClass(context, RoleDetailActivity.class);
        intent.putExtra("extra_key_code", code);
        intent.putExtra("extra_key_role", roles);
        context.startActivity(intent);
    }

    @BindView(R.id.title_bar)
    TitleBarView mTitleBar;
    @BindView(R.id.detail_container)
    RoleDetailView mRoleDetailView;
    @BindView(R.id.webViewContainer)
    View mWebViewContainer;
    private String code;
    /**
     * Either the list from the intent or null; updateRoles fills it in place.
     */
    private List<ContactRoleInfo> roles;

    private ContactRolePresenter presenter;

    @Override
    public void initData(Bundle savedInstanceState) {
        Intent param = getIntent();
        if (param != null) {
            if (param.hasExtra("extra_key_code")) {
                code = param.getStringExtra("extra_key_code");
            }
            if (param.hasExtra("extra_key_role")) {
                roles = param.getParcelableArrayListExtra("extra_key_role");
            }
        }
        presenter = new ContactRolePresenter(getApplicationContext());
        presenter.attachView(this);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_role_detail);
        ButterKnife.bind(this);
        mTitleBar.setRightClickListener(new TitleBarView.ClickCallback() {
            @Override
            public void onClick(View v) {
                // The editor always gets a copy of roles, never the field itself, and an empty
                // list when no roles were passed.
                RoleEditActivity.startForResult(RoleDetailActivity.this,code,roles != null ? new ArrayList<ContactRoleInfo>(roles) : new ArrayList<ContactRoleInfo>(),1);
            }
        });
        mRoleDetailView.setData(roles);
        showWebFragment();
    }

    @Override
    public void initView() {
        // Relies on the presenter created in initData.
        presenter.checkRoleCode(code);
    }

    @Override
    public void setRightVisible(boolean visible) {
        if (mTitleBar != null) {
            mTitleBar.setRightContainerVisible(visible);
        }
    }

    @Override
    public void showError() {
        ToastUtils.showToast(getApplicationContext(),StringResources.getString(R.string.chucuole_qingshaohouzaishi));
        if (mTitleBar != null) {
            // On error, the edit button, the role list and the web page are all cleared, and the
            // web fragment is removed by its tag.
            mTitleBar.setRightContainerVisible(false);
        }
        if (mRoleDetailView != null) {
            mRoleDetailView.setData(null);
        }
        if (mWebViewContainer != null) {
            mWebViewContainer.setVisibility(View.GONE);
        }
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("fragment_web");
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    private void showWebFragment() {
        if (mWebViewContainer != null) {
            mWebViewContainer.setVisibility(View.VISIBLE);
        }
        WebViewFragment fragment = new WebViewFragment();
        String url = AppConfig.getRoleDetailUrl(code);
        Bundle bundle = new Bundle();
        bundle.putString("url",url);
        fragment.setArguments(bundle);
        // Replacing with the tag "fragment_web" swaps out any earlier web page, which lets
        // handleRoleResult reload it and lets showError find it. commitAllowingStateLoss avoids
        // the exception thrown when state was already saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.webViewContainer,fragment,"fragment_web").commitAllowingStateLoss();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1: {
                // Cancelled results and results without data are ignored.
                if (resultCode == RESULT_OK && data != null) {
                    handleRoleResult(data);
                }
            }
            break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }
    
    private void handleRoleResult(Intent data) {
        String codeRole = data.hasExtra("extra_key_code") ? data.getStringExtra("extra_key_code") : null;
        ArrayList<ContactRoleInfo> roles = data.hasExtra("extra_key_role") ? data.getParcelableArrayListExtra("extra_key_role") : null;
        // Only a result for the same code is applied; TextUtils.equals also treats two nulls as
        // equal.
        if (TextUtils.equals(codeRole,code)) {
            updateRoles(roles);
            showWebFragment();
        }
    }

    private void updateRoles(List<ContactRoleInfo> roles) {
        if (this.roles == null) {
            this.roles = new ArrayList<>();
        }
        // Clearing and refilling keeps the same list object, and a null result leaves the view
        // with an empty list.
        this.roles.clear();
        if (roles != null) {
            this.roles.addAll(roles);
        }
        mRoleDetailView.setData(this.roles);
    }
}
