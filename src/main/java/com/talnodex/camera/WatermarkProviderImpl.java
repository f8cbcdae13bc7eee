/*
 * Routed watermark service that stamps name, place and time onto a bitmap through ImageMarkHelper
 * and supplies the user's name as watermark text.
 */
package com.talnodex.camera;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.talnodex.data.UserInfo;
import com.talnodex.plugin.watermark.ImageMarkHelper;

@Route(path = "/cameralibray/watermark")
public class WatermarkProviderImpl implements IWaterMark{
    @Override
    public Bitmap addWaterMark(Bitmap bmp, String name, String place, String time, boolean isNamePosition, boolean isPlacePostion) {
        return ImageMarkHelper.addWaterMark(bmp,name, place, time, isNamePosition, isPlacePostion);
    }

    @Override
    public String getWaterMarkText() {
        return UserInfo.getUserInfo().getName();
    }

    @Override
    public void init(Context context) {

    }
}
