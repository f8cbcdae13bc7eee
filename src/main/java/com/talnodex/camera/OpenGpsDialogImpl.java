/*
 * Routed service that shows the open-GPS dialog by delegating to GpsDialogUtils; init does
 * nothing, so no setup is needed before use.
 */
package com.talnodex.camera;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.talnodex.util.GpsDialogUtils;

@Route(path = "/cameralibray/opengpsdialog")
public class OpenGpsDialogImpl implements IOpenGpsDialog{
    @Override
    public void showOpenGpsDialog(Activity activity) {
        GpsDialogUtils.showOpenGpsDialog(activity);
    }

    @Override
    public void init(Context context) {

    }
}
