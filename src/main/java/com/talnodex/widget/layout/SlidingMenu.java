package com.talnodex.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.talnodex.widget.menu_window.menu_button.MenuButton;

/**
 * Panel (its children from the layout) that slides over the page below a filter bar, opened and
 * closed by code; the bound menu button shows whether it is open. A tap on the panel's own
 * backdrop closes it; with touches turned off the panel lets them through while closed.
 */
public class SlidingMenu extends FrameLayout {
    private MenuButton menuButton;
    private boolean shouldResponseTouch = true;

    public SlidingMenu(Context context) {
        this(context, null);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    public void setMenuButton(MenuButton menuButton) {
        this.menuButton = menuButton;
    }

    public void setAnchor(MenuButton menuButton) {
        setMenuButton(menuButton);
    }

    public void setShouldResponseTouch(boolean shouldResponseTouch) {
        this.shouldResponseTouch = shouldResponseTouch;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return shouldResponseTouch && super.onTouchEvent(event);
    }

    public boolean isOpen() {
        return getVisibility() == VISIBLE;
    }

    public void open() {
        setVisibility(VISIBLE);
        if (menuButton != null) {
            menuButton.setOpen(true);
        }
    }

    public void close() {
        setVisibility(GONE);
        if (menuButton != null) {
            menuButton.setOpen(false);
        }
    }

    public void closeMenu() {
        close();
    }

    public void toggleMenu() {
        if (isOpen()) {
            close();
        } else {
            open();
        }
    }
}
