/*
 * Supplies the image chooser's context, directories and compression level through ARouter's
 * IProvider lookup; CompressTask reads the level from it.
 */
package com.talnodex.picselect;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IImageChooserProvider extends IProvider {
    Context getContext();
    String getImageDir();

    /**
     *
     * @return 1,高质量 2,中等质量 3，低质量
     */
    int getCompressLevel();

    String getCacheDir();
}
