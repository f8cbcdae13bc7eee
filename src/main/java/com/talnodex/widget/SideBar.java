/*
 * Draws a column of labels, each in an equal band of the view's height, and maps touches to them.
 * letterIndexAt turns a touch's y into a label index. dispatchTouchEvent uses that index to update
 * the chosen label and to call the listener and the text view once per change. Lifting or
 * cancelling the touch clears the choice and hides the text view.
 */
package com.talnodex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Vertical index of letters at the side of a list. Touching or sliding over a letter reports it
 * and shows it large in the given text view, which hides again when the finger lifts.
 */
public class SideBar extends View {
    private String[] b = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index of the label under the finger; -1 when none is chosen.
     */
    private int choose = -1;
    private TextView textView;
    private OnTouchingLetterChangedListener listener;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 12 scaled pixels, so the labels follow the user's font size.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setB(String[] letters) {
        this.b = letters;
        invalidate();
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (b.length == 0) {
            return;
        }
        // Each label gets an equal band. Its baseline sits three quarters of the way down the
        // band, so the text lies roughly in the middle.
        float singleHeight = (float) getHeight() / b.length;
        for (int i = 0; i < b.length; i++) {
            // The chosen label is drawn in the highlight colour and the others in grey.
            paint.setColor(i == choose ? 0xFF1E88E5 : 0xFF666666);
            float x = getWidth() / 2f - paint.measureText(b[i]) / 2;
            canvas.drawText(b[i], x, singleHeight * i + singleHeight * 0.75f, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Worked out before the switch so that down and move events share it; -1 means the touch
        // is outside the bar.
        int index = letterIndexAt(event.getY(), getHeight(), b.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                if (textView != null) {
                    textView.setVisibility(View.INVISIBLE);
                }
                invalidate();
                break;
            default:
                // Acts only on a change of label, so sliding within one band reports it once.
                // Moving outside the bar keeps the last label chosen.
                if (index != choose && index >= 0) {
                    choose = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(b[index]);
                    }
                    if (textView != null) {
                        textView.setText(b[index]);
                        textView.setVisibility(View.VISIBLE);
                    }
                    invalidate();
                }
                break;
        }
        // Consuming every event keeps the move and up events of the gesture coming to this view.
        return true;
    }

    /**
     * The letter under a touch at y, or -1 outside the bar.
     */
    static int letterIndexAt(float y, int height, int count) {
        // The y equal to height is excluded so the index stays below count. With height 270 and 27
        // labels, y = 135 gives 13.
        if (height <= 0 || count == 0 || y < 0 || y >= height) {
            return -1;
        }
        return (int) (y / height * count);
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
