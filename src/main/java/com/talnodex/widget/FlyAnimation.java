/*
 * Adds a copy of the source picture to the window's decor view. The copy is animated for 500 ms
 * onto the target's centre while shrinking to a fifth, then removed in the end action. Nothing
 * happens when any argument or the source drawable is null.
 */
package com.talnodex.widget;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Flies a copy of a picture from its place to a target view (the cart), shrinking it on the way;
 * the copy is removed when it arrives.
 */
public class FlyAnimation {

    public void play(Activity activity, ImageView from, View to) {
        if (activity == null || from == null || to == null || from.getDrawable() == null) {
            return;
        }
        final ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        int[] start = new int[2];
        int[] end = new int[2];
        int[] rootPos = new int[2];
        from.getLocationInWindow(start);
        to.getLocationInWindow(end);
        // Window positions are turned into the decor view's own coordinates by subtracting its
        // position.
        root.getLocationInWindow(rootPos);
        // A new drawable from the constant state keeps the copy from sharing bounds with the
        // source view's drawable.
        Drawable drawable = from.getDrawable().getConstantState() != null
                ? from.getDrawable().getConstantState().newDrawable() : from.getDrawable();
        final ImageView copy = new ImageView(activity);
        copy.setImageDrawable(drawable);
        root.addView(copy, new ViewGroup.LayoutParams(from.getWidth(), from.getHeight()));
        copy.setX(start[0] - rootPos[0]);
        copy.setY(start[1] - rootPos[1]);
        // Adding half the target size and removing half the copy size lines up the centres. A
        // target at x 500 and 40 wide with a 100-wide copy gives 470, so the copy spans 470 to
        // 570, centred on 520.
        copy.animate()
                .x(end[0] - rootPos[0] + to.getWidth() / 2f - from.getWidth() / 2f)
                .y(end[1] - rootPos[1] + to.getHeight() / 2f - from.getHeight() / 2f)
                .scaleX(0.2f)
                .scaleY(0.2f)
                .setDuration(500)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        root.removeView(copy);
                    }
                })
                .start();
    }
}
