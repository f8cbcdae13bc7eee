/*
 * Dagger subcomponent whose only method fills the injectable members of an existing
 * CustomerRemoteDataSource.
 */
package com.talnodex.di.modules;

import com.talnodex.customer.data.source.CustomerRemoteDataSource;

import dagger.Subcomponent;

@Subcomponent
public interface CustomerRemoteDataSourceSubcomponent {

    void inject(CustomerRemoteDataSource customerRemoteDataSource);
}
