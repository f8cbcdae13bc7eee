/*
 * Shows free-hand lines as a View whose state and logic all live in one LineDrawPanel, which init
 * builds with this view. Drawing, touches, color and width, undo, transforms and the record list
 * are all passed to that panel. onDraw paints the lines on screen and drawOn paints them onto a
 * bitmap canvas. The records survive a state save inside a Bundle, and the panel is attached and
 * released as the view enters and leaves a window.
 */
package com.xinlan.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.xinlan.imageeditlibrary.editimage.view.callback.ModeListener;
import com.xinlan.imageeditlibrary.editimage.view.callback.RecordTouchListener;
import com.xinlan.imageeditlibrary.editimage.view.entity.LineRecord;
import com.xinlan.imageeditlibrary.editimage.view.panel.LineDrawPanel;

import java.util.ArrayList;
import java.util.List;

public class LinePanelView extends View implements RecordTouchListener<LineRecord> {
    private static final String TAG = LinePanelView.class.getSimpleName();
    LineDrawPanel drawPanel;


    public LinePanelView(Context context) {
        super(context);
        init();
    }

    public LinePanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LinePanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        this.drawPanel = new LineDrawPanel(this);
    }

    public void setColor(int color) {
        drawPanel.setColor(color);
    }

    public void setWidth(float width) {
        drawPanel.setWidth(width);
    }

    public List<LineRecord> getRecord() {
        return drawPanel.getRecords();
    }

    public void setRecords(List<LineRecord> records) {
        drawPanel.setRecords(records);
    }

    public void setDrawStateListener(ModeListener drawStateListener) {
        drawPanel.setDrawStateListener(drawStateListener);
    }

    public void setInterceptTouchEvent(boolean interceptTouchEvent) {
        drawPanel.setInterceptTouchEvent(interceptTouchEvent);
    }

    public void applyTransform(RectF matrixFrame, Matrix curMatrix, float saveScale) {
        drawPanel.applyTransform(matrixFrame, curMatrix, saveScale);
    }

    /** The picture was cropped to rect and turned by rotation: the lines go with it. */
    public void applyCrop(RectF rect, Matrix matrix, float rotation) {
        // rect is not passed on; the draw panel works from matrix and rotation only.
        drawPanel.applyCrop(matrix, rotation);
    }

    public void updateMatrix(Matrix matrix) {
        drawPanel.updateMatrix(matrix);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawPanel.draw(canvas);
    }

    public void drawOn(Canvas bitmapCanvas) {
        drawPanel.drawOn(bitmapCanvas);
    }

    public void undo() {
        drawPanel.undo();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the draw panel, and its result tells the framework whether this view
        // took the event.
        return drawPanel.onTouchEvent(event);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The view's own state goes under "super_data" and a copy of the records under
        // "record_data", which onRestoreInstanceState reads back.
        Bundle bundle = new Bundle();
        bundle.putParcelable("super_data", super.onSaveInstanceState());
        bundle.putParcelableArrayList("record_data", new ArrayList<Parcelable>(getRecord()));
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast holds because onSaveInstanceState returns a Bundle; the restored records
        // replace the panel's through setRecords.
        Bundle bundle = ((Bundle) state);
        super.onRestoreInstanceState(bundle.getParcelable("super_data"));
        List<LineRecord> mosaicRecordList = bundle.getParcelableArrayList("record_data");
        setRecords(mosaicRecordList);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // release runs only after the view has left the window, and attach only after it has
        // joined one, so each detach is matched by an attach on the next attach to a window.
        drawPanel.release();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        drawPanel.attach();
    }
}
