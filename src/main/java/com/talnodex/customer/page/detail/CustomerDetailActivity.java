/*
 * Customer detail screen with three tabbed fragments sharing one container. onCreate wires the
 * tabs and the more button, attaches the injected presenter, adds the base-info fragment once and
 * starts loadDetail. showDetail stores the result, shows the more button and pushes the detail
 * into whichever of the base-info and work-record fragments exist. showTab hides the other
 * fragments and shows or lazily creates the chosen one; the other two tabs stay closed until the
 * detail has arrived. Delete goes through the presenter and ends the screen with RESULT_OK.
 */
package com.talnodex.customer.page.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.talnodex.activity.UserTrackAndroidInjectorActivity;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.customer.data.entity.CustomerDetail;
import com.talnodex.customer.data.source.CustomerRepository;
import com.talnodex.customer.page.detail.baseinfo.CustomerBaseInfoFragment;
import com.talnodex.customer.page.detail.relatedwork.CustomerRelatedWorkFragment;
import com.talnodex.customer.page.detail.workrecord.CustomerWorkRecordFragment;
import com.talnodex.deprecated._customernew.activity.CustomerDetailView;
import com.talnodex.deprecated._customernew.presenter.ICustomerDetailPresenter;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.messages.EventBusUpdateObject;
import com.talnodex.mgm.R;

import de.greenrobot.event.EventBus;

/**
 * 客户详情: 基本信息、相关工作和工作记录三页, "更多"菜单(编辑、取消关注、删除). extra "code" 为客户编码,
 * "restore" 为 true 时是从已删除客户打开.
 */
public class CustomerDetailActivity extends UserTrackAndroidInjectorActivity implements CustomerDetailView {
    private static final String TAG_BASE_INFO = "base_info";
    private static final String TAG_RELATED_WORK = "related_work";
    private static final String TAG_WORK_RECORD = "work_record";

    /**
     * Set by the injector. Every use checks it, so a null presenter disables both the more menu
     * and delete.
     */
    ICustomerDetailPresenter presenter;

    private String code;
    /**
     * Null until the first load succeeds. The more menu and the two detail-dependent tabs wait on
     * it.
     */
    private CustomerDetail detail;
    private TextView titleView;
    private View moreView;
    private View baseInfoTab;
    private View relatedWorkTab;
    private View workRecordTab;

