/*
 * Shows the pending and handled approval pages in a ViewPager, with a MagicIndicator tab strip
 * above it. onCreate finds the two child fragments in the child FragmentManager, or creates them
 * if none are there, and initViews hands them to ApprovalPagerAdapter. The tabTitles list is
 * shared by the indicator adapter and the HandledCountEvent subscriber, which rewrites the first
 * title with a count. Selecting a page, or showing this fragment again, calls refreshCurrentTab,
 * which reloads the list on the visible page. load and canLoad pass through to the current page
 * when it implements ListStatus.
 */
package com.talnodex.approval.tab.myapproval;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnodex.StringResources;
import com.talnodex.approval.ApprovalServiceLocator;
import com.talnodex.approval.data.event.HandledCountEvent;
import com.talnodex.approval.tab.ApprovalTabContract;
import com.talnodex.approval.tab.myapproval.totransact.ToTransactApprovalFragment;
import com.talnodex.approval.tab.myapproval.transacted.TransactedApprovalFragment;
import com.talnodex.base.fragment.BaseFragment;
import com.talnodex.lib.common.utils.DensityUtil;
import com.talnodex.module.approval.R;
import com.talnodex.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description 我的审批
 */
public class ApprovalMyApprovalFragment extends BaseFragment implements ApprovalTabContract.ListStatus
{
    /**
     * Index 0 is the pending title and index 1 is the handled title. The navigator adapter reads
     * this list live, so after any change the navigator must get notifyDataSetChanged before the
     * tabs show it.
     */
    private List<String> tabTitles = new ArrayList();
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private boolean firstResume = true;

    /**
     * Set once in onCreate and kept across view rebuilds. initViews passes them to the adapter,
     * and refreshCurrentTab calls them directly.
     */
    private ToTransactApprovalFragment toTransactFragment;
    private TransactedApprovalFragment transactedFragment;

    private ApprovalPagerAdapter pagerAdapter;
    // 首次切换到已办页时不刷新
    private boolean skipNextTabRefresh = true;

    /**
     * Arguments are an empty Bundle; the fragment takes no parameters.
     */
    public static ApprovalMyApprovalFragment newInstance()
    {
        Bundle args = new Bundle();

        ApprovalMyApprovalFragment fragment = new ApprovalMyApprovalFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The child fragments must exist before onCreateView, because initViews puts them straight
        // into the pager adapter.
        initFragments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.approval_my_approval_fragment, container, false);

