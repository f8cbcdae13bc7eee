/*
 * Makes ScheduleListFragment injectable through an unscoped subcomponent, binding that
 * subcomponent's builder into the AndroidInjector factory map under the fragment's class key.
 */
package com.talnodex.di.modules;

import com.talnodex.visit.fragment.ScheduleListFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = ScheduleFragmentModule_ScheduleListFragment.ScheduleFragmentSubcomponent.class)
public abstract class ScheduleFragmentModule_ScheduleListFragment {

    /**
     * MainFragmentActivityModule_ScheduleListFragment binds the same class key, so installing both
     * modules in one component gives Dagger a duplicate map key.
     */
    @Binds
    @IntoMap
    @ClassKey(ScheduleListFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
            ScheduleFragmentSubcomponent.Builder builder);

    private ScheduleFragmentModule_ScheduleListFragment() {

    }

    @Subcomponent
    public interface ScheduleFragmentSubcomponent extends AndroidInjector<ScheduleListFragment> {

        @Subcomponent.Builder
        public abstract class Builder extends AndroidInjector.Builder<ScheduleListFragment> {

        }
    }


}
