/*
 * Serves ARouter path /activity/starter so other modules can open the image picker or a web page
 * without depending on those activities directly; each method hands its arguments unchanged to a
 * static starter method.
 */
package com.talnodex.modularization.activity;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.talnodex.api.activity.ActivityStarter;
import com.talnodex.picselect.ImageSelectorActivity;
import com.talnodex.print.PrintContentActivity;

@Route(path = "/activity/starter")
public class ActivityStarterImpl implements ActivityStarter {
    @Override
    public void startPage(Activity context, int index, int count, boolean multi, boolean showCamera, String[] paths) {
        ImageSelectorActivity.startWithOptions(context, index, count, multi, showCamera, paths);
    }

    @Override
    public void openWebPage(Activity activity, String url) {
        PrintContentActivity.start(activity, url);
    }

    @Override
    public void init(Context context) {

    }
}
