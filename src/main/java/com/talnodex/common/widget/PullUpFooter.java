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
import com.scwang.smartrefresh.layout.a.f;
import com.scwang.smartrefresh.layout.a.i;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.b.c_2;

/**
 * Footer for the pull-up gesture. The hint text, the loading bar and footerView are all stacked in
 * one FrameLayout, and visibility decides which of them shows.
 */
public class PullUpFooter implements f {

    private final FrameLayout container;
    private final SmartRefreshLayout refreshLayout;
    private final TextView hintView;
    private final ProgressBar progressBar;
    private final AnimationDrawable loadingDrawable;
    private final LinearLayout footerView;
    private i kernel;

    public PullUpFooter(Context context, SmartRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
        container = new FrameLayout(context);
        hintView = new TextView(context);
        progressBar = new ProgressBar(context);

        FrameLayout.LayoutParams hLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The bar is 26dp wide and 6dp high, so the animation shows as a thin strip at the same
        // centre point as the hint.
        FrameLayout.LayoutParams pLp = new FrameLayout.LayoutParams(
                DensityUtil.dp2px(context, 26.0F), DensityUtil.dp2px(context, 6.0F));
        hLp.gravity = Gravity.CENTER;
        pLp.gravity = Gravity.CENTER;
        container.addView(hintView, hLp);
        container.addView(progressBar, pLp);
        // The bar starts hidden; only the state callback below switches between hint and bar.
        progressBar.setVisibility(View.INVISIBLE);
        // The cast requires this drawable resource to be an animation list. Any other drawable
        // type throws ClassCastException here, in the constructor.
        loadingDrawable = (AnimationDrawable) context.getResources().getDrawable(R.drawable.pull_down_fresh_loading);
        progressBar.setIndeterminate(true);
        progressBar.setIndeterminateDrawable(loadingDrawable);

        // The 70dp height equals the 70 passed to refreshLayout.c on success, the only place
        // footerView is made visible.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 70.0F));
        footerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_bottom, container, false);
        // footerView stays GONE until a(boolean) is called with success true.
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
    public c_2 getSpinnerStyle() {
        return c_2.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void a(@NonNull i kernel, int height, int maxDragHeight) {
        this.kernel = kernel;
    }

    @Override
    public void a(float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void b(float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void a(j layout, int height, int maxDragHeight) {

    }

    @Override
    public void b(@NonNull j layout, int height, int maxDragHeight) {

    }

    @Override
    public int a(@NonNull j layout, boolean success) {
        return 0;
    }

    @Override
    public void a(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public boolean a() {
        return false;
    }

    @Override
    public void a(j layout, com.scwang.smartrefresh.layout.b.b_2 oldState, com.scwang.smartrefresh.layout.b.b_2 newState) {
        // Only these three states touch the views; every other state leaves them as they were.
        switch (newState) {
            case PullUpToLoad:
                hintView.setVisibility(View.VISIBLE);
                hintView.setText(R.string.xlistview_footer_hint_normal);
                progressBar.setVisibility(View.INVISIBLE);
                break;
            case LoadReleased:
                // The hint is hidden before the bar is shown, so the two centred views never
                // appear together.
                hintView.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                // The animation does not run by itself; it is started here and stopped only on
                // LoadFinish.
                loadingDrawable.start();
                break;
            case LoadFinish:
                loadingDrawable.stop();
                break;
        }
    }

    @Override
    public boolean a(boolean success) {
        // With a null refreshLayout nothing changes, but true is still returned.
        if (refreshLayout != null) {
            if (success) {
                // On success, 70 is passed and footerView replaces both the hint and the bar.
                refreshLayout.c(70.0F);
                footerView.setVisibility(View.VISIBLE);
                hintView.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
            } else {
                // On failure, 30 is passed and footerView is hidden; the hint and bar keep their
                // current visibility.
                refreshLayout.c(30.0F);
                footerView.setVisibility(View.GONE);
            }
        }
        return true;
    }

}
