/*
 * Declares the application-scoped Dagger component that combines the activity, class, common,
 * application, CRM project and personal center modules with AndroidInjectionModule. Its inject
 * methods fill the @Inject members of objects created outside Dagger, such as the application, a
 * presenter, repositories and library factories. getModule exposes a subcomponent for customer
 * remote data.
 */
package com.talnodex.di.component;

import com.talnodex.base.BaseApplication;
import com.talnodex.customer.contact.choose.ChooseCustomerContactPresenter;
import com.talnodex.di.modules.ActivityModule;
import com.talnodex.di.modules.BaseApplicationModule;
import com.talnodex.di.modules.ClassModule;
import com.talnodex.di.modules.CommonModule;
import com.talnodex.di.modules.CustomerRemoteDataSourceSubcomponent;
import com.talnodex.di.scope.ApplicationScope;
import com.talnodex.hqcrm.repo.OnlineSelectProjectRepoImpl;
import com.talnodex.lib.AppLibFactory;
import com.talnodex.lib.authority.AuthorityLibFactory;
import com.talnodex.lib.http.AsyncHttpOssLibFactory;
import com.talnodex.sync.model.MainSyncHandler;
import com.talnodex.usercenter.module.YXPersonalCenterModule;
import com.talnodex.visit.di.CrmProjectModule;

import dagger.Component;
import dagger.android.AndroidInjectionModule;

/**
 * 项目组件
 */
@ApplicationScope
@Component(modules = {
        ActivityModule.class,// Activity绑定
        ClassModule.class,
        CommonModule.class,
        BaseApplicationModule.class,


        CrmProjectModule.class, // CRM项目工作模块
        YXPersonalCenterModule.class, // 个人中心模块

        // Android Injection Module
        AndroidInjectionModule.class,
})
public interface AppComponent {

    // Members of BaseApplication are only filled once this is called with that instance.
    void inject(BaseApplication baseApplication);

    void inject(ChooseCustomerContactPresenter chooseCustomerContactPresenter);

    void inject(OnlineSelectProjectRepoImpl onlineSelectProjectRepo);

    void inject(AuthorityLibFactory authorityLibFactory);

    // Returns a CustomerRemoteDataSourceSubcomponent, a child of this component that can use its
    // application-scoped bindings.
    CustomerRemoteDataSourceSubcomponent getModule();

    void inject(MainSyncHandler mainSyncHandler);

    void inject(AsyncHttpOssLibFactory instance);

    void inject(AppLibFactory libFactory);
}
