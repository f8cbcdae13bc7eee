/*
 * Exposes app-level facts to other modules through ARouter under the route path on the class:
 * name, version and channel come from AppConfig, the app id is the current UserInfo's employee
 * code, and openPage hands an image list and start index to ImagePagerActivity. init does nothing,
 * so the service needs no setup before use.
 */
package com.talnodex.app;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.talnodex.api.config.AppService;
import com.talnodex.camera.ImagePagerActivity;
import com.talnodex.config.AppConfig;
import com.talnodex.data.UserInfo;

import java.util.List;

@Route(path = "/app/moduleservice")
public class AppServiceImpl implements AppService {
    @Override
    public void init(Context context) {

    }

    @Override
    public String getAppName() {
        return AppConfig.getAppName();
    }

    @Override
    public String getAppVersion() {
        return AppConfig.getVersion();
    }

    @Override
    public String getAppChannel() {
        return AppConfig.getChannel();
    }

    @Override
    public void openPage(Activity activity, int requestCode, List<String> images, int index) {
        ImagePagerActivity.startFromActivity(activity, requestCode, images, index);
    }

    @Override
    public String getAppId() {
        return UserInfo.getUserInfo().getEmpCode();
    }
}
