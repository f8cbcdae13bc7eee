/*
 * Supplies the pull-to-refresh header for a SmartRefreshLayout. The constructor builds a
 * FrameLayout holding a centered hint text and a centered progress bar, and the layout then drives
 * the view through onStateChanged. The two children are swapped as the refresh state moves from
 * pulling to released to finished. The bar's indeterminate drawable is the same AnimationDrawable
 * that onStateChanged starts and stops, so the bar's frames run from a release until the refresh
 * finishes. The other callbacks do nothing, and the header reports no horizontal drag support.
 */
package com.talnodex.common.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talnodex.base.R;
import com.talnodex.widget.util.DensityHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * 下拉刷新视图
 */
public class PullDownHeader implements RefreshHeader {
    private final FrameLayout container;
    private final SmartRefreshLayout refreshLayout;
    private final TextView hintView;
    private final ProgressBar progressBar;
    /**
     * Shared with progressBar as its indeterminate drawable, so starting or stopping it here
     * animates or freezes what the bar shows.
     */
    private final AnimationDrawable loadingDrawable;

    public PullDownHeader(Context context, SmartRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
        container = new FrameLayout(context);
        hintView = new TextView(context);
        progressBar = new ProgressBar(context);

        FrameLayout.LayoutParams hLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The bar is a fixed 26 by 6 dp strip, converted to pixels for the screen density and laid
        // over the hint at the same center point.
        FrameLayout.LayoutParams pLp = new FrameLayout.LayoutParams(
                DensityHelper.dp2px(context, 26.0F), DensityHelper.dp2px(context, 6.0F));
        hLp.gravity = Gravity.CENTER;
        pLp.gravity = Gravity.CENTER;
        container.addView(hintView, hLp);
        container.addView(progressBar, pLp);
        // Hidden at first so only the hint shows before any pull.
        progressBar.setVisibility(View.INVISIBLE);
        // The resource must be an animation-list, otherwise the cast to AnimationDrawable throws.
        loadingDrawable = (AnimationDrawable) context.getResources().getDrawable(R.drawable.pull_down_fresh_loading);
        progressBar.setIndeterminate(true);
        progressBar.setIndeterminateDrawable(loadingDrawable);
    }

    @NonNull
    @Override
    public View getView() {
        return container;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onPulling(float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleasing(float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(RefreshLayout layout, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int height, int maxDragHeight) {

    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        return 0;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onStateChanged(RefreshLayout layout, com.scwang.smartrefresh.layout.constant.RefreshState oldState, com.scwang.smartrefresh.layout.constant.RefreshState newState) {
        // States not listed leave the view as it was. ReleaseToRefresh changes only the text and
        // relies on the earlier PullDownToRefresh having made the hint visible. RefreshFinish only
        // stops the animation, so the frozen bar stays visible until the state returns to None,
        // which restores the hint and hides the bar.
        switch (newState) {
            case PullDownToRefresh:
            case None:
                hintView.setText(R.string.xlistview_header_hint_normal);
                hintView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                break;
            case ReleaseToRefresh:
                hintView.setText(R.string.xlistview_header_hint_ready);
                break;
            case RefreshReleased:
                hintView.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                loadingDrawable.start();
                break;
            case RefreshFinish:
                loadingDrawable.stop();
                break;
        }
    }
}
