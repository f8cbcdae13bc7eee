/*
 * Holds two drawing layers over the picture, a mosaic one and a brush one, each a draw panel built
 * with this view. Touches go only to the layer that style names, mosaic by default. The bitmap,
 * listener, touch interception, transforms, crop and matrix go to both layers. Both layers paint
 * in onDraw and drawOn, mosaic first, so brush strokes lie on top. Records are split by type when
 * set and joined when read, saved under separate keys, and undo removes whichever layer's last
 * record is newest.
 */
package com.xinlan.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.xinlan.imageeditlibrary.editimage.view.callback.ModeListener;
import com.xinlan.imageeditlibrary.editimage.view.callback.RecordTouchListener;
import com.xinlan.imageeditlibrary.editimage.view.entity.BrushRecord;
import com.xinlan.imageeditlibrary.editimage.view.entity.EditRecord;
import com.xinlan.imageeditlibrary.editimage.view.entity.MosaicRecord;
import com.xinlan.imageeditlibrary.editimage.view.panel.BrushDrawPanel;
import com.xinlan.imageeditlibrary.editimage.view.panel.DrawPanel;
import com.xinlan.imageeditlibrary.editimage.view.panel.MosaicDrawPanel;

import java.util.ArrayList;
import java.util.List;

public class MosaicPanelView extends View implements RecordTouchListener<EditRecord> {
    private static final String TAG = MosaicPanelView.class.getSimpleName();
    MosaicDrawPanel mosaicPanel;
    BrushDrawPanel brushPanel;

    public MosaicPanelView(Context context) {
        super(context);
        init();
    }

    public MosaicPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        this.mosaicPanel = new MosaicDrawPanel(this);
        this.brushPanel = new BrushDrawPanel(this);
    }

    private PanelMode style = PanelMode.MOSAIC;

    /**
     * Changes only which layer receives touches; records already drawn on either layer stay.
     */
    public void setStyle(PanelMode style) {
        this.style = style;
    }

    public enum PanelMode {
        MOSAIC, BRUSH
    }

    private DrawPanel getCurrentPanel() {
        return style == PanelMode.MOSAIC ? mosaicPanel : brushPanel;
    }

    public void setInterceptTouchEvent(boolean interceptTouchEvent) {
        mosaicPanel.setInterceptTouchEvent(interceptTouchEvent);
        brushPanel.setInterceptTouchEvent(interceptTouchEvent);
    }

    public void setDrawStateListener(ModeListener drawStateListener) {
        mosaicPanel.setDrawStateListener(drawStateListener);
        brushPanel.setDrawStateListener(drawStateListener);
    }

    public void setBitmap(Bitmap bitmap) {
        mosaicPanel.setBitmap(bitmap);
        brushPanel.setBitmap(bitmap);
    }

    public void setRecords(List<EditRecord> records) {
        List<MosaicRecord> mosaicList = new ArrayList<>();
        List<BrushRecord> brushList = new ArrayList<>();
        // A record of type 3 goes to the mosaic layer; any other record is cast to BrushRecord, so
        // a record of another class throws ClassCastException, and a null list throws when the
        // loop starts.
        for (EditRecord r : records) {
            if (r.getType() == 3) {
                mosaicList.add((MosaicRecord) r);
            } else {
                brushList.add((BrushRecord) r);
            }
        }
        mosaicPanel.setRecords(mosaicList);
        brushPanel.setRecords(brushList);
    }

    public List<EditRecord> getRecord() {
        // The result is a new list with the mosaic records first, then the brush ones, so it is
        // not in creation order.
        List<EditRecord> list = new ArrayList<>();
        list.addAll(mosaicPanel.getRecords());
        list.addAll(brushPanel.getRecords());
        return list;
    }

    public void applyTransform(RectF matrixFrame, Matrix curMatrix, float saveScale) {
        mosaicPanel.applyTransform(matrixFrame, curMatrix, saveScale);
        brushPanel.applyTransform(matrixFrame, curMatrix, saveScale);
    }

    public void applyCrop(RectF rect, Matrix matrix, float rotation) {
        // rect is dropped; each layer gets only matrix and rotation.
        mosaicPanel.applyCrop(matrix, rotation);
        brushPanel.applyCrop(matrix, rotation);
    }

    public void updateMatrix(Matrix matrix) {
        mosaicPanel.updateMatrix(matrix);
        brushPanel.updateMatrix(matrix);
    }

    public void drawOn(Canvas bitmapCanvas) {
        mosaicPanel.drawOn(bitmapCanvas);
        brushPanel.drawOn(bitmapCanvas);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mosaicPanel.draw(canvas);
        brushPanel.draw(canvas);
    }

    public void undo() {
        // Example: a brush record created at 200 and a mosaic record at 150 undo the brush stroke;
        // equal times undo the mosaic one. With both layers empty, mosaicPanel.undo() is still
        // called.
        if (brushPanel.getRecords().isEmpty()) {
            mosaicPanel.undo();
        } else if (mosaicPanel.getRecords().isEmpty()) {
            brushPanel.undo();
        } else if (brushPanel.getRecords().getLast().getCreateTime() > mosaicPanel.getRecords().getLast().getCreateTime()) {
            brushPanel.undo();
        } else {
            mosaicPanel.undo();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the layer named by style sees the touch, and its result tells the framework whether
        // this view took it.
        return getCurrentPanel().onTouchEvent(event);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("super_data", super.onSaveInstanceState());
        // Each layer's records are saved under their own key, so onRestoreInstanceState can hand
        // them back without the type split that setRecords does.
        bundle.putParcelableArrayList("record_data_mosaic", new ArrayList<Parcelable>(mosaicPanel.getRecords()));
        bundle.putParcelableArrayList("record_data_brush", new ArrayList<Parcelable>(brushPanel.getRecords()));
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Log.d(TAG, "onRestoreInstanceState");
        Bundle bundle = ((Bundle) state);
        super.onRestoreInstanceState(bundle.getParcelable("super_data"));
        List<MosaicRecord> mosaicRecordList = bundle.getParcelableArrayList("record_data_mosaic");
        mosaicPanel.setRecords(mosaicRecordList);
        List<BrushRecord> brushRecordList = bundle.getParcelableArrayList("record_data_brush");
        brushPanel.setRecords(brushRecordList);
    }
}
