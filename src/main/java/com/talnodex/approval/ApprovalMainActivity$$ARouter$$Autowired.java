/*
 * Fills ApprovalMainActivity's mDefalutTab from the launching intent's string extra with the same
 * key, after first fetching the routing serialization service; a missing extra leaves the field
 * null.
 */
package com.talnodex.approval;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ApprovalMainActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        ApprovalMainActivity substitute = (ApprovalMainActivity)target;
        substitute.mDefalutTab = substitute.getIntent().getStringExtra("mDefalutTab");
    }
}
