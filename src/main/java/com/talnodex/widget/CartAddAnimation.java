/*
 * Plays the inherited fly animation from an image to a target view; show only forwards to play.
 */
package com.talnodex.widget;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

/**
 * The add-to-cart fly animation (see FlyAnimation).
 */
public class CartAddAnimation extends FlyAnimation {

    public void show(Activity activity, ImageView from, View to) {
        play(activity, from, to);
    }
}
