/*
 * Keeps bitmap stickers over the picture and lets the user move, rotate or delete them by touch.
 * Stickers sit in a map keyed by ids counted up from 1 and are drawn in the order they were added,
 * so later ones cover earlier ones. A press picks a state from the region it hits, each move
 * applies the step since the last event to the active sticker, and up or cancel clear the state.
 * displayMatrix records how the picture is shown, so updateMatrix and applyCrop can carry stickers
 * along and drawOn can map them onto the picture's pixels.
 */
package com.xinlan.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedHashMap;

public class StickerPanelView extends View {

    private static int STATE_NONE = 0;
    private static int STATE_MOVE = 1;
    private static int STATE_DELETE = 2;
    private static int STATE_ROTATE = 3;

    private Context context;
    private int state;

    private Paint borderPaint = new Paint();
    private Paint fillPaint = new Paint();

    private float downX;
    private float downY;

    /**
     * Keys start at 1 through ++idCounter, so the -1 that deleteID starts with never names a
     * sticker.
     */
    private LinkedHashMap<Integer, StickerItem> items;
    private int idCounter = 0;
    private StickerItem activeItem;
    private final Matrix displayMatrix = new Matrix();

    public StickerPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        items = new LinkedHashMap<>();
        init(context);
    }

    public StickerPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        items = new LinkedHashMap<>();
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        state = STATE_NONE;

        borderPaint.setColor(Color.RED);
        borderPaint.setAlpha(100);
    }

    public void addSticker(Bitmap bitmap) {
        StickerItem item = new StickerItem(getContext());
        item.init(bitmap,this);
        // The old sticker is unselected but stays activeItem until a press picks another sticker
        // or hits none.
        if (activeItem != null) {
            activeItem.selected = false;
        }
        items.put(++idCounter, item);
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Integer i:items.keySet()) {
            StickerItem item = items.get(i);
            item.draw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        boolean b = super.onTouchEvent(event);
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:{
                int deleteID = -1;
                // Every sticker is tested and no hit ends the loop, so when regions overlap the
                // last sticker in map order decides activeItem and state. A delete hit is dropped
                // if a later sticker takes the press for moving or rotating, because removal needs
                // state to still be STATE_DELETE.
                for (Integer i : items.keySet()) {
                    StickerItem item = items.get(i);
                    if (item.deleteRegion.contains(x, y)) {
                        deleteID = i;
                        state = STATE_DELETE;
                    } else if (item.rotateRegion.contains(x, y)) {
                        if (activeItem != null) {
                            activeItem.selected = false;
                        }
                        activeItem = item;
                        activeItem.selected = true;
                        state = STATE_ROTATE;
                        downX = x;
                        downY = y;
                        b = true;
                    } else if (item.moveRegion.contains(x, y)) {
                        if (activeItem != null) {
                            activeItem.selected = false;
                        }
                        activeItem = item;
                        activeItem.selected = true;
                        state = STATE_MOVE;
                        downX = x;
                        downY = y;
                        b = true;
                    }
                }
                // A press that hits no sticker region, and that the base View did not take,
                // unselects the active sticker.
                if (!b && activeItem != null && state == STATE_NONE) {
                    activeItem.selected = false;
                    activeItem = null;
                    this.invalidate();
                }
                if (deleteID > 0 && state == STATE_DELETE) {
                    // Removal waits until after the loop because removing from the map while
                    // iterating its key set would throw ConcurrentModificationException.
                    items.remove(deleteID);
                    state = STATE_NONE;
                    this.invalidate();
                }
            }

            break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                state = STATE_NONE;
                b = false;
                break;

            case MotionEvent.ACTION_MOVE:

                if (state == STATE_MOVE) {
                    // downX and downY follow each event, so each step passes only the change since
                    // the last one; a drag from (10, 10) through (15, 12) to (20, 20) passes (5,
                    // 2) and then (5, 8).
                    float diffX = x - downX;
                    float diffY = y - downY;
                    if (activeItem != null) {
                        activeItem.move(diffX, diffY);
                        this.invalidate();
                    }
                    downX = x;
                    downY = y;
                    b = true;

                } else if (state == STATE_ROTATE) {
                    float diffX = x - downX;
                    float diffY = y - downY;
                    if (activeItem != null) {
                        activeItem.rotate(downX, downY, diffX, diffY);
                        this.invalidate();
                    }
                    downX = x;
                    downY = y;
                    b = true;
                } else {
                    b = true;
                }


                break;
        }
        return b;

    }

    /** The picture under the stickers is now shown through matrix: the stickers move with it. */
    public void updateMatrix(Matrix matrix) {
        // change maps old screen points to picture points and then to new screen points; for a
        // display scale going from 2 to 3 it is a scale of 1.5. If displayMatrix cannot be
        // inverted, the stickers are not moved but the new matrix is still stored.
        Matrix change = new Matrix();
        if (displayMatrix.invert(change)) {
            change.postConcat(matrix);
            for (StickerItem item : items.values()) {
                item.transform(change);
            }
        }
        displayMatrix.set(matrix);
        invalidate();
    }

    /**
     * The picture was cropped to rect and turned by rotation, matrix taking its old pixels to the new
     * ones: each sticker stays over the same part of the picture.
     */
    public void applyCrop(RectF rect, Matrix matrix, float rotation) {
        // Screen points go back to the picture, through the crop matrix, and out again through the
        // unchanged displayMatrix; with an identity display and a crop shifting by (-100, -50),
        // change maps (300, 200) to (200, 150). rect and rotation are not used.
        Matrix change = new Matrix();
        if (displayMatrix.invert(change)) {
            change.postConcat(matrix);
            change.postConcat(displayMatrix);
            for (StickerItem item : items.values()) {
                item.transform(change);
            }
        }
        invalidate();
    }

    /** Draws the stickers, without their boxes, on the picture itself. */
    public void drawOn(Canvas bitmapCanvas) {
        // The inverse of displayMatrix takes the sticker matrices from screen space to the
        // picture's pixels; save and restore keep that mapping off anything drawn on the canvas
        // afterwards.
        Matrix toPicture = new Matrix();
        displayMatrix.invert(toPicture);
        bitmapCanvas.save();
        bitmapCanvas.concat(toPicture);
        for (StickerItem item : items.values()) {
            bitmapCanvas.drawBitmap(item.bitmap, item.matrix, null);
        }
        bitmapCanvas.restore();
    }

    /**
     * Returns the map itself, so changes the caller makes affect what is drawn and what touches
     * hit.
     */
    public LinkedHashMap<Integer, StickerItem> getBank() {
        return items;
    }
}
