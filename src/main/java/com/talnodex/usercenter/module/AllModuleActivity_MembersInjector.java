package com.talnodex.usercenter.module;

/**
 * Member injection of AllModuleActivity. The presenter's type is not public, so it is handed over
 * as an Object.
 */
public final class AllModuleActivity_MembersInjector {

    private AllModuleActivity_MembersInjector() {
    }

    public static void injectPresenter(AllModuleActivity instance, Object presenter) {
        instance.presenter = (AllModulePresenter) presenter;
    }
}
