/*
 * Supplies the image chooser with app-wide settings: the application context, a compress directory
 * from StoragePaths, the compress level from the current user's info and an image cache path from
 * PathUtil; the class is registered with ARouter under the route path on its declaration.
 */
package com.talnodex.picselect;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.talnodex.application.SOSApplication;
import com.talnodex.data.UserInfo;
import com.talnodex.util.StoragePaths;
import com.hyphenate.util.PathUtil;

@Route(path = "/chooseimage/provider")
public class ChooserProvider implements IImageChooserProvider {

    private Context context;

    @Override
    public Context getContext() {
        // Returns the context from SOSApplication, not the one stored by init.
        return SOSApplication.getAppContext();
    }

    @Override
    public String getImageDir() {
        return StoragePaths.getDirPath("compress");
    }


    @Override
    public int getCompressLevel() {
        return UserInfo.getUserInfo().getPicSaveRank();
    }

    @Override
    public String getCacheDir() {
        return PathUtil.getInstance().getImagePath().getPath();
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }
}
