/*
 * Fills the four provider fields of ContinuousCameraActivity when
 * ARouter.getInstance().inject(this) runs on it. Each field gets the object that ARouter resolves
 * for a route path and is cast to that field's interface.
 */
package com.talnodex.camera;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ContinuousCameraActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ContinuousCameraActivity substitute = (ContinuousCameraActivity)target;
    // Each path here matches the name in the field's @Autowired annotation. A route that resolves
    // to nothing leaves the field null, and the activity null-checks all four fields before using
    // them.
    substitute.locationProvider = (ICameraLocation) ARouter.getInstance().build("/cameralibray/location").navigation();
    substitute.imageProvider = (IImageProvider) ARouter.getInstance().build("/cameralibray/imageprovider").navigation();
    substitute.gpsDialog = (IOpenGpsDialog) ARouter.getInstance().build("/cameralibray/opengpsdialog").navigation();
    substitute.waterMark = (IWaterMark) ARouter.getInstance().build("/cameralibray/watermark").navigation();
  }
}
