/*
 * Binds a HomePageReportFragment's view fields to the views of an inflated card layout and
 * releases them again. The constructor looks up each view in source by its id and writes it
 * straight into the target's fields, so those fields must not be private. unbind nulls the same
 * seventeen fields and then drops the target, and it may run only once per binding.
 */
package com.talnodex.report.homepage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

/**
 * Sets the card's bound fields from its layout: the progress overlay and the head are in every card
 * layout, the figure views only in those of their report codes.
 */
public class HomePageReportFragment_ViewBinding<T extends HomePageReportFragment> implements Unbinder {
    /**
     * Set by the constructor and kept until unbind, which clears it last; a null here is how a
     * repeated unbind is detected.
     */
    protected T target;

    @UiThread
    public HomePageReportFragment_ViewBinding(T target, View source) {
        this.target = target;

        // A required lookup fails at once with an exception naming the field if the layout lacks
        // the id or holds another view type there, so a card layout without any one of these three
        // views cannot be bound.
        target.flProgress = Utils.findRequiredViewAsType(source, R.id.fl_progress, "field 'flProgress'", FrameLayout.class);
        target.tvTop = Utils.findRequiredViewAsType(source, R.id.tv_top, "field 'tvTop'", TextView.class);
        target.tvBottom = Utils.findRequiredViewAsType(source, R.id.tv_bottom, "field 'tvBottom'", TextView.class);
        // An optional lookup leaves the field null when this layout has no such id, so any code
        // that reads tv1 through tvMiddleBottom must check for null first.
        target.tv1 = Utils.findOptionalViewAsType(source, R.id.tv_1, "field 'tv1'", TextView.class);
        target.tv2 = Utils.findOptionalViewAsType(source, R.id.tv_2, "field 'tv2'", TextView.class);
        target.tv3 = Utils.findOptionalViewAsType(source, R.id.tv_3, "field 'tv3'", TextView.class);
        target.tv4 = Utils.findOptionalViewAsType(source, R.id.tv_4, "field 'tv4'", TextView.class);
        target.tv5 = Utils.findOptionalViewAsType(source, R.id.tv_5, "field 'tv5'", TextView.class);
        target.tv6 = Utils.findOptionalViewAsType(source, R.id.tv_6, "field 'tv6'", TextView.class);
        // The four corner fields map to ids with their own naming rather than the tv_ pattern used
        // elsewhere, so a new layout must reuse these exact ids for the fields to be set.
        target.tvleftTop = Utils.findOptionalViewAsType(source, R.id.firstpage_line_chart_leftText1, "field 'tvleftTop'", TextView.class);
        target.tvLeftBottom = Utils.findOptionalViewAsType(source, R.id.firstpage_line_chart_leftText2, "field 'tvLeftBottom'", TextView.class);
        target.tvRightTop = Utils.findOptionalViewAsType(source, R.id.firstpage_line_chart_rightText1, "field 'tvRightTop'", TextView.class);
        target.tvRightBottom = Utils.findOptionalViewAsType(source, R.id.firstpage_line_chart_rightText2, "field 'tvRightBottom'", TextView.class);
        target.tvMiddleLeft = Utils.findOptionalViewAsType(source, R.id.tv_middle_left, "field 'tvMiddleLeft'", TextView.class);
        target.tvMiddle = Utils.findOptionalViewAsType(source, R.id.tv_middle, "field 'tvMiddle'", TextView.class);
        target.tvMiddleRight = Utils.findOptionalViewAsType(source, R.id.tv_middle_right, "field 'tvMiddleRight'", TextView.class);
        target.tvMiddleBottom = Utils.findOptionalViewAsType(source, R.id.tv_middle_bottom, "field 'tvMiddleBottom'", TextView.class);
    }

    /**
     * A subclass binding that overrides unbind must call this one, or these fields keep holding
     * the old views.
     */
    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second call throws instead of silently doing nothing, because the target was cleared
        // by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.flProgress = null;
        target.tvTop = null;
        target.tvBottom = null;
        target.tv1 = null;
        target.tv2 = null;
        target.tv3 = null;
        target.tv4 = null;
        target.tv5 = null;
        target.tv6 = null;
        target.tvleftTop = null;
        target.tvLeftBottom = null;
        target.tvRightTop = null;
        target.tvRightBottom = null;
        target.tvMiddleLeft = null;
        target.tvMiddle = null;
        target.tvMiddleRight = null;
        target.tvMiddleBottom = null;

        this.target = null;
    }
}