    public static void start(Context context, String code) {
        Intent intent = new Intent(context, CustomerDetailActivity.class);
        intent.putExtra("code", code);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void start(Fragment fragment, String code) {
        Intent intent = new Intent(fragment.getContext(), CustomerDetailActivity.class);
        intent.putExtra("code", code);
        fragment.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_customer_detail);
        code = getIntent().getStringExtra("code");
        titleView = (TextView) findViewById(R.id.tv_title);
        moreView = findViewById(R.id.iv_more);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is hidden until showDetail runs, and this check also covers a missing
                // presenter.
                if (presenter != null && detail != null) {
                    presenter.showMenuOptions(detail, true,
                            AuthorityManager.getInstance().hasAction("F_CUSTOMER", "ACCESS"));
                }
            }
        });
        // Hidden so the menu cannot open without a detail; showDetail makes it visible.
        moreView.setVisibility(View.GONE);
        baseInfoTab = findViewById(R.id.tv_tab_base_info);
        relatedWorkTab = findViewById(R.id.tv_tab_related_work);
        workRecordTab = findViewById(R.id.tv_tab_work_record);
        // The base-info tab starts selected to match the fragment added below.
        baseInfoTab.setSelected(true);
        baseInfoTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(TAG_BASE_INFO);
            }
        });
        relatedWorkTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(TAG_RELATED_WORK);
            }
        });
        workRecordTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(TAG_WORK_RECORD);
            }
        });
        if (presenter != null) {
            presenter.attachView(this);
        }
        // After recreation the fragment manager restores the tagged fragment. It is therefore
        // added only when absent, which avoids a second copy in the container.
        if (getSupportFragmentManager().findFragmentByTag(TAG_BASE_INFO) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_customer_detail_content, new CustomerBaseInfoFragment(), TAG_BASE_INFO)
                    .commit();
        }
        // Runs in both cases, so a recreated screen also reloads the detail.
        loadDetail();
    }

    /**
     * The repository call is made from a pooled thread, and both outcomes hop back to the UI
     * thread before touching views.
     */
    private void loadDetail() {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                CustomerRepository.getInstance().loadCustomerDetail(code, new DataCallback<CustomerDetail>() {
                    @Override
                    public void onSuccess(final CustomerDetail data) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Skips the update when the screen is no longer alive or the
                                // repository gave no detail.
                                if (isAlive() && data != null) {
                                    showDetail(data);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errCode, final String error) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isAlive()) {
                                    ToastUtils.show(CustomerDetailActivity.this, error);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Called on every load, including the reload after editing. The related-work fragment is not
     * updated here; it keeps the detail it was created with.
     */
    private void showDetail(CustomerDetail data) {
        detail = data;
        titleView.setText(data.getName());
        moreView.setVisibility(View.VISIBLE);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_BASE_INFO);
        if (fragment instanceof CustomerBaseInfoFragment) {
            ((CustomerBaseInfoFragment) fragment).showDetail(data);
        }
        fragment = getSupportFragmentManager().findFragmentByTag(TAG_WORK_RECORD);
        if (fragment instanceof CustomerWorkRecordFragment) {
            ((CustomerWorkRecordFragment) fragment).updateCustomerDetail(data);
        }
    }

    /**
     * 相关工作页和工作记录页要用客户详情, 详情到了才能打开
     */
    private void showTab(String tag) {
        // Base info can always be shown. The other tabs return early until detail is set, leaving
        // the tab selection unchanged.
        if (!TAG_BASE_INFO.equals(tag) && detail == null) {
            return;
        }
        baseInfoTab.setSelected(TAG_BASE_INFO.equals(tag));
        relatedWorkTab.setSelected(TAG_RELATED_WORK.equals(tag));
        workRecordTab.setSelected(TAG_WORK_RECORD.equals(tag));
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Every existing fragment other than the target is hidden in the same transaction, so only
        // one page is visible after commit.
        for (String other : new String[]{TAG_BASE_INFO, TAG_RELATED_WORK, TAG_WORK_RECORD}) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(other);
            if (fragment != null && !other.equals(tag)) {
                transaction.hide(fragment);
            }
        }
        Fragment shown = getSupportFragmentManager().findFragmentByTag(tag);
        if (shown == null) {
            // Fragments are created on the first visit only, and later visits show the kept
            // instance. Any tag other than work record creates the related-work fragment. The
            // work-record fragment also gets the code and the restore flag from the intent.
            transaction.add(R.id.fl_customer_detail_content, TAG_WORK_RECORD.equals(tag)
                    ? CustomerWorkRecordFragment.newInstance(code, getIntent().getBooleanExtra("restore", false), detail)
                    : CustomerRelatedWorkFragment.newInstance(detail), tag);
        } else {
            transaction.show(shown);
        }
        transaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 104: 编辑客户后重新加载
        if (requestCode == 104 && resultCode == RESULT_OK) {
            loadDetail();
        }
        // 101: 相关工作的可订货商品 (started with this activity): its order and return cards reload
        if (requestCode == 101 && resultCode == RESULT_OK) {
            EventBus.getDefault().post(new EventBusUpdateObject(1035));
        }
    }

    @Override
    public void onDeleteRequested() {
        // Only the concrete presenter class has deleteCustomer, so another implementation, or no
        // presenter, makes this do nothing.
        if (presenter instanceof com.talnodex.deprecated._customernew.presenter.CustomerDetailPresenter) {
            ((com.talnodex.deprecated._customernew.presenter.CustomerDetailPresenter) presenter).deleteCustomer(code, this);
        }
    }

    @Override
    public void onDeleteSuccess() {
        // Sets RESULT_OK so the opener can react to the deletion.
        ToastUtils.show(this, R.string.shanchuchenggong);
        setResult(RESULT_OK);
        finish();
    }
}
