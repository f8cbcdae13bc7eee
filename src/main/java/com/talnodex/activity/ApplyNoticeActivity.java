/*
 * Shows team join applications in two tabs, pending and processed, each a PendingDoFragment inside
 * a paged view. loadApplies posts the enterprise code to the apply-list URL. A successful result
 * reaches handleMessage, which sorts and splits the list in displayApplies. Failures and empty
 * processed lists fall back to processed applications stored through ApplyDao. hasPending and
 * hasDone are set by these loading paths and read by updateTabs to show or hide the divider for
 * the selected tab. An EventBus JoinApplyEntity, a pull-to-refresh or a processed item updates the
 * lists, and onEmployeeLimitLoaded warns when few employee slots remain.
 */
package com.talnodex.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.StringResources;
import com.talnodex.adapter.TabFragmentAdapter;
import com.talnodex.application.SOSApplication;
import com.talnodex.config.AppConfig;
import com.talnodex.data.UserInfo;
import com.talnodex.db.dao.ApplyDao;
import com.talnodex.enterprisemanager.entity.EmployeeLimitResult;
import com.talnodex.enterprisemanager.presenter.EnterpriseManagerPresenter;
import com.talnodex.enterprisemanager.view.EmployeeLimitListener;
import com.talnodex.fragment.BasePageFragment;
import com.talnodex.fragment.PendingDoFragment;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.log.Logger;
import com.talnodex.messages.ImRefreshEvent;
import com.talnodex.mgm.R;
import com.talnodex.user.data.entity.JoinApplyEntity;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.PreferenceHelper;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.widget.IndexViewPager;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ApplyNoticeActivity extends UserTrackActivity implements View.OnClickListener,
        EmployeeLimitListener, PendingDoFragment.PendingActionListener {
    private static final String TAG = ApplyNoticeActivity.class.getSimpleName();

    private View lineView;
    private TextView leftTab, rightTab;
    private View leftLine, rightLine;
    private boolean hasPending;// 是否有待审批
    private boolean hasDone;// 是否有已审批

    private IndexViewPager viewPager;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Index of the selected tab, 0 for pending and 1 for processed. It is saved in
     * onSaveInstanceState and restored in onCreate.
     */
    private int currentItem;
    /**
     * Held as BasePageFragment but cast to PendingDoFragment wherever its list methods are called.
     */
    private BasePageFragment pendingFragment, doneFragment;

    private FragmentManager fragmentManager;
    /**
     * Handle of the running apply-list request, kept so loadApplies can cancel it before issuing a
     * new one.
     */
    private RequestHandle request;
    /**
     * Built once and then reused by showEmployeeLimitDialog, so its text keeps the counts from the
     * first call.
     */
    private Dialog limitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_notice_layout);
        // Registered here and unregistered in onDestroy; while registered, onEventMainThread
        // reloads the applications whenever a JoinApplyEntity is posted.
        EventBus.getDefault().register(this);
        currentItem = 0;
        if (savedInstanceState != null) {
            currentItem = savedInstanceState.getInt("CurrentItem", 0);
        }

        TextView back = (TextView) findViewById(R.id.top_left_text);
        back.setOnClickListener(this);

        TextView topTitle = (TextView) findViewById(R.id.top_right_text);
        topTitle.setVisibility(View.INVISIBLE);

        TextView title = (TextView) findViewById(R.id.top_activity_name);
        title.setText(StringResources.getString(R.string.tuanduishenqing));

        viewPager = (IndexViewPager) findViewById(R.id.viewpager);
        leftTab = (TextView) findViewById(R.id.name1);
        rightTab = (TextView) findViewById(R.id.name2);
        leftTab.setOnClickListener(this);
        rightTab.setOnClickListener(this);
        leftLine = findViewById(com.talnodex.R.id.line1);
        rightLine = findViewById(R.id.line2);
        lineView = findViewById(com.talnodex.api.R.id.line);
        viewPager.setScanScroll(true);
        fragmentManager = getSupportFragmentManager();

        // Runs before any data has loaded, so hasPending and hasDone are still false and the
        // divider starts hidden.
        updateTabs(currentItem);
        setupViewPager();

        // Resets the stored application counter on open; onPause resets it again when leaving.
        PreferenceHelper.putInt("apply_notice_count", 0);
    }

    public void onEventMainThread(JoinApplyEntity joinApplyEntity) {
        // Reloads without a loading indicator; the posted entity itself is not used.
        loadApplies(false);
    }

    /**
     * 添加Fragment到ViewPager
     */
    private void setupViewPager() {
        // Cleared so a repeated call rebuilds the two pages instead of appending more.
        fragments.clear();
        // Fragments that the FragmentManager restored after recreation are found by name and
        // reused instead of being created a second time.
        List<Fragment> existingFragments = fragmentManager.getFragments();
        FragmentTransaction trans = fragmentManager.beginTransaction();
        for (int i = 0; i < 2; i++) {
            if (i == 0) {
                pendingFragment = findFragment(existingFragments, "notDone");
                if (pendingFragment == null) {
                    pendingFragment = new PendingDoFragment();
                    pendingFragment.setFragmentName("notDone");
                    ((PendingDoFragment) pendingFragment).listener = this;
                } else {
                    // A reused fragment is removed from the manager in this transaction before the
                    // new adapter takes it over.
                    trans.remove(pendingFragment);
                }
                ((PendingDoFragment) pendingFragment).setPullRefreshEnabled(true);
                ((PendingDoFragment) pendingFragment).listener = this;
                // The listener is set again for a reused fragment, since a restored instance would
                // not carry this activity as its listener.
                fragments.add(pendingFragment);
            } else if (i == 1) {
                doneFragment = findFragment(existingFragments, "done");
                if (doneFragment == null) {
                    doneFragment = new PendingDoFragment();
                    doneFragment.setFragmentName("done");
                } else {
                    trans.remove(doneFragment);
                }
                ((PendingDoFragment) doneFragment).setPullRefreshEnabled(false);
                fragments.add(doneFragment);
            }
        }
        // commitAllowingStateLoss lets the removals go through even after the activity state has
        // been saved.
        trans.commitAllowingStateLoss();
        TabFragmentAdapter adapter = new TabFragmentAdapter(fragmentManager, fragments);
        viewPager.setAdapter(adapter);
        // Restores the saved tab without animation.
        if (viewPager.getCurrentItem() != currentItem) {
            viewPager.setCurrentItem(currentItem, false);
        }
        viewPager.addOnPageChangeListener(pageListener);
        // With only two pages, a limit of 1 keeps both pages alive while either is shown.
        viewPager.setOffscreenPageLimit(1);
        // 统计人数
        EnterpriseManagerPresenter presenter = new EnterpriseManagerPresenter(this);
        // The result arrives in onEmployeeLimitLoaded.
        presenter.loadStatistics(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("CurrentItem", currentItem);
        super.onSaveInstanceState(outState);
    }

    private BasePageFragment findFragment(List<Fragment> list, String fragmentName) {
        // An empty list, or no BasePageFragment with the given name, yields null, and
        // setupViewPager then creates a new fragment.
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        for (Fragment fragment : list) {
            if (fragment instanceof BasePageFragment) {
                if (fragmentName.equals(((BasePageFragment) fragment).getFragmentName())) {
                    return (BasePageFragment) fragment;
                }
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.name1) {
            // Tab clicks set the page, currentItem and tab styling together.
            viewPager.setCurrentItem(0, false);
            currentItem = 0;
            updateTabs(0);
        } else if (id == R.id.name2) {
            viewPager.setCurrentItem(1, false);
            currentItem = 1;
            updateTabs(1);
        } else if (id == R.id.top_left_text) {
            finish();
        }
    }

    /**
     * Index 0 highlights the pending tab; any other value highlights the processed tab. The shared
     * divider shows only when the selected tab has items, using hasPending or hasDone as last
     * computed.
     */
    public void updateTabs(int index) {
        if (index == 0) {
            leftTab.setTextColor(getResources().getColor(R.color.top_textColor_red_normal));
            leftLine.setVisibility(View.VISIBLE);

            rightTab.setTextColor(getResources().getColor(R.color.top_textColor_disable));
            rightLine.setVisibility(View.INVISIBLE);

            lineView.setVisibility(hasPending ? View.VISIBLE : View.GONE);
        } else {
            rightTab.setTextColor(getResources().getColor(R.color.top_textColor_red_normal));
            rightLine.setVisibility(View.VISIBLE);

            leftTab.setTextColor(getResources().getColor(R.color.top_textColor_disable));
            leftLine.setVisibility(View.INVISIBLE);
            lineView.setVisibility(hasDone ? View.VISIBLE : View.GONE);
        }
    }

    private void loadApplies(boolean showLoading) {
        // Cancels a previous load so an event and a pull-to-refresh arriving close together start
        // only one active request.
        if (request != null && !request.isCancelled()) {
            request.cancel(true);
        }
        if (showLoading) {
            showLoading();
        }
        RequestParams requestParams = RequestParamBuilder.create()
                .put("entCode", (Object) UserInfo.getUserInfo().getEntCode())
                .build();

        // Sent as POST. Success reaches handleMessage as message 1 through uiHandler; failure is
        // posted to uiHandler as a Runnable.
        request = SOSApplication.getInstance().getHttpClient().post(this, AppConfig.getApplyListUrl(),
                requestParams, new RemoteResultHandler<List<JoinApplyEntity>>() {
                    @Override
                    protected void onSuccess(RemoteResult<List<JoinApplyEntity>> result, String url) {
                        handleResult(result, url);
                    }

                    protected void handleResult(RemoteResult<List<JoinApplyEntity>> result,
                                                String url) {
                        // what 1 is the only message code that handleMessage processes.
                        Message message = uiHandler.obtainMessage(1, result);
                        message.sendToTarget();
                    }

                    @Override
                    protected void onFailure(int errorNo, boolean remind, String strMsg) {
                        // On failure the pending list leaves its loading state and the processed
                        // tab falls back to stored applications.
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show(ApplyNoticeActivity.this, getString(R.string.net_error));
                                refreshPending();
                                loadDoneApplies();
                            }
                        });
                    }
                });
    }

    private void showLoading() {
    }


    /**
     * 通知加载完成
     */
    private void refreshPending() {
        // Called off the main thread, it re-posts itself to the main looper, so stopLoadMore runs
        // only on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    refreshPending();
                }
            });
        } else {
            // Any exception from the cast or from stopLoadMore is logged and swallowed.
            try {
                ((PendingDoFragment) pendingFragment).stopLoadMore();
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage(), e);
            }
        }

    }

    @Override
    public void handleMessage(Message msg) {
        // The pending list's loading state ends for every message before the message is inspected.
        refreshPending();
        if (msg.what == 1) {
            RemoteResult<List<JoinApplyEntity>> result = null;
            // A message object of the wrong type leaves result null and takes the error path
            // below.
            try {
                result = (RemoteResult<List<JoinApplyEntity>>) msg.obj;
            } catch (ClassCastException e) {
                Logger.error(TAG, e.getMessage(), e);
            }
            // After an error the processed tab still shows the applications stored earlier.
            if (result == null || !result.isSuccess()) {
                Toast.makeText(ApplyNoticeActivity.this, getString(R.string.net_error),
                        Toast.LENGTH_LONG).show();
                loadDoneApplies();
                return;
            }
            List<JoinApplyEntity> list = result.getConvertedData();
            // A null data list leaves both tabs as they were.
            if (list != null) {
                displayApplies(list);
            }
        }
    }

    /**
     * 加载申请列表
     */
    private void displayApplies(List<JoinApplyEntity> list) {
        List<JoinApplyEntity> notDoneList = new ArrayList<JoinApplyEntity>();
        List<JoinApplyEntity> doneList = new ArrayList<JoinApplyEntity>();
        // Sorts newest first by createon; for example, entries with 300, 100 and 200 end up as
        // 300, 200, 100. A failed sort is only logged, and the split below then uses the original
        // order.
        try {
            // 需要排序
            Collections.sort(list, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareItems((JoinApplyEntity) lhs, (JoinApplyEntity) rhs);
                }

                public int compareItems(JoinApplyEntity lhs, JoinApplyEntity rhs) {
                    return Long.valueOf(rhs.createon).compareTo(lhs.createon);
                }
            });
        } catch (Exception e) {
            Logger.log(TAG, "Collections.sort:" + e.getMessage() + ";items:" + list);
        }

        // isNotProcessed decides the tab, so each entry lands in exactly one of the two lists.
        for (JoinApplyEntity entity : list) {
            if (entity.isNotProcessed()) {
                notDoneList.add(entity);
            } else {
                doneList.add(entity);
            }
        }

        try {
            // The pending tab always receives the new list, even when it is empty, so handled
            // applications drop out of it.
            hasPending = !CollectionUtils.isEmpty(notDoneList);
            ((PendingDoFragment) pendingFragment).showItems(notDoneList);

            if (hasPending) {
                // Stores the first pending applicant's name, which is the newest one when the sort
                // succeeded.
                PreferenceHelper.putString("apply_notice_name", notDoneList.get(0).userName);
            }
            // A non-empty processed list replaces the processed tab and is saved through ApplyDao.
            // An empty one falls back to what ApplyDao already holds, and loadDoneApplies then
            // sets hasDone.
            if (!CollectionUtils.isEmpty(doneList)) {
                hasDone = true;
                ((PendingDoFragment) doneFragment).showItems(doneList);
                new ApplyDao().saveAll(doneList);
            } else {
                loadDoneApplies();
            }
        } catch (Exception e) {
            // An exception here skips the remaining steps, but updateTabs below still runs with
            // whatever flags were already set.
            Logger.error(TAG, e.getMessage(), e);
        }

        updateTabs(currentItem);
    }

    /**
     * 加载已处理申请列表
     */
    public void loadDoneApplies() {
        try {
            // Reads the stored processed applications. hasDone is set only after showItems
            // returns, so an exception leaves it unchanged.
            List<JoinApplyEntity> list = new ApplyDao().loadAll();
            ((PendingDoFragment) doneFragment).showItems(list);
            hasDone = !CollectionUtils.isEmpty(list);
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage(), e);
        }

    }

    @Override
    public void onItemProcessed(JoinApplyEntity entity, boolean hasAnotherPending) {
        try {
            ((PendingDoFragment) doneFragment).addItem(entity);
            new ApplyDao().save(entity);
            hasPending = hasAnotherPending;
            hasDone = true;
            updateTabs(currentItem);
        } catch (Exception e) {
            Logger.log("apply_notice", Log.getStackTraceString(e));
        }
    }

    @Override
    public void onRefreshRequested() {
        loadApplies(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the counter again on leaving and posts an ImRefreshEvent with state 5 through
        // EventBus.
        PreferenceHelper.putInt("apply_notice_count", 0);
        EventBus.getDefault().post(new ImRefreshEvent().setState(5));
    }

    @Override
    protected void onDestroy() {
        // Matches the register call in onCreate, so a destroyed activity no longer receives
        // JoinApplyEntity events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Swipes keep the tab styling and currentItem in step with the visible page.
            updateTabs(position);
            currentItem = position;
        }

        @Override
        public void onPageScrollStateChanged(int position) {
        }
    };

    @Override
    public void onEmployeeLimitLoaded(EmployeeLimitResult result) {
        long cur = result.getCurrentNum();
        long max = result.getEntMaxEmployeeNum();
        // A max of -1 skips the check. Otherwise the dialog shows when fewer than five slots
        // remain: max 50 with cur 46 leaves 4 and shows it, while cur 45 leaves 5 and does not.
        if (max!=-1 && max - cur < 5) {//小于5提示（总数-当前=小于5）
            showEmployeeLimitDialog(cur, max);
        }
    }

    public void showEmployeeLimitDialog(long cur, long max) {
        // Built only on the first call; later calls reshow the same dialog, with the counts
        // formatted at that first call.
        if (limitDialog == null) {
            limitDialog = new Dialog(this, com.talnodex.api.R.style.DialogNoTitle);
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            View customView = layoutInflater.inflate(R.layout.dialog_custom, null);
            TextView contentTv = (TextView) customView.findViewById(R.id.message_tv);
            contentTv.setText(StringResources.getString(R.string.qiyerenshujijiangdadaoshangxian));
            TextView contentOtherTv = (TextView)customView.findViewById(R.id.message_other_tv);
            contentOtherTv.setText(String.format(StringResources.getString(R.string.qiyerenshujijiangdadaoshangxian_), String.valueOf(max), String.valueOf(cur)));
            Button cancel = (Button) customView.findViewById(R.id.btn_cancel_dialog);
            cancel.setText(StringResources.getString(com.talnodex.api.R.string.zhidaole));
            Button confirm = (Button) customView.findViewById(R.id.btn_confirm_dialog);
            confirm.setText(StringResources.getString(R.string.lianxikefu));
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    limitDialog.dismiss();
                }
            });
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm closes the dialog and then opens ServiceManagerActivity.
                    limitDialog.dismiss();
                    Intent intent = new Intent(ApplyNoticeActivity.this, ServiceManagerActivity.class);
                    startActivity(intent);
                }
            });
            limitDialog.setContentView(customView);
        }
        limitDialog.show();
    }
}
