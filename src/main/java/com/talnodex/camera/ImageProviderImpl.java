/*
 * Routed image service that resolves paths against the configured base URL and limits the photo
 * count by the current user's save rank.
 */
package com.talnodex.camera;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.talnodex.config.AppConfig;
import com.talnodex.data.UserInfo;
import com.talnodex.util.DensityUtil;

@Route(path = "/cameralibray/imageprovider")
public class ImageProviderImpl implements IImageProvider {
    @Override
    public String resolvePath(String path) {
        return DensityUtil.resolvePath(AppConfig.getBaseUrl(), path);
    }

    @Override
    public int getPhotoCount() {
        int level = UserInfo.getUserInfo().getPicSaveRank();
        int count = 100;
        // Rank 2 gives 70 and rank 3 gives 50; rank 1 and any other value, such as 0, keep the
        // default of 100.
        switch (level) {
            case 1:
                count = 100;
                break;
            case 2:
                count = 70;
                break;
            case 3:
                count = 50;
        }
        return count;
    }

    @Override
    public void init(Context context) {

    }
}
