/*
 * Makes CustomerBaseInfoFragment injectable: it declares an unscoped subcomponent for the fragment
 * and binds that subcomponent's builder into the AndroidInjector factory map.
 */
package com.talnodex.di.modules;

import com.talnodex.customer.page.detail.baseinfo.CustomerBaseInfoFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = CustomerFragmentModule_CustomerBaseInfoFragment.CustomerBaseInfoSubcomponent.class)
public abstract class CustomerFragmentModule_CustomerBaseInfoFragment {

    /**
     * Keyed by the fragment class, so a dispatching injector finds this builder when a
     * CustomerBaseInfoFragment asks for injection.
     */
    @Binds
    @IntoMap
    @ClassKey(CustomerBaseInfoFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
            CustomerBaseInfoSubcomponent.Builder builder);

    private CustomerFragmentModule_CustomerBaseInfoFragment() {

    }

    @Subcomponent
    public interface CustomerBaseInfoSubcomponent extends AndroidInjector<CustomerBaseInfoFragment> {

        @Subcomponent.Builder
        public abstract class Builder extends AndroidInjector.Builder<CustomerBaseInfoFragment> {

        }
    }


}
