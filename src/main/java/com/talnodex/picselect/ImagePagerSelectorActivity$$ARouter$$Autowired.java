/*
 * Supplies the screen's image-chooser provider. Each inject call first looks up the serialization
 * service, then casts the target to the pager activity and fills its chooserProvider by navigating
 * ARouter to "/chooseimage/provider".
 */
package com.talnodex.picselect;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ImagePagerSelectorActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ImagePagerSelectorActivity substitute = (ImagePagerSelectorActivity)target;
    // Only chooserProvider is set here, and a failed cast of the target surfaces as a
    // ClassCastException.
    substitute.chooserProvider = (IImageChooserProvider) ARouter.getInstance().build("/chooseimage/provider").navigation();
  }
}
