package com.talnodex.application;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

/**
 * The manifest's Application. Tinker creates {@link MgmApplicationLike}, which does the app's
 * work. Patch loading is off (TINKER_DISABLE): the app runs as built.
 */
public class MgmApplication extends TinkerApplication {

    public MgmApplication() {
        super(ShareConstants.TINKER_DISABLE, "com.talnodex.application.MgmApplicationLike",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
