/*
 * Touch handler bound to an EditRecord subtype, with one onTouchEvent method that takes a
 * MotionEvent and returns a boolean.
 */
package com.xinlan.imageeditlibrary.editimage.view.callback;

import android.view.MotionEvent;

import com.xinlan.imageeditlibrary.editimage.view.entity.EditRecord;

public interface RecordTouchListener<ENTITY extends EditRecord> {

    boolean onTouchEvent(MotionEvent event);


}
