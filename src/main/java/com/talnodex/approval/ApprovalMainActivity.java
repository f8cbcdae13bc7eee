/*
 * Hosts the approval center's five tabs as fragments in one container and switches between them by
 * hiding and showing them rather than replacing them. initData collects the fragments and reuses
 * any that the fragment manager restored. initViews binds the views and then simulates a click on
 * the tab to open, so every tab change, including the first, runs through onViewClicked and
 * switchFragment. leastFragmentTag names the visible tab; it is saved across recreation, and the
 * filter icon and reset use it to pick the current fragment. Counts are reloaded on every resume,
 * and the two badges are updated from EventBus events on the main thread.
 */
package com.talnodex.approval;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.talnodex.R;
import com.talnodex.approval.data.event.ApprovalCountEvent;
import com.talnodex.approval.data.event.PendingCountEvent;
import com.talnodex.approval.tab.ApprovalTabContract;
import com.talnodex.approval.tab.copytome.ApprovalCopyToMeFragment;
import com.talnodex.approval.tab.myapproval.ApprovalMyApprovalFragment;
import com.talnodex.approval.tab.myinitiate.ApprovalMyInitiateFragment;
import com.talnodex.approval.tab.mymanage.ApprovalMyManageFragment;
import com.talnodex.approval.tab.toinitiate.ApprovalToInitiateFragment;
import com.talnodex.base.activity.BaseActivity;
import com.talnodex.lib.okhttp.OkHttpUtils;
import com.talnodex.util.NoProguard;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述: 审批中心--主页
 */