        initViews(view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Paired with unregister in onDestroyView, so count events arrive only while a view exists
        // and there is one registration for each view lifecycle.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (firstResume)
        {
            firstResume = false;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        // Showing the fragment again refreshes the visible page. Hiding it passes true, which
        // refreshCurrentTab ignores.
        refreshCurrentTab(hidden);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void initFragments()
    {
        // The plain labels are set before any view exists; the pending label gets its count only
        // when a HandledCountEvent arrives.
        tabTitles.add(StringResources.getString(R.string.wodedaiban));
        tabTitles.add(StringResources.getString(R.string.wodeyiban));

        // A restored child FragmentManager may already hold these fragments. Reusing them keeps
        // the adapter on the instances the manager shows, instead of adding duplicates.
        List<Fragment> fragments = getChildFragmentManager().getFragments();

        if (!CollectionUtils.isEmpty(fragments))
        {
            for (Fragment fragment : fragments)
            {
                if (fragment instanceof ToTransactApprovalFragment)
                {
                    toTransactFragment = (ToTransactApprovalFragment) fragment;
                }

                if (fragment instanceof TransactedApprovalFragment)
                {
                    transactedFragment = (TransactedApprovalFragment) fragment;
                }
            }
        }

        // New instances are made only when none was restored, as on first creation.
        if (toTransactFragment == null)
        {
            toTransactFragment = ToTransactApprovalFragment.newInstance();
        }

        if (transactedFragment == null)
        {
            transactedFragment = TransactedApprovalFragment.newInstance();
        }
    }

    private void initViews(View view)
    {
        magicIndicator = view.findViewById(R.id.magic_indicator);
        viewPager = view.findViewById(R.id.view_pager);

        // List order fixes the page index: 0 is pending and 1 is handled, matching tabTitles and
        // the index checks in refreshCurrentTab.
        ArrayList fragments = new ArrayList();

        // 添加PagerFragments
        fragments.add(toTransactFragment);
        fragments.add(transactedFragment);

        // The adapter and viewPager must be set before initIndicator, which reads viewPager for
        // clicks and for the ViewPagerHelper.bind call.
        pagerAdapter = new ApprovalPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        initIndicator();

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                super.onPageSelected(position);
                // Every selection, including one from tapping a title, comes through here, so
                // refreshCurrentTab runs once per page change.
                refreshCurrentTab(false);
            }
        });
    }

    private void initIndicator()
    {
        //设置标题栏
        CommonNavigator navigator = new CommonNavigator(getContext());
        navigator.setAdjustMode(true);
        navigator.setAdapter(new CommonNavigatorAdapter()
        {
            @Override
            public int getCount()
            {
                return tabTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index)
            {
                // ColorTransitionPagerTitleView blends between the normal and selected colors as
                // the pager scrolls.
                SimplePagerTitleView titleView = new ColorTransitionPagerTitleView(context);

                titleView.setNormalColor(StringResources.getColor(R.color.common_content));
                titleView.setSelectedColor(StringResources.getColor(R.color.common_title));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                titleView.setText(tabTitles.get(index));
                titleView.setEllipsize(TextUtils.TruncateAt.valueOf("MIDDLE"));
                // The typeface is loaded from the app assets each time getTitleView builds a
                // title.
                titleView.setTypeface(Typeface.createFromAsset(ApprovalServiceLocator.getApplicationContext().getAssets(), "fonts/milanting.ttf"));
                titleView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // Tapping a title only moves the pager; the page-change listener then does
                        // the refresh.
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context)
            {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(1);
                indicator.setColors(StringResources.getColor(R.color.top_textColor_red_normal));
                // A 2 dp line height, converted to pixels.
                indicator.setLineHeight(DensityUtil.dip2px(ApprovalServiceLocator.getApplicationContext(), 2));
                return indicator;
            }
        });

        magicIndicator.setNavigator(navigator);
        // Ties pager scrolling and selection to the indicator, so the line and title colors follow
        // swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @Override
    public void load()
    {
        // Passes the call on only while isViewActive returns true. Before onCreateView runs,
        // pagerAdapter and viewPager are still null.
        if (isViewActive())
        {
            // getItem returns the held instance for the current index, so the call reaches the
            // page on screen.
            Fragment fragment = pagerAdapter.getItem(viewPager.getCurrentItem());
            if (fragment instanceof ApprovalTabContract.ListStatus)
            {
                ((ApprovalTabContract.ListStatus) fragment).load();
            }
        }
    }

    @Override
    public boolean canLoad()
    {
        if (!isViewActive())
        {
            return false;
        }
        else
        {
            Fragment fragment = pagerAdapter.getItem(viewPager.getCurrentItem());
            // A current page that does not implement ListStatus reports false.
            return !(fragment instanceof ApprovalTabContract.ListStatus) ? false : ((ApprovalTabContract.ListStatus) fragment).canLoad();
        }
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onEventMainThread(HandledCountEvent event)
    {
        // An event that arrives while the view is inactive is dropped, and the old titles stay
        // until the next event.
        if (isViewActive())
        {
            tabTitles.clear();
            // For example, a count of 7 formats the wodedaiban_regex string with 7. The handled
            // title is added again unchanged, so the indexes stay 0 and 1.
            tabTitles.add(String.format(StringResources.getString(R.string.wodedaiban_regex), event.getCount()));
            tabTitles.add(StringResources.getString(R.string.wodeyiban));
            // The navigator reads tabTitles again only after this call.
            magicIndicator.getNavigator().notifyDataSetChanged();
        }
    }

    /**
     * Does nothing when hidden is true. Page 0 always reloads. Example: starting on page 0, the
     * first swipe to page 1 uses up the skip, and a later swipe back to page 1 calls refresh.
     */
    private void refreshCurrentTab(boolean hidden)
    {
        if (!hidden)
        {
            if (viewPager.getCurrentItem() == 0)
            {
                toTransactFragment.reloadList();
            }
            else if (1 == viewPager.getCurrentItem())
            {
                if (skipNextTabRefresh)
                {
                    skipNextTabRefresh = false;
                    return;
                }
                transactedFragment.refresh();
            }
        }
    }
}
