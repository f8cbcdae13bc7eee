/*
 * Dagger factory holding one CrmProjectModule. get goes through the static
 * provideCrmProjectRouter, so both paths share the null check.
 */
package com.talnodex.visit.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Every get returns a new CrmProjectRouter through the module.
 */
public final class CrmProjectRouterFactory implements Factory<CrmProjectRouter> {
    private final CrmProjectModule module;

    public CrmProjectRouterFactory(CrmProjectModule module) {
        this.module = module;
    }

    @Override
    public CrmProjectRouter get() {
        return provideCrmProjectRouter(module);
    }

    public static CrmProjectRouter provideCrmProjectRouter(CrmProjectModule instance) {
        // A null from the module throws NullPointerException with this message instead of being
        // injected.
        return Preconditions.checkNotNull(instance.provideCrmProjectRouter(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
