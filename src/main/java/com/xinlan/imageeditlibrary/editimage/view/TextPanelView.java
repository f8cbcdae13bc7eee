/*
 * Shows added text as a View that passes touches, transforms, records and drawing to one
 * TextDrawPanel, made by initPanel from each constructor. Besides onTouchEvent it offers
 * handleTouch, which EditManagerStageLayout calls on a second-finger press to learn whether the
 * text layer should take the whole gesture. Records are kept across a state save in a Bundle, and
 * the panel is attached and released with the window.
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
import com.xinlan.imageeditlibrary.editimage.view.entity.TextRecord;
import com.xinlan.imageeditlibrary.editimage.view.panel.TextDrawPanel;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加文字视图
 */
public class TextPanelView extends View implements RecordTouchListener<TextRecord> {

    private TextDrawPanel drawPanel;

    public TextPanelView(Context context) {
        super(context);
        initPanel();
    }

    public TextPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPanel();
    }

    public TextPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPanel();
    }

    public void setDrawStateListener(ModeListener drawStateListener) {
        drawPanel.setDrawStateListener(drawStateListener);
    }

    public void addText(String text, int color, float textSize) {
        drawPanel.addText(text, color, textSize);
    }

    /**
     * Public, and each call replaces drawPanel with a new one, so this view stops using the old
     * panel's texts, listener and touch setting.
     */
    public void initPanel() {
        this.drawPanel = new TextDrawPanel(this);
    }

    public void setRecords(List<TextRecord> records) {
        drawPanel.setRecords(records);
    }

    public List<TextRecord> getRecord() {
        return drawPanel.getRecords();
    }

    public void setInterceptTouchEvent(boolean interceptTouchEvent) {
        drawPanel.setInterceptTouchEvent(interceptTouchEvent);
    }

    public void applyTransform(RectF matrixFrame, Matrix curMatrix, float saveScale) {
        drawPanel.applyTransform(matrixFrame, curMatrix, saveScale);
    }

    /** The picture was cropped to rect and turned by rotation: the texts go with it. */
    public void applyCrop(RectF rect, Matrix matrix, float rotation) {
        // rect is not forwarded; only matrix and rotation reach the draw panel.
        drawPanel.applyCrop(matrix, rotation);
    }

    public void updateMatrix(Matrix matrix) {
        drawPanel.updateMatrix(matrix);
    }

    public void drawOn(Canvas bitmapCanvas) {
        drawPanel.drawOn(bitmapCanvas);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawPanel.draw(canvas);
    }

    /**
     * The parent layout calls this directly, before any dispatch, to decide routing; a true result
     * makes the layout send the rest of the gesture here.
     */
    public boolean handleTouch(MotionEvent event) {
        return drawPanel.handleTouch(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return drawPanel.onTouchEvent(event);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("super_data", super.onSaveInstanceState());
        // View state goes under "super_data" and a copy of the records under "record_data", which
        // onRestoreInstanceState reads back.
        bundle.putParcelableArrayList("record_data", new ArrayList<Parcelable>(getRecord()));
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast holds because onSaveInstanceState returns a Bundle; the restored records
        // replace the panel's.
        Bundle bundle = ((Bundle) state);
        super.onRestoreInstanceState(bundle.getParcelable("super_data"));
        List<TextRecord> mosaicRecordList = bundle.getParcelableArrayList("record_data");
        setRecords(mosaicRecordList);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        drawPanel.attach();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        drawPanel.release();
    }

    /**
     * 文本输入回调
     */
    public interface TextEditListener extends ModeListener {
        /**
         * Adds to ModeListener a callback that carries an input type and the entered string.
         */
        void onTextInput(int inputType, String inputStr);
    }
}
