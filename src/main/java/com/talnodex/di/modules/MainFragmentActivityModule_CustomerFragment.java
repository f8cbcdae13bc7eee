/*
 * Makes CustomerFragment injectable: it declares an unscoped subcomponent for the fragment and
 * binds that subcomponent's builder into the AndroidInjector factory map under the
 * CustomerFragment class key.
 */
package com.talnodex.di.modules;

import com.talnodex.deprecated._customernew.fragment.CustomerFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = MainFragmentActivityModule_CustomerFragment.MainCustomerFragmentSubcomponent.class)
public abstract class MainFragmentActivityModule_CustomerFragment {

    @Binds
    @IntoMap
    @ClassKey(CustomerFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
            MainCustomerFragmentSubcomponent.Builder builder);

    /**
     * A private constructor, so the class serves only as a holder of abstract bindings.
     */
    private MainFragmentActivityModule_CustomerFragment() {

    }

    @Subcomponent
    public interface MainCustomerFragmentSubcomponent extends AndroidInjector<CustomerFragment> {

        @Subcomponent.Builder
        public abstract class Builder extends AndroidInjector.Builder<CustomerFragment> {

        }
    }
}
