/*
 * Makes PersonalCenterFragment injectable through a @FragmentScope subcomponent that installs
 * PersonalModule, and binds the subcomponent's builder into the AndroidInjector factory map keyed
 * by the fragment class.
 */
package com.talnodex.di.modules;

import com.talnodex.di.scope.FragmentScope;
import com.talnodex.usercenter.activity.PersonalCenterFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = MainFragmentActivityModule_PersonalCenterFragment.PersonalCenterSubcomponent.class)
public abstract class MainFragmentActivityModule_PersonalCenterFragment {

    @Binds
    @IntoMap
    @ClassKey(PersonalCenterFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
            PersonalCenterSubcomponent.Builder builder);

    private MainFragmentActivityModule_PersonalCenterFragment() {

    }

    /**
     * Each fragment injection builds one subcomponent, and the scoped WorkListPresenter is shared
     * inside it, for example with the ModuleLifecycleImpl that PersonalModule builds.
     */
    @FragmentScope
    @dagger.Subcomponent(modules = PersonalModule.class)
    public interface PersonalCenterSubcomponent extends AndroidInjector<PersonalCenterFragment> {

        @dagger.Subcomponent.Builder
        public abstract class Builder extends AndroidInjector.Builder<PersonalCenterFragment> {

        }
    }


}
