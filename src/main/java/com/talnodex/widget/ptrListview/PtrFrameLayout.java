/*
 * Lets the user pull one scrolling child down to ask for a refresh, with a text header and an
 * optional last-refresh time drawn behind it. onInterceptTouchEvent decides when a downward drag
 * begins, and onTouchEvent then feeds the drag to onPull and, on release, to startRefresh or
 * resetHeader. These paths set the state through setState, which keeps the state field and header
 * text in step. A refresh lasts until refreshComplete or resetHeader is called, and the listener
 * is told each step.
 */
package com.talnodex.widget.ptrListview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talnodex.lib.widgets.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Pull-to-refresh frame around one scrolling child. Pulling down while the child is at its top
 * shows a header ("pull to refresh", then "release to refresh" past the threshold); releasing past
 * the threshold starts a refresh and tells the listener, and refreshComplete ends it.
 */
public class PtrFrameLayout extends FrameLayout {
    /**
     * States in the order of a pull: idle with the header hidden, pulled short of the threshold,
     * pulled past it, and refreshing until refreshComplete.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PULLING = 1;
    public static final int STATE_RELEASE_TO_REFRESH = 2;
    public static final int STATE_REFRESHING = 3;

    private final TextView headerView;
    private final TextView timeView;
    private final int touchSlop;
    /**
     * Header height in pixels; the content must be pulled at least this far to refresh and is held
     * this far down while refreshing.
     */
    private final int refreshThreshold;
    private String[] titleTexts;
    private RefreshListener refreshListener;
    private boolean pullRefreshEnable = true;
    private boolean nested;
    private int verticalOffset;
    private int state = STATE_IDLE;
    /**
     * Y of the last ACTION_DOWN; the pull distance is measured from here, so it includes the slop
     * moved before the drag began.
     */
    private float downY;
    private boolean dragging;
    /**
     * Epoch milliseconds of the last finished refresh; 0 until one finishes, and while it is 0 the
     * time view's text is never set.
     */
    private long lastRefreshTime;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshThreshold = getResources().getDimensionPixelSize(R.dimen.widget_ptr_header_height);
        titleTexts = new String[]{
                context.getString(R.string.xialashuaxin), context.getString(R.string.songkaishuaxin),
                context.getString(R.string.zhengzaishuaxin), context.getString(R.string.shuaxinwancheng)};
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setTextColor(getResources().getColor(R.color.widget_text_gray));
        timeView = new TextView(context);
        timeView.setGravity(Gravity.CENTER);
        timeView.setTextColor(getResources().getColor(R.color.widget_text_gray));
        timeView.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inserted at index 0 so it is drawn first and stays covered by the content until the
        // content is moved down.
        LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, refreshThreshold, Gravity.TOP);
        addView(headerView, 0, headerParams);
        LayoutParams timeParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP);
        // The time view sits two thirds of the way down the header, e.g. 60 px from the top for a
        // 90 px header.
        timeParams.topMargin = refreshThreshold * 2 / 3;
        addView(timeView, 1, timeParams);
        resetHeader();
    }

    /**
     * Scans from the last child back, skipping the two header views, so the content is the topmost
     * other child; null when the frame holds only the headers.
     */
    private View getContent() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child != headerView && child != timeView) {
                return child;
            }
        }
        return null;
    }

    private boolean canPull() {
        View content = getContent();
        // A pull may begin only when enabled, not already refreshing, with the collapsing header
        // fully open and the content unable to scroll further up.
        return pullRefreshEnable && state != STATE_REFRESHING && verticalOffset == 0
                && content != null && !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Takes the gesture once the finger has gone down more than the touch slop and a
                // pull is allowed; upward or small moves stay with the child.
                if (!dragging && ev.getY() - downY > touchSlop && canPull()) {
                    dragging = true;
                    if (nested) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            default:
                break;
        }
        // True sends the rest of the gesture to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The content moves half the finger's travel and never above its rest position,
                // e.g. 200 px down moves it 100 px.
                onPull(Math.max(0, event.getY() - downY) / 2);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // An UP or CANCEL in the release state starts a refresh; in any other state the
                // content springs back.
                if (state == STATE_RELEASE_TO_REFRESH) {
                    startRefresh();
                } else {
                    resetHeader();
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Moves the content down by the pulled distance and updates the header.
     */
    void onPull(float distance) {
        View content = getContent();
        if (content != null) {
            content.setTranslationY(distance);
        }
        // onPullStart fires once per pull, on the first move out of idle.
        if (state == STATE_IDLE && refreshListener != null) {
            refreshListener.onPullStart();
        }
        // With a 100 px threshold, 99 px keeps pulling and 100 px switches to release.
        setState(distance >= refreshThreshold ? STATE_RELEASE_TO_REFRESH : STATE_PULLING);
    }

    /**
     * Holds the content one header height down so the refreshing text shows. onPullEnd goes out
     * only if a pull was in progress, so autoRefresh from idle skips it; onRefreshStart comes
     * before onRefresh.
     */
    private void startRefresh() {
        View content = getContent();
        if (content != null) {
            content.setTranslationY(refreshThreshold);
        }
        if (state != STATE_IDLE && refreshListener != null) {
            refreshListener.onPullEnd();
        }
        setState(STATE_REFRESHING);
        if (refreshListener != null) {
            refreshListener.onRefreshStart();
            refreshListener.onRefresh(this);
        }
    }

    /**
     * Starts a refresh as if the user had pulled.
     */
    public void autoRefresh() {
        // Ignored while a refresh runs, so the listener is not asked twice.
        if (state != STATE_REFRESHING) {
            startRefresh();
        }
    }

    public void refreshComplete() {
        // Only a running refresh records the time and sends onRefreshEnd; otherwise this just
        // resets the header.
        boolean wasRefreshing = state == STATE_REFRESHING;
        if (wasRefreshing) {
            lastRefreshTime = System.currentTimeMillis();
        }
        resetHeader();
        if (wasRefreshing && refreshListener != null) {
            refreshListener.onRefreshEnd();
        }
    }

    public void resetHeader() {
        View content = getContent();
        if (content != null) {
            content.setTranslationY(0);
        }
        // A refresh already sent onPullEnd in startRefresh, so here it goes out only when a pull
        // ends without refreshing.
        if (state != STATE_IDLE && state != STATE_REFRESHING && refreshListener != null) {
            refreshListener.onPullEnd();
        }
        setState(STATE_IDLE);
    }

    private void setState(int state) {
        this.state = state;
        switch (state) {
            case STATE_RELEASE_TO_REFRESH:
                headerView.setText(titleTexts[1]);
                break;
            case STATE_REFRESHING:
                headerView.setText(titleTexts[2]);
                break;
            default:
                headerView.setText(titleTexts[0]);
                break;
        }
        headerView.setVisibility(state == STATE_IDLE ? INVISIBLE : VISIBLE);
        // Formatted as hours and minutes in the default locale on each state change, once a
        // refresh has finished.
        if (lastRefreshTime > 0) {
            timeView.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(lastRefreshTime)));
        }
    }

    public boolean isRefreshing() {
        return state == STATE_REFRESHING;
    }

    public int getState() {
        return state;
    }

    public void setOnRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setPullRefreshEnable(boolean pullRefreshEnable) {
        this.pullRefreshEnable = pullRefreshEnable;
    }

    /**
     * Header texts: pull, release, refreshing, done.
     */
    public void setTitleTexts(String[] titleTexts) {
        // Null or fewer than four texts are ignored; a valid array is applied at once to the
        // current state.
        if (titleTexts != null && titleTexts.length >= 4) {
            this.titleTexts = titleTexts;
            setState(state);
        }
    }

    public void setRefreshTimeVisibility(int visibility) {
        timeView.setVisibility(visibility);
    }

    /**
     * Inside another scrolling parent: a pull takes the touch away from the parent.
     */
    public void setNested(boolean nested) {
        this.nested = nested;
    }

    /**
     * Offset of a collapsing header above; the frame only pulls while it is 0 (fully expanded).
     */
    public void setVerticalOffset(int verticalOffset) {
        this.verticalOffset = verticalOffset;
    }

    /**
     * Refresh callbacks. The frame calls onRefresh when a refresh starts; callers override it or
     * onRefreshBegin. The other calls tell the steps of a pull.
     */
    public interface RefreshListener {
        /**
         * Routes onRefresh to onRefreshBegin, so a listener overriding either one gets the
         * refresh; onPullStart and onPullEnd fall through to onPullDown and onPullUp the same way.
         */
        default void onRefresh(PtrFrameLayout frame) {
            onRefreshBegin(frame);
        }

        default void onRefreshBegin(PtrFrameLayout frame) {
        }

        default void onRefreshStart() {
        }

        default void onRefreshEnd() {
        }

        default void onPullStart() {
            onPullDown();
        }

        default void onPullEnd() {
            onPullUp();
        }

        default void onPullDown() {
        }

        default void onPullUp() {
        }
    }

    public interface PtrHandler extends RefreshListener {
    }
}
