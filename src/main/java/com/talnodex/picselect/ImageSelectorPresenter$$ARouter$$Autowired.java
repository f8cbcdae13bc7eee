/*
 * Fills the presenter's imageChooserProvider field with the object ARouter returns for route
 * "/chooseimage/provider"; the presenter's constructor runs this through ARouter.inject before it
 * reads the provider's context and image directory.
 */
package com.talnodex.picselect;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ImageSelectorPresenter$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ImageSelectorPresenter substitute = (ImageSelectorPresenter)target;
    substitute.imageChooserProvider = (IImageChooserProvider) ARouter.getInstance().build("/chooseimage/provider").navigation();
  }
}
