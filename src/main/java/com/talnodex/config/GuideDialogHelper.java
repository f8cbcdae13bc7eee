/*
 * Shows a one-time guide bubble anchored to a view. GuideStore is used to skip keys that were
 * already shown and to mark a key as shown before the bubble appears. The bubble is a focusable
 * PopupWindow that closes on an outside touch or on a tap on its content.
 */
package com.talnodex.config;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talnodex.mgm.R;

/**
 * 指向某个控件的引导气泡, 每个 key 只出现一次(记录在 {@link GuideStore})
 */
public class GuideDialogHelper {
    /**
     * 气泡在控件下方
     */
    public static final int DIRECTION_BELOW = 0;
    /**
     * 气泡在控件上方
     */
    public static final int DIRECTION_ABOVE = 1;

    public static PopupWindow show(Activity activity, View anchor, int direction, String text, String key) {
        // Returns null without recording the key in three cases: the activity is gone, the anchor
        // has no window token because it is not attached yet, or the key was already shown.
        if (activity == null || activity.isFinishing() || anchor == null || anchor.getWindowToken() == null
                || GuideStore.isShown(activity, key)) {
            return null;
        }
        // The key is recorded before the popup is built, so it counts as shown once this point is
        // reached.
        GuideStore.record(activity, key);
        View content = LayoutInflater.from(activity).inflate(R.layout.popup_guide, null);
        ((TextView) content.findViewById(R.id.tv_guide_text)).setText(text);
        // -2 is WRAP_CONTENT; the bubble takes the anchor's width only when the anchor has been
        // laid out with a positive width.
        final PopupWindow popup = new PopupWindow(content, anchor.getWidth() > 0 ? anchor.getWidth() : -2, -2, true);
        popup.setOutsideTouchable(true);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        // The bubble is measured first so the upward offset is known. For a 40px anchor and a
        // 120px bubble, yOff is -160, which moves the drop-down position from below the anchor to
        // above it.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int yOff = direction == DIRECTION_ABOVE ? -(anchor.getHeight() + content.getMeasuredHeight()) : 0;
        popup.showAsDropDown(anchor, 0, yOff, Gravity.START);
        return popup;
    }
}
