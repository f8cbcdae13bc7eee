/*
 * Makes ScheduleListFragment injectable: it declares a @FragmentScope subcomponent with no modules
 * and binds that subcomponent's builder into the AndroidInjector factory map under the fragment's
 * class key.
 */
package com.talnodex.di.modules;

import com.talnodex.di.scope.FragmentScope;
import com.talnodex.visit.fragment.ScheduleListFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = MainFragmentActivityModule_ScheduleListFragment.MainScheduleListSubcomponent.class)
public abstract class MainFragmentActivityModule_ScheduleListFragment {

    @Binds
    @IntoMap
    @ClassKey(ScheduleListFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
            MainScheduleListSubcomponent.Builder builder);

    private MainFragmentActivityModule_ScheduleListFragment() {

    }

    @FragmentScope
    @Subcomponent
    public interface MainScheduleListSubcomponent extends AndroidInjector<ScheduleListFragment> {

        @Subcomponent.Builder
        public abstract class Builder extends AndroidInjector.Builder<ScheduleListFragment> {

        }
    }
}
