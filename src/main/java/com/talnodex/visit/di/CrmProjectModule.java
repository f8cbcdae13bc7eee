/*
 * Dagger module with one provider that builds a new CrmProjectRouter on each call.
 */
package com.talnodex.visit.di;

import dagger.Module;
import dagger.Provides;

/**
 * CRM 项目工作模块: 提供拜访详情使用的项目路由
 */
@Module
public class CrmProjectModule {

    @Provides
    public CrmProjectRouter provideCrmProjectRouter() {
        return new CrmProjectRouter();
    }
}
