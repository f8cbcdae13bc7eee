/*
 * Hosts a department-level drill-down. The HorizontalLevelFragment from the layout shows the path
 * of levels, and an OrderAndBackStatisticsFormFragment, added by tag, shows data for the selected
 * code. Intent extras seed both: code and name form the level fragment's root, and all four extras
 * become the form fragment's arguments. Picking a level updates the form's code and reloads it.
 * Back first walks up the level path and finishes the activity only when navigateBack reports
 * nothing to go back to.
 */
package com.talnodex.report.module.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnodex.base.ui.BaseActivity;
import com.talnodex.mgm.R;
import com.talnodex.report.HorizontalLevelFragment;
import com.talnodex.report.entity.ReportLevelNode;
import com.talnodex.report.entity.ReportLevelParams;

public class OrderAndBackStatisticsFormActivity extends BaseActivity
        implements HorizontalLevelFragment.LevelSelectListener {
    private HorizontalLevelFragment levelFragment;
    private OrderAndBackStatisticsFormFragment formFragment;

    @Nullable
    @BindView(R.id.tv_top_left)
    TextView mTvTopLeft;

    @Nullable
    @BindView(R.id.top_activity_name)
    TextView mTvTitle;

    @BindView(R.id.iv_menu_pop)
    ImageView ivMenuPop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initFragments();
    }

    /**
     * Subclasses may return another layout, but it must still hold the ids and fragments used in
     * initFragments.
     */
    @LayoutRes
    protected int getLayoutId() {
        return R.layout.act_report_order_and_back_form;
    }

    protected void initFragments() {
        mTvTitle.setText(R.string.anbumenchakan);

        Intent intent = getIntent();
        String code = intent.getStringExtra("key_code");
        String name = intent.getStringExtra("key_name");
        // Missing times default to 0.
        long startTime = intent.getLongExtra("key_start_time", 0);
        long endTime = intent.getLongExtra("key_end_time", 0);

        FragmentManager fragmentManager = getSupportFragmentManager();
        levelFragment = (HorizontalLevelFragment) fragmentManager.findFragmentById(
                R.id.level_fragment);
        levelFragment.setRootParams(new ReportLevelParams(name, code));
        levelFragment.setOnLevelSelectListener(this);

        // Looked up by tag first, because after recreation the fragment manager restores the
        // earlier instance; a new one is built only when none exists, which avoids stacking a
        // second form.
        formFragment = (OrderAndBackStatisticsFormFragment) fragmentManager.findFragmentByTag(
                "key_form_fragment");
        if (formFragment == null) {
            formFragment = new OrderAndBackStatisticsFormFragment();
            Bundle args = new Bundle();
            args.putString("key_code", code);
            args.putString("key_name", name);
            args.putLong("key_start_time", startTime);
            args.putLong("key_end_time", endTime);
            formFragment.setArguments(args);
            // commitAllowingStateLoss commits even after state has been saved, where commit()
            // would throw.
            fragmentManager.beginTransaction()
                    .replace(R.id.report_form_layout, formFragment, "key_form_fragment")
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Wired to tv_top_left by the binding class, and also reached through onBackPressed.
     */
    @OnClick(R.id.tv_top_left)
    void onBackClick() {
        // firstly, back to historical node
        if (levelFragment != null && levelFragment.navigateBack()) {
            return;
        }

        // otherwise, finish current activity
        finish();
    }

    @OnClick(R.id.tv_top_close)
    void onCloseClick() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // firstly, back to historical node
        onBackClick();
    }

    /**
     * Replaces the form fragment's code with the chosen node's code, then reloads. It relies on
     * initFragments having set formFragment.
     */
    @Override
    public void onLevelSelected(ReportLevelNode node, int position) {
        formFragment.setCode(node.getCode());
        formFragment.reload();
    }
}
