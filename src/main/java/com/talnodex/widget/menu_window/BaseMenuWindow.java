/*
 * Starts hidden and fills the whole frame with a dim colour; a white content column on top holds a
 * ListView that subclasses fill, and subclasses can add more views below the list. Every way of
 * opening or closing ends in show or hide, which change the visibility and pass the new state to
 * the bound MenuButton so its arrow follows the window. isShowing reads the visibility rather than
 * a separate flag, so a direct setVisibility call changes its result without updating the button.
 */
package com.talnodex.widget.menu_window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.talnodex.lib.widgets.R;
import com.talnodex.widget.menu_window.menu_button.MenuButton;

/**
 * Drop-down panel laid over the page below a filter bar: a list on a dimmed backdrop. A tap on
 * the backdrop closes it. The bound menu button shows whether it is open.
 */
public abstract class BaseMenuWindow extends FrameLayout {
    /**
     * Subclasses append views below the list here, for example a row of buttons.
     */
    protected final LinearLayout contentView;
    protected final ListView listView;
    /**
     * Null until a button is bound; show and hide skip the button while it is null.
     */
    private MenuButton menuButton;

    public BaseMenuWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(GONE);
        setBackgroundColor(getResources().getColor(R.color.widget_dim));
        // Only taps that reach the frame itself, outside the clickable content column, get here.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setBackgroundColor(getResources().getColor(R.color.widget_white));
        // Taps inside the panel must not reach the backdrop.
        contentView.setClickable(true);
        listView = new ListView(context);
        // The list's height wraps its rows, so the dim backdrop stays visible below a short panel.
        contentView.addView(listView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void bindMenuButton(MenuButton menuButton) {
        this.menuButton = menuButton;
        // Brings the button up to date at once, so binding while the window is open shows the open
        // arrow. Passing null throws a NullPointerException here.
        menuButton.setOpen(isShowing());
    }

    public void attachMenuButton(MenuButton menuButton) {
        bindMenuButton(menuButton);
    }

    public void setAnchor(MenuButton menuButton) {
        bindMenuButton(menuButton);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void show() {
        setVisibility(VISIBLE);
        if (menuButton != null) {
            menuButton.setOpen(true);
        }
    }

    public void hide() {
        setVisibility(GONE);
        if (menuButton != null) {
            menuButton.setOpen(false);
        }
    }

    public void dismiss() {
        hide();
    }

    public void close() {
        hide();
    }

    public void toggle() {
        if (isShowing()) {
            hide();
        } else {
            show();
        }
    }
}
