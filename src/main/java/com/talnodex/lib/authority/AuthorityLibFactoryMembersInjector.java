/*
 * Dagger MembersInjector that stores a Provider<AuthorityProvider> and copies it into the
 * authorityProviderProvider field of an AuthorityLibFactory. injectMembers casts, injectFactory
 * passes on the stored provider, and injectProvider does the assignment.
 */
package com.talnodex.lib.authority;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AuthorityLibFactoryMembersInjector implements MembersInjector {
    private Provider<AuthorityProvider> provider;

    public AuthorityLibFactoryMembersInjector(Provider<AuthorityProvider> provider) {
        this.provider = provider;
    }

    @Override
    public void injectMembers(Object o) {
        // Any object that is not an AuthorityLibFactory throws ClassCastException here.
        injectFactory((AuthorityLibFactory) o);
    }

    public void injectFactory(AuthorityLibFactory authorityLibFactory) {
        injectProvider(authorityLibFactory, this.provider);
    }

    /**
     * Static, so a factory can be given a provider without building an injector; a null provider
     * makes getAuthorityProvider return null.
     */
    public static void injectProvider(AuthorityLibFactory authorityLibFactory, Provider<AuthorityProvider> authorityProviderProvider) {
        authorityLibFactory.authorityProviderProvider = authorityProviderProvider;
    }
}
