package com.talnodex.exreport.widget.draggridview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * Grid whose items can be reordered by dragging: after a press held for the drag response time,
 * moving the finger over another cell moves the pressed item there. While dragging, the outer
 * handler is sent what 0 (stop the outer scroll) and, at the end, what 1 (scroll again). The grid
 * shows all its rows, for use inside a scroll view.
 */
public class DragGridView extends GridView {
    private long dragResponseMS = 1000;
    private Handler outerHandler;
    private int dragPosition = INVALID_POSITION;
    private boolean dragging;
    private final Runnable startDrag = new Runnable() {
        @Override
        public void run() {
            if (dragPosition != INVALID_POSITION) {
                dragging = true;
                if (outerHandler != null) {
                    outerHandler.sendEmptyMessage(0);
                }
            }
        }
    };

    public DragGridView(Context context) {
        super(context);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDragResponseMS(long dragResponseMS) {
        this.dragResponseMS = dragResponseMS;
    }

    public void setOuterHandler(Handler outerHandler) {
        this.outerHandler = outerHandler;
    }

    public boolean isDragging() {
        return dragging;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                postDelayed(startDrag, dragResponseMS);
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    moveTo(pointToPosition((int) ev.getX(), (int) ev.getY()));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(startDrag);
                if (dragging) {
                    endDrag();
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                dragPosition = INVALID_POSITION;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Moves the dragged item to the cell at position, when that is another cell.
     */
    void moveTo(int position) {
        if (position == INVALID_POSITION || position == dragPosition || !(getAdapter() instanceof DragGridAdapter)) {
            return;
        }
        ((DragGridAdapter) getAdapter()).swap(dragPosition, position);
        dragPosition = position;
    }

    private void endDrag() {
        dragging = false;
        dragPosition = INVALID_POSITION;
        if (outerHandler != null) {
            outerHandler.sendEmptyMessage(1);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
