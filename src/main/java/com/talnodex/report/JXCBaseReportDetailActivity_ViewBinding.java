/*
 * The constructor fills the target's fields from the inflated view. Title, time and second filter
 * views are required lookups, while the menu icon and third filter view are optional lookups that
 * may leave null. The loading view, scroll view and back button are plain findViewById lookups.
 * unbind() nulls those same fields and can run only once per binding.
 */
package com.talnodex.report;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

/**
 * Binds the title bar and filter bar of JXCBaseReportDetailActivity; the back button finishes
 * the screen.
 */
public class JXCBaseReportDetailActivity_ViewBinding<T extends JXCBaseReportDetailActivity> implements Unbinder {
    /**
     * Becomes null in unbind(), which is how a second unbind is detected.
     */
    protected T target;

    @UiThread
    public JXCBaseReportDetailActivity_ViewBinding(final T target, View source) {
        this.target = target;
        // These required lookups fail at bind time when the layout lacks tv_title, tv_sift_time or
        // tv_sift_second.
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.ivMenuPop = Utils.findOptionalViewAsType(source, R.id.iv_menu_pop, "field 'ivMenuPop'", ImageView.class);
        target.tv_sift_time = Utils.findRequiredViewAsType(source, R.id.tv_sift_time, "field 'tv_sift_time'", TextView.class);
        target.tv_sift_second = Utils.findRequiredViewAsType(source, R.id.tv_sift_second, "field 'tv_sift_second'", TextView.class);
        target.tv_sift_third = Utils.findOptionalViewAsType(source, R.id.tv_sift_third, "field 'tv_sift_third'", TextView.class);
        target.loadingView = source.findViewById(R.id.loading);
        View scroll = source.findViewById(R.id.scroll_view);
        // A scroll_view of any other type, or none at all, leaves nestedScrollView null instead of
        // failing a cast.
        target.nestedScrollView = scroll instanceof NestedScrollView ? (NestedScrollView) scroll : null;
        View back = source.findViewById(R.id.iv_back);
        // Layouts without iv_back get no back handling.
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    target.finish();
                }
            });
        }
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) {
            // A second unbind() throws instead of silently passing.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mTvTitle = null;
        target.ivMenuPop = null;
        target.tv_sift_time = null;
        target.tv_sift_second = null;
        target.tv_sift_third = null;
        target.loadingView = null;
        target.nestedScrollView = null;
    }
}
