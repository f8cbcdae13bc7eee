/*
 * Keeps texts in picture pixels: each TextRecord holds its content, colour, size, baseline start
 * and turn angle. addText centres a new text on the middle of the view, in picture pixels. On
 * touch, a down picks the topmost text under the finger and each move shifts it by the finger's
 * step; handleTouch tells the caller whether a second finger landed on a text. A crop moves each
 * text's start and adds the turn, and drawing turns the text about that start.
 */
package com.xinlan.imageeditlibrary.editimage.view.panel;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.xinlan.imageeditlibrary.editimage.view.entity.TextRecord;

/**
 * Texts put on the picture: a new one at the middle of what the view shows, in the size the screen
 * shows it; a finger on a text moves it.
 */
public class TextDrawPanel extends DrawPanel<TextRecord> {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextRecord moving;
    private float lastX;
    private float lastY;

    public TextDrawPanel(View view) {
        super(view);
    }

    public void addText(String text, int color, float textSize) {
        TextRecord record = new TextRecord(matrix);
        record.content = text;
        record.textColor = color;
        // The size is turned into picture pixels, for example 48 screen pixels at zoom 2 gives 24.
        record.textSize = textSize * pictureScale();
        // Index is the text's position in the list when it was added.
        record.index = getRecords().size();
        // The view's middle is mapped back into picture pixels, so the text appears at the middle
        // of what is shown at any zoom or pan.
        float[] centre = {view.getWidth() / 2f, view.getHeight() / 2f};
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        inverse.mapPoints(centre);
        paint.setTextSize(record.textSize);
        float width = paint.measureText(text);
        // layout_y is the baseline, so the text is centred across and sits just above the middle.
        record.layout_x = centre[0] - width / 2;
        record.layout_y = centre[1];
        getRecords().add(record);
        view.invalidate();
    }

    /** A second finger down on a text takes the gesture for the text panel. */
    public boolean handleTouch(MotionEvent event) {
        // getActionIndex picks the pointer that just went down, such as a second finger, instead
        // of the first pointer.
        int index = event.getActionIndex();
        float[] point = {event.getX(index), event.getY(index)};
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        inverse.mapPoints(point);
        return textAt(point[0], point[1]) != null;
    }

    private TextRecord textAt(float x, float y) {
        // Searches from last to first, so where texts overlap, the one drawn last, and so on top,
        // is hit.
        for (int i = getRecords().size() - 1; i >= 0; i--) {
            TextRecord record = getRecords().get(i);
            // The box is measured again on each search because the text may have been moved since.
            measure(record);
            // a turned text is hit where it shows: the point is turned back around the text's start
            float[] point = {x, y};
            Matrix turn = new Matrix();
            turn.setRotate(-record.rotateAngle, record.layout_x, record.layout_y);
            turn.mapPoints(point);
            if (record.borderRectF.contains(point[0], point[1])) {
                return record;
            }
        }
        return null;
    }

    private void measure(TextRecord record) {
        paint.setTextSize(record.textSize);
        Rect bounds = new Rect();
        paint.getTextBounds(record.content, 0, record.content.length(), bounds);
        // getTextBounds gives bounds relative to the baseline start, with a negative top, so the
        // box covers the glyphs above and below the baseline.
        record.borderRectF.set(record.layout_x + bounds.left, record.layout_y + bounds.top,
                record.layout_x + bounds.right, record.layout_y + bounds.bottom);
    }

    @Override
    protected boolean onTouch(int action, float x, float y) {
        if (action == MotionEvent.ACTION_DOWN) {
            // A down on empty space leaves moving null, so the touch is not taken and passes to
            // the views below.
            moving = textAt(x, y);
        } else if (moving != null && action == MotionEvent.ACTION_MOVE) {
            moving.layout_x += x - lastX;
            moving.layout_y += y - lastY;
        }
        // The last point is updated on every action, so the first move is measured from the down
        // point.
        lastX = x;
        lastY = y;
        // handled is taken before an up clears moving, so the up ending a drag is still reported
        // and the listener hears the idle mode.
        boolean handled = moving != null;
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            moving = null;
        }
        return handled;
    }

    @Override
    protected void transform(TextRecord record, Matrix matrix, float rotation) {
        float[] start = {record.layout_x, record.layout_y};
        matrix.mapPoints(start);
        record.layout_x = start[0];
        record.layout_y = start[1];
        // Turns add up in degrees and are applied about the mapped start when drawing.
        record.rotateAngle += rotation;
    }

    @Override
    protected void drawRecord(Canvas canvas, TextRecord record) {
        paint.setColor(record.textColor);
        paint.setTextSize(record.textSize);
        canvas.save();
        // The canvas turns about the baseline start, the same point textAt turns the touch back
        // about.
        canvas.rotate(record.rotateAngle, record.layout_x, record.layout_y);
        canvas.drawText(record.content, record.layout_x, record.layout_y, paint);
        canvas.restore();
    }
}
