/*
 * Header row of an expandable statistics section that flips its own expanded flag and arrow image
 * on click. It then reports the new state through ExpandListener. Adapters call setContent on
 * every bind to reset the text, the listener and both flags, so a recycled holder never keeps
 * another section's state.
 */
package com.talnodex.attendance.adapter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;

public class AttendanceExtendViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.v_top_line)
    View vTopLine;
    @BindView(R.id.tv_left)
    TextView tvLeft;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.img_arrow)
    ImageView imgArrow;


    /**
     * Loaded once per holder; arrowUp is the red image shown turned 180 degrees when expanded, and
     * arrowDown is the grey one at 0 degrees.
     */
    Drawable arrowUp = StringResources.getDrawable(R.drawable.arrow_red_down);

    Drawable arrowDown = StringResources.getDrawable(R.drawable.arrow_gray_down);

    ExpandListener listener;

    private boolean expanded;
    private boolean expandable;

    public AttendanceExtendViewHolder(RecyclerView recyclerView, View itemView) {
        super(itemView);
        // Registered before ButterKnife.bind, but the listener only runs on a click after
        // construction, by which time imgArrow is bound.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the section can't expand, clicks change nothing and fire no callback.
                if (!expandable) {
                    return;
                }
                // The holder flips its own flag and arrow first, then tells the listener, so the
                // arrow changes even when no listener is set.
                expanded = !expanded;
                if (expanded) {
                    imgArrow.setRotation(180);
                    imgArrow.setImageDrawable(arrowUp);
                } else {
                    imgArrow.setImageDrawable(arrowDown);
                    imgArrow.setRotation(0);
                }

                if (listener != null) {
                    listener.onExpandChanged(expanded);
                }
            }
        });
        ButterKnife.bind(this, itemView);

    }

    public void setContent(CharSequence left, CharSequence right, ExpandListener listener, boolean expanded, boolean expandable) {
        tvLeft.setText(left);
        tvDesc.setText(right);
        // These values overwrite whatever a click left, so the adapter's isExpanded and
        // isExpandable are the source of truth on each bind.
        this.expanded = expanded;
        this.listener = listener;
        this.expandable = expandable;
        // The expanded arrow is shown only when both flags are true; expanded alone on a
        // non-expandable section shows the collapsed arrow.
        if (expanded && expandable) {
            imgArrow.setRotation(180);
            imgArrow.setImageDrawable(arrowUp);
        } else {
            imgArrow.setRotation(0);
            imgArrow.setImageDrawable(arrowDown);
        }

    }

    public interface ExpandListener {
        void onExpandChanged(boolean isExpand);
    }

}
