/*
 * Hosts a three-tab pager of ApprovalSelectFragment pages where the user picks approval processes,
 * then hands the picks back to the caller. The static start method seeds the shared
 * ApprovalSelectManager singleton before launching for a result. It sets the template list, clears
 * old picks and re-adds earlier ones. The pages and this activity then read and change that same
 * selection. initData has to fill the type and title lists before initViews runs, because the
 * pager adapter and the tab strip are built from them. Confirming writes the manager's selected
 * items as JSON under "intent_data" and finishes with RESULT_OK.
 */
package com.talnodex.approval.selectapproval;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.talnodex.R;
import com.talnodex.StringResources;
import com.talnodex.approval.ApprovalServiceLocator;
import com.talnodex.approval.data.entity.ApprovalProcess;
import com.talnodex.approval.data.entity.ApprovalListType;
import com.talnodex.approval.data.entity.ApprovalTemplate;
import com.talnodex.base.activity.BaseActivity;
import com.talnodex.lib.common.utils.DensityUtil;
import com.talnodex.lib.okhttp.utils.JacksonUtil;
import com.talnodex.util.NoProguard;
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

@NoProguard
public class ApprovalSelectMainActivity extends BaseActivity implements ApprovalSelectContract.ApprovalPresenter {

    @BindView(R.id.top_left_text)
    TextView topLeftText;
    @BindView(R.id.top_right_text)
    TextView topRightText;
    @BindView(R.id.top_activity_name)
    TextView topActivityName;
    @BindView(R.id.iv_title_right)
    ImageView ivTitleRight;
    @BindView(R.id.more_iv)
    ImageView moreIv;
    @BindView(R.id.magic_indicator)
    MagicIndicator magicIndicator;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.tv_selected)
    TextView tvSelected;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.cl_confirm_root)
    ConstraintLayout clConfirmRoot;
    /**
     * Singleton shared with start, the pages and the search activity; it is not reset here, so it
     * still holds whatever start seeded.
     */
    private ApprovalSelectManager mSelectManager;
    private ApprovalPagerAdapter mAdapter;
    /**
     * Parallel to mApprovalTypes: index i of each list describes pager page i, so both must gain
     * entries in the same order and stay the same length.
     */
    private List<String> tabTitles = new ArrayList<>();
    private List<ApprovalListType> mApprovalTypes;
    /**
     * Returned by ButterKnife.bind in initViews; onDestroy unbinds it so the view fields stop
     * referring to the layout.
     */
    private Unbinder bind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Position 0 is WOFAQIDE titled by R.string.wofaqide, 1 is WODESHENPI with
     * R.string.woshenpide, and 2 is CHAOSONGWODEQUANBU with R.string.chaosongwode.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mSelectManager = ApprovalSelectManager.getInstance();
        mApprovalTypes = new ArrayList<>();
        mApprovalTypes.add(ApprovalListType.WOFAQIDE);
        mApprovalTypes.add(ApprovalListType.WODESHENPI);
        mApprovalTypes.add(ApprovalListType.CHAOSONGWODEQUANBU);
        tabTitles.add(StringResources.getString(R.string.wofaqide));
        tabTitles.add(StringResources.getString(R.string.woshenpide));
        tabTitles.add(StringResources.getString(R.string.chaosongwode));
    }

    @Override
    public void initViews() {
        setContentView(R.layout.approval_select_main_activity);
        bind = ButterKnife.bind(this);
        topRightText.setVisibility(View.GONE);
        moreIv.setVisibility(View.VISIBLE);
        moreIv.setImageResource(R.drawable.selector_filter);
        topActivityName.setText(R.string.xuanzeguanlianshenpi);
        // The adapter creates one page per entry of mApprovalTypes, so the page count here is
        // three.
        mAdapter = new ApprovalPagerAdapter(getSupportFragmentManager(), mApprovalTypes);
        // With three pages, a limit of 2 keeps every page alive from any position, so switching
        // tabs keeps each fragment and its list state.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(mAdapter);
        initTabIndicator();
        // The position passed to onPageSelected is used as an index into the fragment manager's list, and the
        // size check skips the update when no fragment sits at that index. The body then matches
        // the filter icon's selected state to that fragment's loading flag and redraws its list.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
                if (!CollectionUtils.isEmpty(fragmentList) && fragmentList.size() > position) {
                    ApprovalSelectFragment selectFragment = (ApprovalSelectFragment) fragmentList.get(position);
                    moreIv.setSelected(selectFragment.isLoading());
                    selectFragment.refreshList();
                }
            }
        });
        // Draws the label and button state from what start seeded, before the user touches
        // anything; with two earlier picks the label shows 2 and the button is enabled.
        onConfirm();
    }

    @Override
    protected void onDestroy() {
        bind.unbind();
        super.onDestroy();
    }


    /**
     * iv_title_right is bound to this handler but has no case, so its taps fall to default and do
     * nothing.
     */
    @OnClick({R.id.top_left_text, R.id.more_iv, R.id.iv_title_right, R.id.btn_confirm})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.top_left_text:
                finish();
                break;
            case R.id.more_iv:
                // Locks the filter icon for 1500 ms; the posted runnable runs on the UI thread and
                // makes it clickable again.
                v.setClickable(false);
                v.postDelayed(() -> {
                    v.setClickable(true);
                }, 1500);
                // Uses the same position-to-fragment lookup as the page listener, so stopLoadMore
                // reaches the page currently shown.
                int currentItem = viewPager.getCurrentItem();
                List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
                if (!CollectionUtils.isEmpty(fragmentList) && fragmentList.size() > currentItem) {
                    ApprovalSelectFragment selectFragment = (ApprovalSelectFragment) fragmentList.get(currentItem);
                    selectFragment.stopLoadMore();
                }
                break;
            case R.id.btn_confirm:
                // This guard matches the button's enabled state, so a tap with nothing selected
                // changes nothing.
                if (mSelectManager.getSelectedCount() > 0) {
                    onRefresh();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Contract callback that only resyncs the filter icon's selected state with the current page's
     * isLoading flag; unlike a page change, it does not refresh the list.
     */
    @Override
    public void onCancel() {
        int currentItem = viewPager.getCurrentItem();
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (!CollectionUtils.isEmpty(fragmentList) && fragmentList.size() > currentItem) {
            ApprovalSelectFragment selectFragment = (ApprovalSelectFragment) fragmentList.get(currentItem);
            moreIv.setSelected(selectFragment.isLoading());
        }
    }

    /**
     * Contract callback, also run at the end of initViews, that redraws the count and enables
     * confirm only above zero: 0 gives a disabled button, 3 an enabled one.
     */
    @Override
    public void onConfirm() {
        int selectedCount = mSelectManager.getSelectedCount();
        tvSelected.setText(String.format(StringResources.getString(R.string.yixuanshenpi_regex), selectedCount));
        if (selectedCount > 0) {
            btnConfirm.setEnabled(true);
        } else {
            btnConfirm.setEnabled(false);
        }
    }

    @Override
    public void onRefresh() {
        // The copy is built from the manager's HashSet, so the JSON array order is not the order
        // in which items were picked.
        List<ApprovalProcess> approvalProcesses = mSelectManager.getSelectedItems();
        Intent intent = new Intent();
        // The caller reads the JSON string from the "intent_data" extra; the selection itself is
        // left in the manager after finishing.
        intent.putExtra("intent_data", JacksonUtil.encode(approvalProcesses));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Builds one tab title per tabTitles entry, each tap moving the pager to that index.
     * ViewPagerHelper.bind then forwards pager scrolls and page changes to the indicator so swipes
     * move it too.
     */
    private void initTabIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(getBaseContext());
        commonNavigator.setAdjustMode(true);

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView badgePagerTitleView = new ColorTransitionPagerTitleView(context);
                badgePagerTitleView.setNormalColor(StringResources.getColor(R.color.common_content));
                badgePagerTitleView.setSelectedColor(StringResources.getColor(R.color.common_title));
                badgePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                badgePagerTitleView.setText(tabTitles.get(index));
                badgePagerTitleView.setEllipsize(TextUtils.TruncateAt.valueOf("MIDDLE"));
                // The typeface is loaded from assets each time a title view is built, once for
                // each tab.
                badgePagerTitleView.setTypeface(Typeface.createFromAsset(ApprovalServiceLocator.getApplicationContext()
                        .getAssets(), "fonts/milanting.ttf"));
                badgePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(1);
                indicator.setColors(StringResources.getColor(R.color.top_textColor_red_normal));
                // Converts a 2 dp line thickness into pixels for the current screen density.
                indicator.setLineHeight(DensityUtil.dpToPx(ApprovalServiceLocator.getApplicationContext(), 2.0F));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * Replaces the manager's template list and clears earlier picks, then re-adds
     * approvalProcesses before launching; a null list adds nothing. The pages therefore open with
     * those processes marked, and the result arrives at baseFragment with reqCode.
     */
    public static void start(Fragment baseFragment, final int reqCode, List<ApprovalTemplate>
            approvalTypeList, List<ApprovalProcess> approvalProcesses) {
        ApprovalSelectManager selectManager = ApprovalSelectManager.getInstance();
        selectManager.setSelectedTypes(approvalTypeList);
        selectManager.clearSelectedItems();
        selectManager.addSelectedItems(approvalProcesses);
        baseFragment.startActivityForResult(new Intent(baseFragment.getContext(), ApprovalSelectMainActivity
        
.class), reqCode);
    }
}
