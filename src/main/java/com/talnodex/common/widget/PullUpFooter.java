/*
 * Supplies the load-more footer for a SmartRefreshLayout and is built like the refresh header: a
 * FrameLayout with a centered hint and a centered progress bar. The bar's indeterminate drawable
 * is the AnimationDrawable that onStateChanged starts on release and stops on finish. A third
 * child, footerView, is inflated from the layout_bottom resource and is shown only in the
 * no-more-data state. setNoMoreData switches between that state and normal loading by resizing the
 * footer through the layout and changing which children are visible. The layout passes its
 * RefreshKernel in onInitialized, and the footer keeps it in a field.
 */
package com.talnodex.common.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talnodex.base.R;
import com.talnodex.lib.common.utils.DensityUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class PullUpFooter implements RefreshFooter {

    private final FrameLayout container;
    private final SmartRefreshLayout refreshLayout;
    private final TextView hintView;
    private final ProgressBar progressBar;
    private final AnimationDrawable loadingDrawable;
    private final LinearLayout footerView;
    private RefreshKernel kernel;

    public PullUpFooter(Context context, SmartRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
        container = new FrameLayout(context);
        hintView = new TextView(context);
        progressBar = new ProgressBar(context);

        FrameLayout.LayoutParams hLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The bar is 26 by 6 dp in pixels, centered over the hint so both occupy the same spot.
        FrameLayout.LayoutParams pLp = new FrameLayout.LayoutParams(
                DensityUtil.dp2px(context, 26.0F), DensityUtil.dp2px(context, 6.0F));
        hLp.gravity = Gravity.CENTER;
        pLp.gravity = Gravity.CENTER;
        container.addView(hintView, hLp);
        container.addView(progressBar, pLp);
        progressBar.setVisibility(View.INVISIBLE);
        // Must resolve to an animation-list drawable, or the cast throws.
        loadingDrawable = (AnimationDrawable) context.getResources().getDrawable(R.drawable.pull_down_fresh_loading);
        progressBar.setIndeterminate(true);
        progressBar.setIndeterminateDrawable(loadingDrawable);

        // footerView spans the full width and is 70 dp tall, the same number setNoMoreData passes
        // as the footer height when it shows the view.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 70.0F));
        // The container is passed only to supply layout params and the view is not attached, so it
        // is added explicitly below with lp.
        footerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_bottom, container, false);
        // footerView stays GONE until setNoMoreData is called with success true.
        footerView.setVisibility(View.GONE);
        container.addView(footerView, lp);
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
        this.kernel = kernel;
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
        // Only these three states change the view. LoadFinish stops the animation but leaves the
        // bar visible; the next PullUpToLoad hides the bar and brings back the hint.
        switch (newState) {
            case PullUpToLoad:
                hintView.setVisibility(View.VISIBLE);
                hintView.setText(R.string.xlistview_footer_hint_normal);
                progressBar.setVisibility(View.INVISIBLE);
                break;
            case LoadReleased:
                hintView.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                loadingDrawable.start();
                break;
            case LoadFinish:
                loadingDrawable.stop();
                break;
        }
    }

    @Override
    public boolean setNoMoreData(boolean success) {
        // With a null refreshLayout nothing changes, yet true is still returned.
        if (refreshLayout != null) {
            // true means no more data: the footer height becomes 70, footerView is shown, and the
            // hint and bar are hidden. false shrinks the height to 30 and hides footerView but
            // does not show the hint again; that waits for the next PullUpToLoad.
            if (success) {
                refreshLayout.setFooterHeight(70.0F);
                footerView.setVisibility(View.VISIBLE);
                hintView.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
            } else {
                refreshLayout.setFooterHeight(30.0F);
                footerView.setVisibility(View.GONE);
            }
        }
        return true;
    }

}
