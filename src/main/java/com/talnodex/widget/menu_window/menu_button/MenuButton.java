/*
 * Keeps two flags, open and active; each setter stores its flag and then calls refreshState, which
 * derives the text colour and the right-hand icon from both flags. Subclasses change only the
 * icons, by overriding getOpenIcon and getClosedIcon, and refreshState is the only place those are
 * read. BaseMenuWindow calls setOpen whenever it binds, shows or hides.
 */
package com.talnodex.widget.menu_window.menu_button;

import android.content.Context;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.talnodex.lib.widgets.R;

/**
 * Filter bar button that opens a menu window. It shows its menu's state: an up arrow while the
 * menu is open, a down arrow while it is closed, and the highlight colour while a filter other than
 * the default one is chosen (active).
 */
public class MenuButton extends TextView {
    /**
     * False until a menu window sets it.
     */
    private boolean open;
    private boolean active;

    public MenuButton(Context context) {
        this(context, null);
    }

    public MenuButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.widget_menu_button_drawable_padding));
        // Applies the starting colour and the down arrow. A subclass override of getOpenIcon or
        // getClosedIcon already runs here, before the subclass's own constructor body.
        refreshState();
    }

    protected int getOpenIcon() {
        return R.drawable.widget_ic_arrow_up;
    }

    protected int getClosedIcon() {
        // The open icon does not depend on active: while the menu is open, the up arrow shows
        // whether or not a filter is set.
        return active ? R.drawable.widget_ic_arrow_down_active : R.drawable.widget_ic_arrow_down;
    }

    protected void refreshState() {
        // Blue when either flag is set, so a button that is open but not active is still blue;
        // only both flags false gives the dark text colour.
        setTextColor(getResources().getColor(active || open ? R.color.widget_blue : R.color.widget_text_dark));
        // Only the right-hand drawable is set; the zeros remove any left, top or bottom drawable
        // that came from the layout XML.
        setCompoundDrawablesWithIntrinsicBounds(0, 0, open ? getOpenIcon() : getClosedIcon(), 0);
    }

    public void setTextRes(@StringRes int resId) {
        setText(resId);
    }

    public void setTitle(@StringRes int resId) {
        setText(resId);
    }

    public void setTitleRes(@StringRes int resId) {
        setText(resId);
    }

    public void setTitle(CharSequence title) {
        setText(title);
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
        refreshState();
    }

    public void setHighlighted(boolean highlighted) {
        setActive(highlighted);
    }

    public void setHighlight(boolean highlight) {
        setActive(highlight);
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        // Set by BaseMenuWindow on every bind, show and hide.
        this.open = open;
        refreshState();
    }

    public void showOpened() {
        setOpen(true);
    }

    public void showClosed() {
        setOpen(false);
    }

    public void expand() {
        setOpen(true);
    }

    public void collapse() {
        setOpen(false);
    }
}
