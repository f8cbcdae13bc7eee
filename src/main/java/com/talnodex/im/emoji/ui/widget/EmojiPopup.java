/*
 * Base class for emoji preview popups. The constructor inflates the subclass layout, hands it to
 * initViews, and wraps it in a focusable wrap-content PopupWindow with a transparent background
 * and the preview animation. show stores the item, then calls bindData and then showAt, so
 * subclasses can read data and measure the bound content in that order.
 */
package com.talnodex.im.emoji.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.talnodex.mgm.R;

public abstract class EmojiPopup<DATA> {

    PopupWindow popupWindow;

    View contentView;

    Context context;

    DATA data;

    /**
     * getLayoutId and initViews run from this constructor, before any subclass field initializers.
     * View fields set in initViews must therefore have no initializer, or they are reset after
     * initViews assigns them.
     */
    public EmojiPopup(Context context) {
        this.context = context;
        initPopup();
    }

    private void initPopup() {
        contentView = LayoutInflater.from(context).inflate(getLayoutId(), null, false);
        initViews(contentView);

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        popupWindow.setAnimationStyle(R.style.anim_preview_emoji);
    }

    public void show(View parentView, DATA data) {
        this.data = data;
        bindData();
        showAt(parentView);
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow != null ? popupWindow.isShowing() : false;
    }

    abstract int getLayoutId();

    abstract void initViews(View contentView);

    abstract void bindData();

    abstract void showAt(View parent);
}
