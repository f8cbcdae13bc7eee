/*
 * Holds one AuthorityLibFactory whose AuthorityProvider comes from an injected Provider.
 * getAuthorityProvider returns null until the injector has filled the field.
 */
package com.talnodex.lib.authority;

import javax.inject.Inject;
import javax.inject.Provider;

public class AuthorityLibFactory  {
    private static AuthorityLibFactory instance = new AuthorityLibFactory();

    public static AuthorityLibFactory getInstance() {
        return instance;
    }

    /**
     * Package-visible so AuthorityLibFactoryMembersInjector can assign it directly.
     */
    @Inject
    Provider<AuthorityProvider> authorityProviderProvider;

    public AuthorityProvider getAuthorityProvider() {
        // Calls provider.get() every time, so whether instances are shared depends on how the
        // Provider is bound.
        return (authorityProviderProvider != null) ? authorityProviderProvider.get() : null;
    }
}
