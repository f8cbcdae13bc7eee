/*
 * Fills the @Autowired dependency of an ApprovalFilterManager. inject looks up
 * OrganizationFilterService through the ARouter instance and assigns it straight to the target's
 * package-visible field. The target must be an ApprovalFilterManager, or the cast throws
 * ClassCastException.
 */
package com.talnodex.approval.tab;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.talnodex.api.organization.filter.OrganizationFilterService;

public class ApprovalFilterManager$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ApprovalFilterManager substitute = (ApprovalFilterManager)target;
      substitute.organizationFilterService = ARouter.getInstance().navigation(OrganizationFilterService.class);
  }
}