@NoProguard
@Route(path = "/approval/mainactivity")
public class ApprovalMainActivity extends BaseActivity
        implements ApprovalTabContract.Releasable, ApprovalTabContract.ItemActionListener {
    /**
     * Tab requested by the caller; only the value "tag_fragment_my_approval" changes the default,
     * and any other value, including null, opens the initiate tab.
     */
    @Autowired
    String mDefalutTab;
    private static final String LEAST_FRAGMENT_TAG = "LEAST_FRAGMENT_TAG";
    @BindView(R.id.fl_container)
    FrameLayout flContainer;
    @BindView(R.id.tv_initiate)
    TextView tvInitiate;
    @BindView(R.id.rl_initiate_root)
    RelativeLayout rlInitiateRoot;
    @BindView(R.id.tv_my_initiate)
    TextView tvMyInitiate;
    @BindView(R.id.rl_my_initiate_root)
    RelativeLayout rlMyInitiateRoot;
    @BindView(R.id.tv_my_approved)
    TextView tvMyApproved;
    @BindView(R.id.tv_totransact_my_approved_num)
    TextView tvTotransactMyApprovedNum;
    @BindView(R.id.rl_my_approved_root)
    RelativeLayout rlMyApprovedRoot;
    @BindView(R.id.tv_copy_to_me)
    TextView tvCopyToMe;
    @BindView(R.id.tv_unread_copy_to_me_num)
    TextView tvUnreadCopyToMeNum;
    @BindView(R.id.rl_copy_to_me_root)
    RelativeLayout rlCopyToMe;
    @BindView(R.id.tv_my_manage)
    TextView tvMyManage;
    @BindView(R.id.rl_my_manage_root)
    RelativeLayout rlMyManageRoot;
    @BindView(R.id.bottomBarLayout)
    LinearLayout bottomBarLayout;
    @BindView(R.id.top_right_text)
    TextView topRightText;
    @BindView(R.id.top_activity_name)
    TextView topActivityName;
    @BindView(R.id.more_iv)
    ImageView moreIv;
    @BindView(R.id.iv_title_right)
    ImageView ivTitleRight;

    private ApprovalTabPresenter mPresenter;
    /**
     * Maps each of the five tab tags to its fragment; the same strings serve as fragment manager
     * tags, so a tag finds the same fragment in both places.
     */
    private HashMap<String, Fragment> mFragments;
    private FragmentManager mFragmentManager;
    /**
     * Tag of the shown tab, or null before the first switch; it is the key into mFragments for the
     * filter icon and reset.
     */
    private String leastFragmentTag;

    private Unbinder bind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mDefalutTab is read while the base class builds the views, so it is injected first
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
        // The two main-thread subscriptions at the end of the class only receive badge counts
        // while this registration lasts; it is undone in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved so that initData can read it back and initViews can reopen the same tab after
        // recreation.
        outState.putString(LEAST_FRAGMENT_TAG, leastFragmentTag);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (savedInstanceState != null) {
            leastFragmentTag = savedInstanceState.getString(LEAST_FRAGMENT_TAG);
        }
        // The presenter gets this activity and is detached in onDestroy.
        mPresenter = new ApprovalTabPresenter(this);

        mFragments = new HashMap<>();
        mFragmentManager = getSupportFragmentManager();

        // After recreation the fragment manager has already restored its added fragments under
        // these tags, so reusing them keeps a second copy out of the container.
        Fragment fragmentToInitiate = mFragmentManager.findFragmentByTag("tag_fragment_to_initiate");
        if (fragmentToInitiate == null) {
            fragmentToInitiate = ApprovalToInitiateFragment.newInstance();
        }

        Fragment fragmentMyInitiate = mFragmentManager.findFragmentByTag("tag_fragment_my_initiate");
        if (fragmentMyInitiate == null) {
            fragmentMyInitiate = ApprovalMyInitiateFragment.newInstance();
        }

        Fragment fragmentMyApproval = mFragmentManager.findFragmentByTag("tag_fragment_my_approval");
        if (fragmentMyApproval == null) {
            fragmentMyApproval = ApprovalMyApprovalFragment.newInstance();
        }

        Fragment fragmentCopyTome = mFragmentManager.findFragmentByTag("tag_fragment_copy_to_me");
        if (fragmentCopyTome == null) {
            fragmentCopyTome = ApprovalCopyToMeFragment.newInstance();
        }

        Fragment fragmentMyManage = mFragmentManager.findFragmentByTag("tag_fragment_my_manage");
        if (fragmentMyManage == null) {
            fragmentMyManage = ApprovalMyManageFragment.newInstance();
        }

        mFragments.put("tag_fragment_to_initiate", fragmentToInitiate);
        mFragments.put("tag_fragment_my_initiate", fragmentMyInitiate);
        mFragments.put("tag_fragment_my_approval", fragmentMyApproval);
        mFragments.put("tag_fragment_copy_to_me", fragmentCopyTome);
        mFragments.put("tag_fragment_my_manage", fragmentMyManage);
    }

    @Override
    public void initViews() {
        setContentView(com.talnodex.module.approval.R.layout.approval_main_activity);
        // Binding must come before the performClick calls below, which reach onViewClicked only
        // through the listeners that bind installs.
        bind = ButterKnife.bind(this);
        topRightText.setVisibility(View.GONE);
        // The filter icon starts out visible; clicking a tab then hides it only on the initiate
        // tab.
        moreIv.setVisibility(View.VISIBLE);
        moreIv.setImageResource(com.talnodex.module.approval.R.drawable.selector_filter);

        // A restored tab takes precedence over the tab the caller requested.
        if (!TextUtils.isEmpty(leastFragmentTag)) {
            // The tag is first turned into an index; an unknown tag stays at -1, and then no tab
            // is clicked.
            int which = -1;
            switch (leastFragmentTag) {
                case "tag_fragment_to_initiate":
                    which = 0;
                    break;
                case "tag_fragment_my_initiate":
                    which = 1;
                    break;
                case "tag_fragment_my_approval":
                    which = 2;
                    break;
                case "tag_fragment_copy_to_me":
                    which = 3;
                    break;
                case "tag_fragment_my_manage":
                    which = 4;
                    break;
                default:
                    break;
            }
            // Example: a restored "tag_fragment_my_initiate" gives 1 and clicks rlMyInitiateRoot.
            // leastFragmentTag already equals that tag, so switchFragment adds, hides and commits
            // nothing, and the restored fragment keeps its visibility, while the title, icon and
            // tab selection are still set.
            switch (which) {
                case 0:
                    rlInitiateRoot.performClick();
                    break;
                case 1:
                    rlMyInitiateRoot.performClick();
                    break;
                case 2:
                    rlMyApprovedRoot.performClick();
                    break;
                case 3:
                    rlCopyToMe.performClick();
                    break;
                case 4:
                    rlMyManageRoot.performClick();
                    break;
                default:
                    break;
            }
        } else {
            // On a fresh start, only an exact "tag_fragment_my_approval" opens the approvals tab;
            // null or any other value opens the initiate tab.
            if (TextUtils.equals("tag_fragment_my_approval", mDefalutTab)){
                rlMyApprovedRoot.performClick();
            }else {
                rlInitiateRoot.performClick();
            }
        }
    }

    @Override
    public void initListeners() {
        mPresenter.onOperationDone();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // This runs on every resume, so both counts refresh each time the screen comes back to the
        // foreground.
        mPresenter.loadPendingCount();
        mPresenter.loadHandledCount();
    }

    @Override
    protected void onDestroy() {
        // Nulls the bound view fields and removes their click listeners.
        bind.unbind();
        mPresenter.detach();
        // Stops badge events from reaching views that are already unbound.
        EventBus.getDefault().unregister(this);
        // Drops any OkHttp request that was tagged with this activity.
        OkHttpUtils.getInstance().cancelTag(this);
        super.onDestroy();
    }

    @OnClick({R.id.top_left_text, R.id.rl_initiate_root, R.id.rl_my_initiate_root, R.id.rl_my_approved_root, R.id.rl_copy_to_me_root, R.id.rl_my_manage_root, R.id.iv_title_right, R.id.more_iv})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == com.talnodex.module.approval.R.id.top_left_text) {
            finish();
        } else if (id == com.talnodex.module.approval.R.id.more_iv) {
            // Blocks further taps on the filter icon for 1500 ms.
            view.setClickable(false);
            view.postDelayed(() -> view.setClickable(true), 1500);
            // Only a fragment that implements ListStatus is asked to load; another fragment, or a
            // null tag, does nothing.
            Fragment fragment = mFragments.get(leastFragmentTag);
            if (fragment instanceof ApprovalTabContract.ListStatus) {
                ApprovalTabContract.ListStatus listStatus = (ApprovalTabContract.ListStatus) fragment;
                listStatus.load();
            }
        } else if (id == com.talnodex.module.approval.R.id.rl_initiate_root) {
            switchFragment("tag_fragment_to_initiate");
            // The initiate tab is the only tab that hides the filter icon; every other tab shows
            // it again.
            moreIv.setVisibility(View.GONE);
            topActivityName.setText(com.talnodex.module.approval.R.string.faqishenpi);
            updateTabSelection(view);
        } else if (id == com.talnodex.module.approval.R.id.rl_my_initiate_root) {
            switchFragment("tag_fragment_my_initiate");
            moreIv.setVisibility(View.VISIBLE);
            topActivityName.setText(com.talnodex.module.approval.R.string.wofaqide);
            updateTabSelection(view);
        } else if (id == com.talnodex.module.approval.R.id.rl_my_approved_root) {
            switchFragment("tag_fragment_my_approval");
            moreIv.setVisibility(View.VISIBLE);
            topActivityName.setText(com.talnodex.module.approval.R.string.woshenpide);
            updateTabSelection(view);
        } else if (id == com.talnodex.module.approval.R.id.rl_copy_to_me_root) {
            switchFragment("tag_fragment_copy_to_me");
            moreIv.setVisibility(View.VISIBLE);
            topActivityName.setText(com.talnodex.module.approval.R.string.chaosongwode);
            updateTabSelection(view);
        } else if (id == com.talnodex.module.approval.R.id.rl_my_manage_root) {
            switchFragment("tag_fragment_my_manage");
            moreIv.setVisibility(View.VISIBLE);
            topActivityName.setText(com.talnodex.module.approval.R.string.woguanlide);
            updateTabSelection(view);
        } else if (id == com.talnodex.module.approval.R.id.iv_title_right) {
        }
    }

    @Override
    public void release() {
        // Called through the Releasable callback; no code in this class hides the manage tab
        // again.
        rlMyManageRoot.setVisibility(View.VISIBLE);
    }

    private void updateTabSelection(View view) {
        int id = view.getId();
        // Exactly one label is marked selected, the one whose root id matches the clicked view;
        // any other id clears all five.
        tvInitiate.setSelected(id == com.talnodex.module.approval.R.id.rl_initiate_root);
        tvMyInitiate.setSelected(id == com.talnodex.module.approval.R.id.rl_my_initiate_root);
        tvMyApproved.setSelected(id == com.talnodex.module.approval.R.id.rl_my_approved_root);
        tvCopyToMe.setSelected(id == com.talnodex.module.approval.R.id.rl_copy_to_me_root);
        tvMyManage.setSelected(id == com.talnodex.module.approval.R.id.rl_my_manage_root);
    }

    private void switchFragment(String tag) {
        // The target is added the first time its tag is missing from the manager, the previous
        // tab's fragment is hidden when the tag changes, and the change is committed only when the
        // target differs from the fragment already shown. Example: going from
        // "tag_fragment_to_initiate" to "tag_fragment_my_approval" adds the approval fragment if
        // it is new, hides the initiate one, and shows and commits. Clicking the current tab again
        // builds an empty transaction that is never committed.
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        Fragment target = mFragments.get(tag);
        if (mFragmentManager.findFragmentByTag(tag) == null) {
            transaction.add(com.talnodex.module.approval.R.id.fl_container, target, tag);
        }
        // On first launch leastFragmentTag is still null, so no previous fragment is found or
        // hidden.
        Fragment preFragment = mFragmentManager.findFragmentByTag(leastFragmentTag);
        if (preFragment != null && (!TextUtils.equals(tag, leastFragmentTag))) {
            transaction.hide(preFragment);
        }
        if (preFragment != target) {
            // commitAllowingStateLoss does not throw if the state has already been saved, but a
            // change made then may be lost on restore.
            transaction.show(target).commitAllowingStateLoss();
        }
        // This is updated even when nothing was committed, so it always names the tab clicked
        // last.
        leastFragmentTag = tag;
    }

    @Override
    public void reset() {
        // The filter icon's selected state shows whether the visible fragment can load; a fragment
        // that is not a ListStatus leaves the icon as it was.
        Fragment fragment = mFragments.get(leastFragmentTag);
        if (fragment instanceof ApprovalTabContract.ListStatus) {
            ApprovalTabContract.ListStatus listStatus = (ApprovalTabContract.ListStatus) fragment;
            moreIv.setSelected(listStatus.canLoad());
        }
    }

    @Override
    public void select(int num) {
        // Copy-to-me badge: a count of 3 shows "3", while 0 or a negative count hides the badge
        // with INVISIBLE, which, unlike GONE, keeps its space in the layout.
        if (num > 0) {
            tvUnreadCopyToMeNum.setVisibility(View.VISIBLE);
            tvUnreadCopyToMeNum.setText(String.valueOf(num));
        } else {
            tvUnreadCopyToMeNum.setVisibility(View.INVISIBLE);
        }
    }

    public void updateMyApprovedBadge(int num){
        // The same rule applies to the pending badge on the my-approved tab.
        if (num > 0) {
            tvTotransactMyApprovedNum.setVisibility(View.VISIBLE);
            tvTotransactMyApprovedNum.setText(String.valueOf(num));
        } else {
            tvTotransactMyApprovedNum.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Delivered on the main thread because the handler changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PendingCountEvent event) {
        updateMyApprovedBadge(event.getCount());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ApprovalCountEvent event) {
        select(event.getCount());
    }
}
