/*
 * Draws corner brackets around the point where the view is touched. A touch down records the point
 * and shows white brackets. Lifting or cancelling the touch notifies the listener and starts a
 * sequence on a Handler bound to the thread that created the view: the white brackets stay about
 * 300 ms, then green ones show for about 600 ms, then both are cleared. onTouchEvent, the Handler
 * and onDraw share the pressed and highlighted flags, tickCount and the touch point, and each step
 * invalidates so onDraw repaints from them.
 */
package com.talnodex.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talnodex.util.DensityUtil;

public class RectView extends View {

    private boolean pressed = false;
    private boolean highlighted = false;
    private int strokeWidth;
    private int rectSize;
    private float touchX;
    private float touchY;
    private Paint whitePaint;
    private Paint greenPaint;
    private int measuredHeight;
    private int measuredWidth;

    private ClickListener listener;

    public RectView(final Context context, AttributeSet attrs) {
        super(context, attrs);

        strokeWidth = DensityUtil.dpToPx(context, 1.0F);

        whitePaint = new Paint();
        whitePaint.setColor(Color.WHITE);
        whitePaint.setStrokeWidth(strokeWidth);
        whitePaint.setStyle(Paint.Style.STROKE);

        greenPaint = new Paint();
        greenPaint.setColor(Color.GREEN);
        greenPaint.setStrokeWidth(strokeWidth);
        greenPaint.setStyle(Paint.Style.STROKE);

        // Side of the bracket square, converted from 100 dp. drawCorners draws each arm from half
        // to a quarter of the side, so at density 3 (300 px) every arm is 75 px long and starts
        // 150 px from the centre.
        rectSize = DensityUtil.dpToPx(context, 100.0F);
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    interface ClickListener {
        void onClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        measuredWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        measuredHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                touchX = event.getX();
                touchY = event.getY();
                pressed = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onClick();
                }
                // Clearing both pending phases and resetting tickCount makes every release restart
                // the sequence, so rapid taps do not stack timers.
                animHandler.removeMessages(50);
                animHandler.removeMessages(51);
                tickCount = 0;
                // Sent without delay, so the first tick runs on the next loop pass and the white
                // brackets survive one 300 ms wait before turning green.
                animHandler.sendEmptyMessage(50);
                break;
        }


        this.invalidate();
        // Returning true claims the whole gesture, which is what lets the later ACTION_UP or
        // ACTION_CANCEL reach this method.
        return true;
    }

    // Draws the four corner brackets of a square centred on (x, y)
    private void drawCorners(Canvas canvas, float x, float y, Paint p) {
        // rectSize / 2 and rectSize / 4 use integer division and truncate, so 301 px gives offsets
        // of 150 and 75.
        canvas.drawLine(x - rectSize / 2, y - rectSize / 2, x - rectSize / 2, y - rectSize / 4, p);
        canvas.drawLine(x - rectSize / 2, y + rectSize / 2, x - rectSize / 2, y + rectSize / 4, p);

        canvas.drawLine(x + rectSize / 2, y - rectSize / 2, x + rectSize / 2, y - rectSize / 4, p);
        canvas.drawLine(x + rectSize / 2, y + rectSize / 2, x + rectSize / 2, y + rectSize / 4, p);

        canvas.drawLine(x - rectSize / 2, y - rectSize / 2, x - rectSize / 4, y - rectSize / 2, p);
        canvas.drawLine(x - rectSize / 2, y + rectSize / 2, x - rectSize / 4, y + rectSize / 2, p);

        canvas.drawLine(x + rectSize / 2, y - rectSize / 2, x + rectSize / 4, y - rectSize / 2, p);
        canvas.drawLine(x + rectSize / 2, y + rectSize / 2, x + rectSize / 4, y + rectSize / 2, p);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pressed) {
            drawCorners(canvas, touchX, touchY, whitePaint);
        }
        // Green is drawn after white, so where both flags are set at once, the green brackets
        // cover the white ones at the same point.
        if (highlighted) {
            drawCorners(canvas, touchX, touchY, greenPaint);
        }
    }

    int tickCount = 0;

    private Handler animHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Invalidating before the flags change still works, because the redraw runs later on
            // this thread, after handleMessage has updated them.
            RectView.this.invalidate();

            switch (msg.what) {
                case 50:
                    tickCount++;
                    // tickCount counts the messages within a phase: the first raises it to 1 and
                    // reschedules, the second reaches 2, switches the phase and resets it to 0.
                    if (tickCount < 2) {
                        animHandler.sendEmptyMessageDelayed(50, 300);
                    } else {
                        pressed = false;
                        highlighted = true;
                        animHandler.sendEmptyMessageDelayed(51, 300);
                        tickCount = 0;
                    }
                    break;

                // highlight
                case 51:
                    // Same two-tick count for the green phase. Its end clears both flags, so the
                    // next draw shows nothing.
                    tickCount++;
                    if (tickCount < 2) {
                        animHandler.sendEmptyMessageDelayed(51, 300);
                    } else {
                        pressed = false;
                        highlighted = false;
                        tickCount = 0;
                    }
                    break;
            }
        }
    };

}
