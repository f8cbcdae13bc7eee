/*
 * Shows a template's approvals on two swipeable pages: the current month and everything before it.
 * A tab strip above the pages takes its titles from NamedCount entries. initData computes the
 * month-start boundary and builds both fragments, which initViews then places in the pager. The
 * fragments report totals through onCountChanged, which stores the count on the tab at the same
 * position and redraws the strip. Tab order, fragment order and the positions 0 and 1 passed to
 * the fragments must stay the same.
 */
package com.talnodex.approval.detail.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;

import com.talnodex.StringResources;
import com.talnodex.approval.ApprovalServiceLocator;
import com.talnodex.approval.detail.mvp.ApprovalListContract;
import com.talnodex.base.activity.BaseActivity;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.lib.common.utils.DensityUtil;
import com.talnodex.module.approval.R;
import com.talnodex.util.DateBoundUtils;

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

/**
 * 普通模板审批列表页面
 */
public class CommonTemplateApprovalActivity extends BaseActivity implements ApprovalListContract.ListCountListener {


    /**
     * Tab entries whose count field onCountChanged updates. Their order in tabs must match the
     * fragment order.
     */
    private NamedCount currentMonthTab;
    private NamedCount previousMonthTab;
    /**
     * The navigator adapter takes its tab count and titles from this list, so it has exactly two
     * entries.
     */
    private List<NamedCount> tabs = new ArrayList<>();

    private String preTitle;

    private ViewPager viewPager;

    private FragmentListAdapter pagerAdapter;

    private MagicIndicator magicIndicator;

    private TitleBarView titleBar;

    private CommonTemplateApprovalFragment currentMonthFragment;

    private CommonTemplateApprovalFragment previousMonthFragment;

    /**
     * Both extras are read back in initData under the same keys.
     */
    public static void start(Context context, String title, String approvalId) {
        Intent intent = new Intent(context, CommonTemplateApprovalActivity.class);
        intent.putExtra("param_pretitle", title);
        intent.putExtra("param_approvalid", approvalId);
        context.startActivity(intent);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        preTitle = intent.getStringExtra("param_pretitle");
        String approvalId = intent.getStringExtra("param_approvalid");
        currentMonthTab = new NamedCount(StringResources.getString(R.string.benyue));
        previousMonthTab = new NamedCount(StringResources.getString(R.string.benyuezhiqian));
        tabs.add(currentMonthTab);
        tabs.add(previousMonthTab);

        // The current month's start time, in milliseconds, as a string. It is the current page's
        // lower value and the previous page's upper value, so the two pages split at the start of
        // the month.
        String countFrom = String.valueOf(DateBoundUtils.getMonthStart(System.currentTimeMillis()));
        // Position 0 matches the first tab. The upper value comes from DateBoundUtils rather than
        // the current time.
        currentMonthFragment = CommonTemplateApprovalFragment.newInstance(0, approvalId, countFrom, String.valueOf(DateBoundUtils.getUpperBound()));
        // Position 1 matches the second tab. The lower value is null and the upper value is the
        // month start.
        previousMonthFragment = CommonTemplateApprovalFragment.newInstance(1, approvalId, null, countFrom);

    }

    @Override
    public void initViews() {
        setContentView(R.layout.common_template_approval_activity);
        titleBar = findViewById(R.id.title_bar);
        // The launch title is put into a format string from resources.
        titleBar.setTitle(String.format(StringResources.getString(R.string.tongleishenpibiaoti_regex), preTitle));
        magicIndicator = findViewById(R.id.magic_indicator);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(currentMonthFragment);
        fragmentList.add(previousMonthFragment);
        // Pages are in list order, lining up with tabs: index 0 is the current month and index 1
        // is earlier.
        pagerAdapter = new FragmentListAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(pagerAdapter);
        initMagicIndicator();
    }

    private void initMagicIndicator() {
        CommonNavigator navigator = new CommonNavigator(this);
        // Adjust mode spreads the tabs evenly across the indicator's width instead of letting them
        // scroll.
        navigator.setAdjustMode(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabs.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                // The title colour blends between the normal and selected colours as the pager is
                // swiped.
                SimplePagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setNormalColor(StringResources.getColor(R.color.common_content));
                titleView.setSelectedColor(StringResources.getColor(R.color.common_title));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
                titleView.setText(tabs.get(position).toString());
                // Long titles are shortened in the middle, so both ends of the text stay visible.
                titleView.setEllipsize(TextUtils.TruncateAt.valueOf("MIDDLE"));
                // The font is loaded from app assets each time a title view is built, including
                // after every notifyDataSetChanged.
                Typeface typeface = Typeface.createFromAsset(ApprovalServiceLocator.getApplicationContext().getAssets(),"fonts/milanting.ttf");
                titleView.setTypeface(typeface);
                // Tapping a tab moves the pager to that page, and the indicator follows through
                // the binding below.
                titleView.setOnClickListener(view -> viewPager.setCurrentItem(position));
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setMode(1);
                linePagerIndicator.setColors(StringResources.getColor(R.color.top_textColor_red_normal));
                // The line height is 2 dp, converted to pixels with the application context.
                linePagerIndicator.setLineHeight(DensityUtil.dip2px(ApprovalServiceLocator.getApplicationContext(),2.0f));
                return linePagerIndicator;
            }
        });
        magicIndicator.setNavigator(navigator);
        // Forwards the pager's scroll and selection events to the indicator, so the line and
        // colours follow swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @Override
    public void onCountChanged(int position, int count) {
        // The position must be 0 or 1, or tabs.get throws. notifyDataSetChanged rebuilds the title
        // views, so the new count appears in the text from toString.
        tabs.get(position).count = count;
        magicIndicator.getNavigator().notifyDataSetChanged();
    }
}
