/*
 * Declares an ARouter provider that draws address, time and GPS text onto a photo bitmap as a
 * watermark and reports that watermark text.
 */
package com.talnodex.camera;

import android.graphics.Bitmap;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IWaterMark extends IProvider {
    Bitmap addWaterMark(Bitmap originalPhoto, String address, String time, String gpsDescription, boolean sfLongPortrait, boolean sfRoundToilet);

    String getWaterMarkText();
}
