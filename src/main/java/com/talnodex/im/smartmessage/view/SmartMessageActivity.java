/*
 * Hosts one of two card lists, chosen by the int extra "type": 1 from launchSecretary and 2 from
 * launchWorkMessage. Any value other than 1 is handled as the work list throughout. setupTitleBar
 * and buildTabItems both read messageType, so they depend on initData having set it. The title's
 * right button opens the notification settings for the shown type. Each tab is a
 * SmartMessageFragment created with a filter value, and some tabs exist only when AuthorityManager
 * reports the matching module. Cards of the shown type are marked read on each pause.
 */
package com.talnodex.im.smartmessage.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnodex.StringResources;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.im.smartmessage.card.action.ApprovalCard;
import com.talnodex.im.smartmessage.model.CardManager;
import com.talnodex.im.smartmessage.model.CardTypeFilter;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.im.view.adapter.FragmentTabAdapter;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能消息包括：小秘书，工作消息
 */
public class SmartMessageActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    TitleBarView mTitleBar;
    @BindView(R.id.tablayout)
    TabLayout mTabLayout;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    // 1：小秘书，2：工作消息
    private int messageType;

    public static void launchSecretary(Context context) {
        start(context, 1);
    }

    public static void launchWorkMessage(Context context) {
        start(context, 2);
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, because Android requires a
     * new task to start an activity from such a context, for example an application context.
     */
    private static void start(Context context, int messageType) {
        Intent intent = new Intent();
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setClass(context, SmartMessageActivity.class);
        intent.putExtra("type", messageType);
        context.startActivity(intent);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // A missing extra falls back to 1, the same value launchSecretary passes.
        messageType = getIntent().getIntExtra("type", 1);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_smartmessage);
        ButterKnife.bind(this);
        setupViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onPause also runs when the settings screen opens on top of this one, so cards are marked
        // read then as well.
        if (messageType == 1) {
            CardManager.markSecRead();
        } else {
            CardManager.markWorkRead();
        }
    }

    private void setupViews() {
        setupTitleBar();
        setupViewPager();
    }

    private void setupTitleBar() {
        // messageType 1 takes the hongquanxiaomishu title; every other value takes gongzuoxiaoxi.
        String sTitle = messageType == 1 ? StringResources.getString(R.string.hongquanxiaomishu) : StringResources
                .getString(R.string.gongzuoxiaoxi);
        mTitleBar.setTitle(sTitle);
        mTitleBar.setRightClickListener(new TitleBarView.ClickCallback() {
            @Override
            public void onClick(View view) {
                // Picks the settings screen that matches the list type, so that screen's upload on
                // exit concerns the same kind of message.
                if (messageType == 1) {
                    startActivity(new Intent(SmartMessageActivity.this, IMSecSetActivity.class));
                } else {
                    startActivity(new Intent(SmartMessageActivity.this, IMWorkMsgSetActivity.class));
                }
            }
        });
    }

    private void setupViewPager() {
        // Splits the tab items into two lists in the same order, so fragment i and title i stay
        // paired in the adapter.
        List<Fragment> fragmentList = new ArrayList<>();
        List<String> titleList = new ArrayList<>();
        List<TabItem> tabItems = buildTabItems();
        for (TabItem item : tabItems) {
            fragmentList.add(item.fragment);
            titleList.add(item.title);
        }
        FragmentTabAdapter fragmentAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragmentList, titleList);
        mViewPager.setAdapter(fragmentAdapter);
        // The tabs are created from the pager's adapter, so this call must follow setAdapter.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * Tabs come out in display order. The first tab is always present, and in the type-1 branch so
     * is the CARD_TYPE_OTHER tab at the end. The tabs in between depend on module rights. Example:
     * in the type-1 branch with only M_APPROVAL granted, the result has three tabs, with filters
     * CARD_TYPE_SEC_TODO, 196608 and CARD_TYPE_OTHER.
     */
    private List<TabItem> buildTabItems() {
        List<TabItem> list = new ArrayList<>();
        // 各标签对应的卡片筛选类型
        if (messageType == 1) {
            list.add(new TabItem(SmartMessageFragment.newInstance(CardTypeFilter.CARD_TYPE_SEC_TODO), StringResources.getString(R.string.quanbu)));
            if (AuthorityManager.getInstance().hasModule("M_SCHEDULE")) {
                list.add(new TabItem(SmartMessageFragment.newInstance(131072), StringResources
                        .getString(R.string.richeng)));
            }
            if (AuthorityManager.getInstance().hasModule("M_APPROVAL")) {
                list.add(new TabItem(SmartMessageFragment.newInstance(196608), StringResources
                        .getString(R.string.shenpi)));
            }
            if (AuthorityManager.getInstance().hasModule("M_PSI")) {
                list.add(new TabItem(SmartMessageFragment.newInstance(327680), StringResources
                        .getString(R.string.jinxiaocun)));
            }
            list.add(new TabItem(SmartMessageFragment.newInstance(CardTypeFilter.CARD_TYPE_OTHER), StringResources
                    .getString(R.string.qita)));
        } else {
            // The work branch passes the plain filter values 1 to 4; only the first of these tabs
            // is unconditional.
            list.add(new TabItem(SmartMessageFragment.newInstance(1), StringResources.getString(R.string
                    .quanbu)));
            if (AuthorityManager.getInstance().hasModule("M_SCHEDULE")) {
                list.add(new TabItem(SmartMessageFragment.newInstance(2), StringResources
                        .getString(R.string.richeng)));
            }
            if (AuthorityManager.getInstance().hasModule("M_JOURNEL")) {
                list.add(new TabItem(SmartMessageFragment.newInstance(3), StringResources.getString(R
                        .string.rizhi)));
            }
            if (AuthorityManager.getInstance().hasModule("M_ANNOUNCEMENT")) {
                list.add(new TabItem(SmartMessageFragment.newInstance(4), StringResources
                        .getString(R.string.gonggao)));
            }
        }
        return list;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 101 is passed on to ApprovalCard; every other
        // result goes to super alone.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            ApprovalCard.applyLastResult(data, resultCode);
        }
    }

    /**
     * Pairs a tab's fragment with its title so that one permission check adds or skips both
     * together.
     */
    private static class TabItem {
        Fragment fragment;
        String title;

        public TabItem(Fragment fragment, String title) {
            this.fragment = fragment;
            this.title = title;
        }
    }
}
