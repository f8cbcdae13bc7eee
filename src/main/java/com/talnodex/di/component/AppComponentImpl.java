/*
 * Wires the app's object graph by hand in the dagger.android style. AppComponentBuilder replaces
 * any missing module with a default instance and hands all nine to the constructor. The
 * constructor stores them and runs initialize to create the shared providers. Callers pass objects
 * to the inject overloads, which set fields through the matching MembersInjector helpers.
 * Activities are reached through a class-keyed map of builder providers that is stored on
 * BaseApplication. Each activity builder yields a per-activity subcomponent, and an activity that
 * hosts fragments builds its own fragment map in turn. Providers wrapped by DoubleCheck are shared
 * by every injection, while other values are requested from the modules again on each injection.
 */
package com.talnodex.di.component;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.talnodex.activity.BaseActivity_MembersInjector;
import com.talnodex.activity.ContactInfoActivity;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.base.BaseApplication;
import com.talnodex.base.BaseApplicationMembersInjector;
import com.talnodex.customer.contact.choose.ChooseCustomerContactPresenter;
import com.talnodex.customer.contact.choose.ChooseCustomerContactPresenter_MembersInjector;
import com.talnodex.customer.data.source.CustomerRemoteDataSource;
import com.talnodex.customer.data.source.CustomerRemoteDataSource_MembersInjector;
import com.talnodex.customer.page.createorupdate.CustomerCreateOrUpdateActivity;
import com.talnodex.customer.page.createorupdate.CustomerCreateOrUpdateActivity_MembersInjector;
import com.talnodex.customer.page.detail.CustomerDetailActivity;
import com.talnodex.customer.page.detail.CustomerDetailActivity_MembersInjector;
import com.talnodex.customer.page.detail.baseinfo.CustomerBaseInfoFragment;
import com.talnodex.customer.page.detail.baseinfo.CustomerBaseInfoFragment_MembersInjector;
import com.talnodex.customer.page.detail.schedulelist.ScheduleListActivity;
import com.talnodex.deprecated._customernew.activity.CustomerRefEmployeeActivity;
import com.talnodex.deprecated._customernew.activity.CustomerRefEmployeeActivity_MembersInjector;
import com.talnodex.deprecated._customernew.fragment.CustomerFragment;
import com.talnodex.deprecated._customernew.fragment.CustomerFragment_MembersInjector;
import com.talnodex.di.modules.ActivityModule_AllModuleActivity;
import com.talnodex.di.modules.ActivityModule_ContactInfoActivity;
import com.talnodex.di.modules.ActivityModule_CustomerCreateOrUpdateActivity;
import com.talnodex.di.modules.ActivityModule_CustomerDetailActivity;
import com.talnodex.di.modules.ActivityModule_CustomerRefEmployeeActivity;
import com.talnodex.di.modules.ActivityModule_FollowersScheduleActivity;
import com.talnodex.di.modules.ActivityModule_MainFragmentActivity;
import com.talnodex.di.modules.ActivityModule_MyProjectDetailActivity;
import com.talnodex.di.modules.ActivityModule_OnlineSelectActivity;
import com.talnodex.di.modules.ActivityModule_ProjectInfoDetailActivity;
import com.talnodex.di.modules.ActivityModule_ScheduleListActivity;
import com.talnodex.di.modules.ActivityModule_ScheduleSearchActivity;
import com.talnodex.di.modules.ActivityModule_VisitDetailActivityNew;
import com.talnodex.di.modules.AbsoluteUrlProcessorFactory;
import com.talnodex.di.modules.ApplicationContextFactory;
import com.talnodex.di.modules.AsyncHttpClientFactory;
import com.talnodex.di.modules.AuthUrlFactory;
import com.talnodex.di.modules.AuthorityFactory;
import com.talnodex.di.modules.BaseApplicationModule;
import com.talnodex.di.modules.ClassModule;
import com.talnodex.di.modules.CommonModule;
import com.talnodex.di.modules.CustomerDeleteUrlFactory;
import com.talnodex.di.modules.CustomerDetailPresenterFactory;
import com.talnodex.di.modules.CustomerDetailUrlFactory;
import com.talnodex.di.modules.CustomerFragmentModule_CustomerBaseInfoFragment;
import com.talnodex.di.modules.CustomerListPresenterFactory;
import com.talnodex.di.modules.CustomerModule;
import com.talnodex.di.modules.CustomerDataSourceFactory;
import com.talnodex.di.modules.CustomerRemoteDataSourceSubcomponent;
import com.talnodex.di.modules.EntCodeFactory;
import com.talnodex.di.modules.LibModule;
import com.talnodex.di.modules.MainFragmentActivityModule_CustomerFragment;
import com.talnodex.di.modules.MainFragmentActivityModule_PersonalCenterFragment;
import com.talnodex.di.modules.MainFragmentActivityModule_ScheduleListFragment;
import com.talnodex.di.modules.NavigationFactory;
import com.talnodex.di.modules.PersonalCenterPresenterFactory;
import com.talnodex.di.modules.PersonalCenterRepoFactory;
import com.talnodex.di.modules.PersonalCenterViewDelegateFactory;
import com.talnodex.di.modules.PersonalModule;
import com.talnodex.di.modules.ScheduleFragmentModule_ScheduleListFragment;
import com.talnodex.di.modules.ScheduleModule;
import com.talnodex.di.modules.SessionNoAuthorityFactory;
import com.talnodex.di.modules.SessionTimeoutCmdFactory;
import com.talnodex.di.modules.SyncHttpClientFactory;
import com.talnodex.di.modules.SystemSoftwareMaintenanceCmdFactory;
import com.talnodex.di.modules.UidFactory;
import com.talnodex.di.modules.UriHeaderAppenderFactory;
import com.talnodex.di.modules.UrlFactory;
import com.talnodex.di.modules.UserModule;
import com.talnodex.hqcrm.repo.OnlineSelectProjectRepoImpl;
import com.talnodex.hqcrm.repo.OnlineSelectProjectRepoImpl_MembersInjector;
import com.talnodex.hqcrm.ui.impl.OnlineSelectActivity;
import com.talnodex.hqcrm.ui.impl.OnlineSelectActivity_MembersInjector;
import com.talnodex.im.view.ContactInfoActivity_MembersInjector;
import com.talnodex.lib.AppLibFactory;
import com.talnodex.lib.authority.AuthorityLibFactory;
import com.talnodex.lib.authority.AuthorityLibFactoryMembersInjector;
import com.talnodex.lib.authority.AuthorityProvider;
import com.talnodex.lib.base.inject.BaseLibFactoryMembersInjector;
import com.talnodex.lib.base.inject.Converter;
import com.talnodex.lib.base.inject.HqtRuntime;
import com.talnodex.lib.base.inject.HqtRuntimeFactory;
import com.talnodex.lib.base.inject.HqtRuntimeMembersInjector;
import com.talnodex.lib.http.AsyncHttpOssLibFactory;
import com.talnodex.lib.http.AsyncHttpOssLibFactoryMembersInjector;
import com.talnodex.lib.http.UriHeaderAppender;
import com.talnodex.lib.http.client.SynchronousHttpClient;
import com.talnodex.lib.pageroute.PageRouter;
import com.talnodex.schedule.FollowersScheduleActivity;
import com.talnodex.schedule.FollowersScheduleActivity_MembersInjector;
import com.talnodex.sync.model.MainSyncHandler;
import com.talnodex.sync.model.MainSyncHandlerMembersInjector;
import com.talnodex.usercenter.activity.PersonalCenterFragment;
import com.talnodex.usercenter.activity.PersonalCenterFragmentInjector;
import com.talnodex.usercenter.module.AllModuleActivity;
import com.talnodex.usercenter.module.AllModuleActivity_MembersInjector;
import com.talnodex.usercenter.module.AppInfoSource;
import com.talnodex.usercenter.module.ModuleLifecycle;
import com.talnodex.usercenter.module.YXPersonalCenterModule;
import com.talnodex.usercenter.module.YXPersonalCenterModule_ProvideAllModulePresenterFactory;
import com.talnodex.usercenter.module.YXPersonalCenterModule_ProvideModuleDataSourceFactory;
import com.talnodex.usercenter.module.repository.ModuleSettingsRepo;
import com.talnodex.usercenter.presenter.WorkListPresenter;
import com.talnodex.visit.activity.ScheduleSearchActivity;
import com.talnodex.visit.activity.VisitDetailActivityNew;
import com.talnodex.visit.activity.VisitDetailActivityNew_MembersInjector;
import com.talnodex.visit.di.CrmProjectModule;
import com.talnodex.visit.di.CrmProjectRouterFactory;
import com.talnodex.visit.fragment.ScheduleListFragment;
import com.talnodex.visit.fragment.ScheduleListFragment_MembersInjector;
import com.talnodex.work.ui.activity.MyProjectDetailActivity;
import com.talnodex.work.ui.activity.MyProjectDetailActivity_MembersInjector;
import com.talnodex.work.ui.activity.ProjectInfoDetailActivity;
import com.talnodex.work.ui.activity.ProjectInfoDetailActivity_MembersInjector;
import com.loopj.android.http.AsyncHttpClient;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

/**
 * Implements AppComponent with a private constructor, so instances come only from
 * builder().build(). Construction must finish before any inject call. Every map and injection
 * method reads the provider fields that initialize assigns, and a call made earlier would pass
 * null providers along.
 */
public final class AppComponentImpl implements AppComponent {

    /**
     * Cached navigation binding. It is wrapped in DoubleCheck during initialize, so every
     * HqtRuntime built by getHqtRuntime receives the same PageRouter object.
     */
    private Provider<PageRouter> pageRouter;

    /**
     * Built from AuthUrlFactory and not wrapped in DoubleCheck. injectHqtRuntime passes the
     * provider itself to setAuthUrl, so the string is produced only when the runtime calls get(),
     * and repeated reads depend on the factory.
     */
    private Provider<String> baseUrlProvider;

    /**
     * Built from UrlFactory and passed as a provider to setUrl. Like baseUrlProvider it is not
     * cached here, so whether two get() calls yield the same string rests on the factory.
     */
    private Provider<String> baseHeaderProvider;

    /**
     * Cached converter from AbsoluteUrlProcessorFactory. Its value, not the provider, goes to
     * setGetAbsoluteUrl, so the first HqtRuntime injection creates it and later ones reuse it.
     */
    private Provider<Converter<String, String>> stringMapProvider;

    /**
     * Cached AsyncHttpClient. One client instance is shared by all HqtRuntime objects this
     * component builds, because the value is resolved through DoubleCheck at each injection.
     */
    private Provider<AsyncHttpClient> asyncHttpClientProvider;

    /**
     * Cached SynchronousHttpClient from SyncHttpClientFactory. It is passed by value to
     * setSyncHttpClient and shared the same way as the async client.
     */
    private Provider<SynchronousHttpClient> httpConfigProvider;

    /**
     * Read again after construction by injectHqtRuntime and the three runnable methods. Each of
     * them fetches the application context through ApplicationContextFactory.provideChecked at
     * call time.
     */
    private final BaseApplicationModule baseApplicationModule;

    /**
     * After construction this module is used only by the three runnable methods. The two providers
     * derived from it are fixed once in initialize.
     */
    private final LibModule libModule;

    /**
     * Supplies the online-select remote repo during repo injection. Through
     * CustomerRemoteDataSourceInjectorImpl it also supplies the customer detail and delete URLs.
     */
    private final ClassModule classModule;

    /**
     * Shared by the customer subcomponents. The list and detail presenters, the customer data
     * source, the contact data manager and the industry lists are all requested from it at inject
     * time.
     */
    private final CustomerModule customerModule;

    /**
     * Source of the sync hook, the customer modify settings and the project select presenter. Each
     * is fetched anew on every injection that needs it.
     */
    private final CommonModule commonModule;

    /**
     * Every ScheduleListFragment subcomponent asks this one module for its schedule data source,
     * whichever activity hosts the fragment.
     */
    private final ScheduleModule scheduleModule;

    /**
     * Read only by the visit detail subcomponent, which passes it to CrmProjectRouterFactory on
     * each injection.
     */
    private final CrmProjectModule crmProjectModule;

    /**
     * Used directly by getUserCenterHelper for AllModuleActivity. It is used indirectly, through
     * yxPersonalCenterProvider, by the personal center fragment's repo provider.
     */
    private final YXPersonalCenterModule yxPersonalCenterModule;

    /**
     * One builder provider per activity type. Each get() returns a new builder, so every activity
     * injection seeds and builds its own subcomponent. The same thirteen fields also appear in
     * every fragment map below, not only in the application's activity map.
     */
    private Provider<ActivityModule_MainFragmentActivity.MainFragmentActivitySubcomponent.Builder>
            mainFragmentActivityBuilderProvider;
    private Provider<ActivityModule_CustomerDetailActivity.CustomerDetailActivitySubcomponent.Builder>
            customerDetailActivityBuilderProvider;
    private Provider<ActivityModule_CustomerCreateOrUpdateActivity
            .CustomerCreateOrUpdateActivitySubcomponent.Builder>
            customerCreateOrUpdateActivityBuilderProvider;
    private Provider<ActivityModule_CustomerRefEmployeeActivity.CustomerRefEmployeeActivitySubcomponent.Builder>
            customerRefEmployeeActivityBuilderProvider;
    private Provider<ActivityModule_VisitDetailActivityNew.VisitDetailActivityNewSubcomponent.Builder>
            visitDetailActivityBuilderProvider;
    private Provider<ActivityModule_FollowersScheduleActivity.FollowersScheduleActivitySubcomponent.Builder>
            followersScheduleActivityBuilderProvider;
    private Provider<ActivityModule_MyProjectDetailActivity.MyProjectDetailActivitySubcomponent.Builder>
            myProjectDetailActivityBuilderProvider;
    private Provider<ActivityModule_ProjectInfoDetailActivity.ProjectInfoDetailActivitySubcomponent.Builder>
            projectInfoDetailActivityBuilderProvider;
    private Provider<ActivityModule_ScheduleListActivity.ScheduleListActivitySubcomponent.Builder>
            scheduleListActivityBuilderProvider;
    private Provider<ActivityModule_ContactInfoActivity.ContactInfoActivitySubcomponent.Builder>
            contactInfoActivityBuilderProvider;
    private Provider<ActivityModule_ScheduleSearchActivity.ScheduleSearchActivitySubcomponent.Builder>
            scheduleSearchActivityBuilderProvider;
    /**
     * Its builder produces a subcomponent that injects a presenter from getUserCenterHelper rather
     * than from a module provider field.
     */
    private Provider<ActivityModule_AllModuleActivity.AllModuleActivitySubcomponent.Builder>
            allModuleActivityBuilderProvider;
    /**
     * The last of the thirteen activity entries. Its subcomponent takes its presenter from
     * commonModule.
     */
    private Provider<ActivityModule_OnlineSelectActivity.OnlineSelectActivitySubcomponent.Builder>
            onlineSelectActivityBuilderProvider;

    /**
     * Passed as the provider object to AuthorityLibFactory, so the authority value is not resolved
     * while that factory is being injected.
     */
    private Provider<AuthorityProvider> authorityLibProvider;
    /**
     * Built from UidFactory over UserModule and handed as a provider to setUid.
     */
    private Provider<String> userIdProvider;
    /**
     * Built from EntCodeFactory over UserModule and handed as a provider to setEntCode.
     */
    private Provider<String> userNameProvider;
    /**
     * Built from UriHeaderAppenderFactory over libModule and passed to
     * setUriHeaderAppenderProvider as the provider itself.
     */
    private Provider<UriHeaderAppender> uriHeaderAppender;
    /**
     * Yields a ModuleSettingsRepo from the module data source factory. Each personal center
     * subcomponent feeds this provider to PersonalCenterRepoFactory.
     */
    private Provider<ModuleSettingsRepo> yxPersonalCenterProvider;

    /**
     * Stores eight of the nine modules before initialize runs. UserModule is read only inside
     * initialize, to build userIdProvider and userNameProvider, so no field keeps it.
     */
    private AppComponentImpl(BaseApplicationModule baseApplicationModuleParam, LibModule libModuleParam, UserModule userModuleParam, ClassModule classModuleParam, CustomerModule customerModuleParam, CommonModule commonModuleParam, ScheduleModule scheduleModuleParam, YXPersonalCenterModule yxPersonalCenterModuleParam, CrmProjectModule crmProjectModuleParam) {
        this.baseApplicationModule = baseApplicationModuleParam;
        this.libModule = libModuleParam;
        this.classModule = classModuleParam;
        this.customerModule = customerModuleParam;
        this.commonModule = commonModuleParam;
        this.scheduleModule = scheduleModuleParam;
        this.crmProjectModule = crmProjectModuleParam;
        this.yxPersonalCenterModule = yxPersonalCenterModuleParam;
        initialize(baseApplicationModuleParam, libModuleParam, userModuleParam, classModuleParam, customerModuleParam, commonModuleParam, scheduleModuleParam, yxPersonalCenterModuleParam, crmProjectModuleParam);
    }

    /**
     * The only way to get a builder, because AppComponentBuilder's constructor is private.
     */
    public static AppComponentBuilder builder() {
        return new AppComponentBuilder();
    }

    // The builder providers are registered under their activity class as injector factories (raw casts).
    private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> activityInjectorMap() {
        // Sized for 13 entries, which matches the 13 activity classes put below. A new map is
        // built on each call, but every value is one of the long-lived provider fields, so only
        // the map object is new.
        return MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(13)
                .put(MainFragmentActivity.class, (Provider) mainFragmentActivityBuilderProvider)
                .put(CustomerDetailActivity.class, (Provider) customerDetailActivityBuilderProvider)
                .put(CustomerCreateOrUpdateActivity.class, (Provider) customerCreateOrUpdateActivityBuilderProvider)
                .put(CustomerRefEmployeeActivity.class, (Provider) customerRefEmployeeActivityBuilderProvider)
                .put(VisitDetailActivityNew.class, (Provider) visitDetailActivityBuilderProvider)
                .put(FollowersScheduleActivity.class, (Provider) followersScheduleActivityBuilderProvider)
                .put(MyProjectDetailActivity.class, (Provider) myProjectDetailActivityBuilderProvider)
                .put(ProjectInfoDetailActivity.class, (Provider) projectInfoDetailActivityBuilderProvider)
                .put(ScheduleListActivity.class, (Provider) scheduleListActivityBuilderProvider)
                .put(ContactInfoActivity.class, (Provider) contactInfoActivityBuilderProvider)
                .put(ScheduleSearchActivity.class, (Provider) scheduleSearchActivityBuilderProvider)
                .put(AllModuleActivity.class, (Provider) allModuleActivityBuilderProvider)
                .put(OnlineSelectActivity.class, (Provider) onlineSelectActivityBuilderProvider)
                .build();
    }

    /**
     * Wraps the class-keyed map in a dispatcher. Given an activity, it looks up the activity's
     * class, gets a builder from the provider, seeds the builder with the activity, builds it and
     * injects through the resulting subcomponent. The second map argument is empty, so only class
     * keys take part.
     */
    private DispatchingAndroidInjector<Activity> activityInjector() {
        return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(activityInjectorMap(), Collections.emptyMap());
    }

    /**
     * Creates a new HqtRuntime on every call and fills it through injectHqtRuntime. AppLibFactory
     * and AsyncHttpOssLibFactory therefore each get their own runtime object. The converter, both
     * HTTP clients and the router inside those runtimes are shared, because they come from
     * DoubleCheck providers.
     */
    private HqtRuntime getHqtRuntime() {
        return injectHqtRuntime(HqtRuntimeFactory.createHqtRuntime());
    }

    /**
     * Builds a new Runnable on each call from libModule and the current application context.
     * injectAsyncHttpOssLibFactory passes the result to setSessionTimeOutCmd.
     */
    private Runnable startupRunnable() {
        return SessionTimeoutCmdFactory.proxySessionTimeoutCmd(libModule, ApplicationContextFactory.provideChecked(baseApplicationModule));
    }

    /**
     * Built the same way as startupRunnable, but through SessionNoAuthorityFactory. Its result is
     * passed to setSessionNoAuthority.
     */
    private Runnable shutdownRunnable() {
        return SessionNoAuthorityFactory.proxySessionNoAuthority(libModule, ApplicationContextFactory.provideChecked(baseApplicationModule));
    }

    /**
     * Built through SystemSoftwareMaintenanceCmdFactory from the same two inputs. Its result is
     * passed to setSystemSoftwareMaintenanceCmd.
     */
    private Runnable resetRunnable() {
        return SystemSoftwareMaintenanceCmdFactory.proxySystemSoftwareMaintenanceCmd(libModule, ApplicationContextFactory.provideChecked(baseApplicationModule));
    }

    /**
     * Asks yxPersonalCenterModule for a data source and then builds the presenter over it, without
     * going through yxPersonalCenterProvider. Each AllModuleActivity injection therefore makes a
     * new data source call. The result is typed Object and goes straight to
     * AllModuleActivity_MembersInjector.injectPresenter.
     */
    private Object getUserCenterHelper() {
        return YXPersonalCenterModule_ProvideAllModulePresenterFactory.providePresenter(this.yxPersonalCenterModule, YXPersonalCenterModule_ProvideModuleDataSourceFactory.provideDataSource(this.yxPersonalCenterModule));
    }

    /**
     * Assigns every provider field that the maps and injection methods read, and it must complete
     * before activityInjectorMap or any inject method runs. The anonymous builder providers do
     * nothing until get() is called, so their order here has no effect.
     */
    private void initialize(final BaseApplicationModule baseApplicationModuleParam, final LibModule libModuleParam, final UserModule userModuleParam, final ClassModule classModuleParam, final CustomerModule customerModuleParam, final CommonModule commonModuleParam, final ScheduleModule scheduleModuleParam, final YXPersonalCenterModule yxPersonalCenterModuleParam, final CrmProjectModule crmProjectModuleParam) {
        // Each anonymous provider lives inside this component, so the builders it creates, and
        // their subcomponents, can reach the component's modules through AppComponentImpl.this.
        this.mainFragmentActivityBuilderProvider = new Provider<ActivityModule_MainFragmentActivity.MainFragmentActivitySubcomponent.Builder>() {
            @Override
            public ActivityModule_MainFragmentActivity.MainFragmentActivitySubcomponent.Builder get() {
                return new MainFragmentActivityInjectorBuilder();
            }
        };
        this.customerDetailActivityBuilderProvider = new Provider<ActivityModule_CustomerDetailActivity.CustomerDetailActivitySubcomponent.Builder>() {
            @Override
            public ActivityModule_CustomerDetailActivity.CustomerDetailActivitySubcomponent.Builder get() {
                return new CustomerDetailActivityInjectorBuilder();
            }
        };
        this.customerCreateOrUpdateActivityBuilderProvider = new Provider<ActivityModule_CustomerCreateOrUpdateActivity.CustomerCreateOrUpdateActivitySubcomponent.Builder>() {
            @Override
            public ActivityModule_CustomerCreateOrUpdateActivity.CustomerCreateOrUpdateActivitySubcomponent.Builder get() {
                return new CustomerCreateOrUpdateActivityInjectorBuilder();
            }
        };
        this.customerRefEmployeeActivityBuilderProvider = new Provider<ActivityModule_CustomerRefEmployeeActivity.CustomerRefEmployeeActivitySubcomponent.Builder>() {
            @Override
            public ActivityModule_CustomerRefEmployeeActivity.CustomerRefEmployeeActivitySubcomponent.Builder get() {
                return new CustomerRefEmployeeActivityInjectorBuilder();
            }
        };
        this.visitDetailActivityBuilderProvider = new Provider<ActivityModule_VisitDetailActivityNew.VisitDetailActivityNewSubcomponent.Builder>() {
            @Override
            public ActivityModule_VisitDetailActivityNew.VisitDetailActivityNewSubcomponent.Builder get() {
                return new VisitDetailActivityInjectorBuilder();
            }
        };
        this.followersScheduleActivityBuilderProvider = new Provider<ActivityModule_FollowersScheduleActivity.FollowersScheduleActivitySubcomponent.Builder>() {
            @Override
            public ActivityModule_FollowersScheduleActivity.FollowersScheduleActivitySubcomponent.Builder get() {
                return new FollowersScheduleActivityInjectorBuilder();
            }
        };
        this.myProjectDetailActivityBuilderProvider = new Provider<ActivityModule_MyProjectDetailActivity.MyProjectDetailActivitySubcomponent.Builder>() {
            @Override
            public ActivityModule_MyProjectDetailActivity.MyProjectDetailActivitySubcomponent.Builder get() {
                return new MyProjectDetailActivityInjectorBuilder();
            }
        };
        this.projectInfoDetailActivityBuilderProvider = new Provider<ActivityModule_ProjectInfoDetailActivity.ProjectInfoDetailActivitySubcomponent.Builder>() {
            @Override
            public ActivityModule_ProjectInfoDetailActivity.ProjectInfoDetailActivitySubcomponent.Builder get() {
                return new ProjectInfoDetailActivityInjectorBuilder();
            }
        };
        this.scheduleListActivityBuilderProvider = new Provider<ActivityModule_ScheduleListActivity.ScheduleListActivitySubcomponent.Builder>() {
            @Override
            public ActivityModule_ScheduleListActivity.ScheduleListActivitySubcomponent.Builder get() {
                return new ScheduleListActivityInjectorBuilder();
            }
        };
        this.contactInfoActivityBuilderProvider = new Provider<ActivityModule_ContactInfoActivity.ContactInfoActivitySubcomponent.Builder>() {
            @Override
            public ActivityModule_ContactInfoActivity.ContactInfoActivitySubcomponent.Builder get() {
                return new ContactInfoActivityInjectorBuilder();
            }
        };
        this.scheduleSearchActivityBuilderProvider = new Provider<ActivityModule_ScheduleSearchActivity.ScheduleSearchActivitySubcomponent.Builder>() {
            @Override
            public ActivityModule_ScheduleSearchActivity.ScheduleSearchActivitySubcomponent.Builder get() {
                return new ScheduleSearchActivityInjectorBuilder();
            }
        };
        this.allModuleActivityBuilderProvider = new Provider<ActivityModule_AllModuleActivity.AllModuleActivitySubcomponent.Builder>() {
            @Override
            public ActivityModule_AllModuleActivity.AllModuleActivitySubcomponent.Builder get() {
                return new AllModuleInjectorBuilder();
            }
        };
        this.onlineSelectActivityBuilderProvider = new Provider<ActivityModule_OnlineSelectActivity.OnlineSelectActivitySubcomponent.Builder>() {
            @Override
            public ActivityModule_OnlineSelectActivity.OnlineSelectActivitySubcomponent.Builder get() {
                return new OnlineSelectActivityInjectorBuilder();
            }
        };
        // These two providers are stored as returned by their factories, with no DoubleCheck
        // layer. The HqtRuntime receives the provider objects, not strings.
        this.baseUrlProvider = AuthUrlFactory.create(baseApplicationModuleParam);
        this.baseHeaderProvider = UrlFactory.create(baseApplicationModuleParam);
        // The next four bindings pass through DoubleCheck.provider before being stored. HqtRuntime reads each of
        // them with get() at injection time.
        this.stringMapProvider = DoubleCheck.provider(AbsoluteUrlProcessorFactory.create(baseApplicationModuleParam));
        this.asyncHttpClientProvider = DoubleCheck.provider(AsyncHttpClientFactory.create(baseApplicationModuleParam));
        this.httpConfigProvider = DoubleCheck.provider(SyncHttpClientFactory.create(baseApplicationModuleParam));
        // DoubleCheck.provider does not call the wrapped factory, so none of these four objects
        // exists until the first injectHqtRuntime call resolves them. Reordering these lines would
        // change nothing.
        this.pageRouter = DoubleCheck.provider(NavigationFactory.create(baseApplicationModuleParam));
        // UserModule is not kept after this method, so these two provider fields are the only
        // route to its values.
        this.userIdProvider = UidFactory.create(userModuleParam);
        this.userNameProvider = EntCodeFactory.create(userModuleParam);
        // Both libModule providers are plain. Each get() on them goes back to the factory.
        this.uriHeaderAppender = UriHeaderAppenderFactory.create(libModuleParam);
        this.authorityLibProvider = AuthorityFactory.create(libModuleParam);
        // The personal center subcomponent reads this field when it initializes. It must therefore
        // be assigned before any MainFragmentActivity injection builds that subcomponent.
        this.yxPersonalCenterProvider = YXPersonalCenterModule_ProvideModuleDataSourceFactory.create(yxPersonalCenterModuleParam);
    }

    /**
     * Until this runs, the application holds no activity injector from this component.
     */
    @Override
    public void inject(BaseApplication application) {
        injectApplication(application);
    }

    /**
     * Only the HqtRuntime is set on this factory, and it is a runtime built just for this call.
     */
    @Override
    public void inject(AppLibFactory appLibFactory) {
        injectAppLibFactory(appLibFactory);
    }

    /**
     * Sets a runtime, three command runnables and three providers, all through
     * injectAsyncHttpOssLibFactory.
     */
    @Override
    public void inject(AsyncHttpOssLibFactory asyncHttpOssLibFactory) {
        injectAsyncHttpOssLibFactory(asyncHttpOssLibFactory);
    }

    /**
     * Sets the authority provider and nothing else.
     */
    @Override
    public void inject(AuthorityLibFactory authorityLibFactory) {
        injectAuthorityLibFactory(authorityLibFactory);
    }

    /**
     * Fills the remote repo from classModule at the time of this call.
     */
    @Override
    public void inject(OnlineSelectProjectRepoImpl onlineSelectProjectRepoImpl) {
        injectOnlineSelectProjectRepoImpl(onlineSelectProjectRepoImpl);
    }

    /**
     * Fills the contact data manager from customerModule.
     */
    @Override
    public void inject(ChooseCustomerContactPresenter chooseCustomerContactPresenter) {
        injectChooseCustomerContactPresenter(chooseCustomerContactPresenter);
    }

    /**
     * Fills the hook from commonModule.
     */
    @Override
    public void inject(MainSyncHandler mainSyncHandler) {
        injectMainSyncHandler(mainSyncHandler);
    }

    /**
     * Returns a new subcomponent on each call. It holds no state, so two instances inject
     * identically.
     */
    @Override
    public CustomerRemoteDataSourceSubcomponent getModule() {
        return new CustomerRemoteDataSourceInjectorImpl();
    }

    /**
     * Builds a fresh dispatcher over the activity map and hands it to the application. Calling
     * this again builds and passes another dispatcher over the same provider objects.
     */
    private BaseApplication injectApplication(BaseApplication baseApplication) {
        BaseApplicationMembersInjector.injectActivityInjector(baseApplication, activityInjector());
        return baseApplication;
    }

    /**
     * Sets seven members. The application context and the two URL providers are passed as they
     * are. The converter, both clients and the router are resolved now through their DoubleCheck
     * providers, so the first call creates those four objects and later calls reuse them.
     */
    private HqtRuntime injectHqtRuntime(HqtRuntime hqtRuntime) {
        HqtRuntimeMembersInjector.setApplicationContext(hqtRuntime, ApplicationContextFactory.provideChecked(this.baseApplicationModule));
        HqtRuntimeMembersInjector.setAuthUrl(hqtRuntime, this.baseUrlProvider);
        HqtRuntimeMembersInjector.setUrl(hqtRuntime, this.baseHeaderProvider);
        HqtRuntimeMembersInjector.setGetAbsoluteUrl(hqtRuntime, this.stringMapProvider.get());
        HqtRuntimeMembersInjector.setHttpClient(hqtRuntime, this.asyncHttpClientProvider.get());
        HqtRuntimeMembersInjector.setSyncHttpClient(hqtRuntime, this.httpConfigProvider.get());
        HqtRuntimeMembersInjector.setPageRoute(hqtRuntime, this.pageRouter.get());
        return hqtRuntime;
    }

    /**
     * Receives a runtime built only for this factory. Its cached members match those of every
     * other runtime from this component.
     */
    private AppLibFactory injectAppLibFactory(AppLibFactory appLibFactory) {
        BaseLibFactoryMembersInjector.setHqtRuntime(appLibFactory, getHqtRuntime());
        return appLibFactory;
    }

    /**
     * Each call builds a new runtime and three new runnables. The user id, entity code and URI
     * header appender go in as provider objects, so they are not resolved here.
     */
    private AsyncHttpOssLibFactory injectAsyncHttpOssLibFactory(AsyncHttpOssLibFactory asyncHttpOssLibFactory) {
        BaseLibFactoryMembersInjector.setHqtRuntime(asyncHttpOssLibFactory, getHqtRuntime());
        AsyncHttpOssLibFactoryMembersInjector.setSessionTimeOutCmd(asyncHttpOssLibFactory, startupRunnable());
        AsyncHttpOssLibFactoryMembersInjector.setSessionNoAuthority(asyncHttpOssLibFactory, shutdownRunnable());
        AsyncHttpOssLibFactoryMembersInjector.setSystemSoftwareMaintenanceCmd(asyncHttpOssLibFactory, resetRunnable());
        AsyncHttpOssLibFactoryMembersInjector.setUid(asyncHttpOssLibFactory, this.userIdProvider);
        AsyncHttpOssLibFactoryMembersInjector.setEntCode(asyncHttpOssLibFactory, this.userNameProvider);
        AsyncHttpOssLibFactoryMembersInjector.setUriHeaderAppenderProvider(asyncHttpOssLibFactory, this.uriHeaderAppender);
        return asyncHttpOssLibFactory;
    }

    /**
     * The provider object is handed over unchanged, so no authority value is computed during
     * injection.
     */
    private AuthorityLibFactory injectAuthorityLibFactory(AuthorityLibFactory authorityLibFactory) {
        AuthorityLibFactoryMembersInjector.injectProvider(authorityLibFactory, this.authorityLibProvider);
        return authorityLibFactory;
    }

    /**
     * Calls provideOnlineSelectRemoteRepo on each injection instead of caching the repo.
     */
    private OnlineSelectProjectRepoImpl injectOnlineSelectProjectRepoImpl(OnlineSelectProjectRepoImpl onlineSelectProjectRepoImpl) {
        OnlineSelectProjectRepoImpl_MembersInjector.injectRemoteRepo(onlineSelectProjectRepoImpl, this.classModule.provideOnlineSelectRemoteRepo());
        return onlineSelectProjectRepoImpl;
    }

    /**
     * Requests the contact data manager from customerModule at inject time.
     */
    private ChooseCustomerContactPresenter injectChooseCustomerContactPresenter(ChooseCustomerContactPresenter chooseCustomerContactPresenter) {
        ChooseCustomerContactPresenter_MembersInjector.injectDataManager(chooseCustomerContactPresenter, this.customerModule.provideICustomerContactDataManager());
        return chooseCustomerContactPresenter;
    }

    /**
     * Sets the hook returned by commonModule.provideMainSyncHandlerHook.
     */
    private MainSyncHandler injectMainSyncHandler(MainSyncHandler mainSyncHandler) {
        MainSyncHandlerMembersInjector.setHook(mainSyncHandler, this.commonModule.provideMainSyncHandlerHook());
        return mainSyncHandler;
    }

    /**
     * Builder returned by mainFragmentActivityBuilderProvider. The dispatcher seeds it with the
     * activity and then calls build, which must follow seedInstance.
     */
    private final class MainFragmentActivityInjectorBuilder extends ActivityModule_MainFragmentActivity.MainFragmentActivitySubcomponent.Builder {

        /**
         * Holds the seeded activity between seedInstance and build, and stays null until
         * seedInstance runs.
         */
        private MainFragmentActivity activity;

        @Override
        public void seedInstance(MainFragmentActivity mainFragmentActivityParam) {
            // A null activity fails here with a NullPointerException, before any subcomponent
            // exists.
            this.activity = Preconditions.checkNotNull(mainFragmentActivityParam);
        }

        @Override
        public ActivityModule_MainFragmentActivity.MainFragmentActivitySubcomponent build() {
            // Throws IllegalStateException if build is reached before seedInstance, so no
            // subcomponent is built without an activity.
            Preconditions.checkBuilderRequirement(this.activity, MainFragmentActivity.class);
            return new MainFragmentActivityInjectorImpl(this.activity);
        }
    }

    /**
     * Per-activity subcomponent that gives the main activity a fragment dispatcher. The dispatcher
     * covers three fragment types and also every activity type from the outer component.
     */
    private final class MainFragmentActivityInjectorImpl implements ActivityModule_MainFragmentActivity.MainFragmentActivitySubcomponent {

        /**
         * Fragment builder providers created once per subcomponent. A new subcomponent is built
         * for each activity injection, so these providers belong to a single activity instance.
         */
        private Provider<MainFragmentActivityModule_CustomerFragment.MainCustomerFragmentSubcomponent.Builder> customerFragmentBuilderProvider;
        private Provider<MainFragmentActivityModule_ScheduleListFragment.MainScheduleListSubcomponent.Builder> mainScheduleListFragmentBuilderProvider;
        private Provider<MainFragmentActivityModule_PersonalCenterFragment.PersonalCenterSubcomponent.Builder> personalCenterFragmentBuilderProvider;


        /**
         * Hands the activity to initialize, which does not store it. What gets filled later is the
         * object passed to inject.
         */
        private MainFragmentActivityInjectorImpl(MainFragmentActivity activityParam) {
            initialize(activityParam);
        }

        private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> fragmentInjectorMap() {
            // Sized for 16 entries: the 13 activity providers read from the outer component's
            // fields, plus the customer, schedule list and personal center fragment providers. The
            // activity entries are the same provider objects used in activityInjectorMap.
            return MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(16)
                    .put(MainFragmentActivity.class, (Provider) mainFragmentActivityBuilderProvider)
                    .put(CustomerDetailActivity.class, (Provider) customerDetailActivityBuilderProvider)
                    .put(CustomerCreateOrUpdateActivity.class, (Provider) customerCreateOrUpdateActivityBuilderProvider)
                    .put(CustomerRefEmployeeActivity.class, (Provider) customerRefEmployeeActivityBuilderProvider)
                    .put(VisitDetailActivityNew.class, (Provider) visitDetailActivityBuilderProvider)
                    .put(FollowersScheduleActivity.class, (Provider) followersScheduleActivityBuilderProvider)
                    .put(MyProjectDetailActivity.class, (Provider) myProjectDetailActivityBuilderProvider)
                    .put(ProjectInfoDetailActivity.class, (Provider) projectInfoDetailActivityBuilderProvider)
                    .put(ScheduleListActivity.class, (Provider) scheduleListActivityBuilderProvider)
                    .put(ContactInfoActivity.class, (Provider) contactInfoActivityBuilderProvider)
                    .put(ScheduleSearchActivity.class, (Provider) scheduleSearchActivityBuilderProvider)
                    .put(AllModuleActivity.class, (Provider) allModuleActivityBuilderProvider)
                    .put(OnlineSelectActivity.class, (Provider) onlineSelectActivityBuilderProvider)
                    .put(CustomerFragment.class, (Provider) customerFragmentBuilderProvider)
                    .put(ScheduleListFragment.class, (Provider) mainScheduleListFragmentBuilderProvider)
                    .put(PersonalCenterFragment.class, (Provider) personalCenterFragmentBuilderProvider)
                    .build();
        }

        /**
         * Builds a new map and dispatcher on each call. Only injectFragmentMembers calls it, once
         * per activity injection.
         */
        private DispatchingAndroidInjector<Fragment> fragmentInjector() {
            return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(fragmentInjectorMap(), Collections.emptyMap());
        }

        /**
         * Must run before fragmentInjectorMap, which reads these three fields. The constructor
         * calls it first.
         */
        private void initialize(final MainFragmentActivity activityParam) {
            this.customerFragmentBuilderProvider = new Provider<MainFragmentActivityModule_CustomerFragment.MainCustomerFragmentSubcomponent.Builder>() {
                @Override
                public MainFragmentActivityModule_CustomerFragment.MainCustomerFragmentSubcomponent.Builder get() {
                    return new CustomerFragmentInjectorBuilder();
                }
            };
            this.mainScheduleListFragmentBuilderProvider = new Provider<MainFragmentActivityModule_ScheduleListFragment.MainScheduleListSubcomponent.Builder>() {
                @Override
                public MainFragmentActivityModule_ScheduleListFragment.MainScheduleListSubcomponent.Builder get() {
                    return new MainScheduleListFragmentInjectorBuilder();
                }
            };
            this.personalCenterFragmentBuilderProvider = new Provider<MainFragmentActivityModule_PersonalCenterFragment.PersonalCenterSubcomponent.Builder>() {
                @Override
                public MainFragmentActivityModule_PersonalCenterFragment.PersonalCenterSubcomponent.Builder get() {
                    return new PersonalCenterFragmentInjectorBuilder();
                }
            };
        }

        /**
         * Sets only the fragment injector. The main activity receives nothing else from this
         * subcomponent.
         */
        @Override
        public void inject(MainFragmentActivity activityParam) {
            injectFragmentMembers(activityParam);
        }

        /**
         * Stores the dispatcher through BaseActivity_MembersInjector, the same helper used by the
         * customer detail, schedule list and schedule search subcomponents.
         */
        private MainFragmentActivity injectFragmentMembers(MainFragmentActivity activityParam) {
            BaseActivity_MembersInjector.injectFragmentInjector(activityParam, fragmentInjector());
            return activityParam;
        }

        /**
         * Seeded with a CustomerFragment and built into CustomerFragmentInjectorImpl. As an inner
         * class it is tied to one MainFragmentActivityInjectorImpl.
         */
        private final class CustomerFragmentInjectorBuilder extends MainFragmentActivityModule_CustomerFragment.MainCustomerFragmentSubcomponent.Builder {

            private CustomerFragment fragment;

            @Override
            public void seedInstance(CustomerFragment customerFragmentParam) {
                // Null fragments are rejected at seeding time rather than at build time.
                this.fragment = Preconditions.checkNotNull(customerFragmentParam);
            }

            @Override
            public MainFragmentActivityModule_CustomerFragment.MainCustomerFragmentSubcomponent build() {
                // Throws IllegalStateException when build is called without an earlier
                // seedInstance.
                Preconditions.checkBuilderRequirement(this.fragment, CustomerFragment.class);
                return new CustomerFragmentInjectorImpl(this.fragment);
            }
        }


        /**
         * Builder for ScheduleListFragment under the main activity. Like the schedule list
         * builders in the other activity subcomponents, it ends by injecting a data source from
         * the shared scheduleModule.
         */
        private final class MainScheduleListFragmentInjectorBuilder extends MainFragmentActivityModule_ScheduleListFragment.MainScheduleListSubcomponent.Builder {
            private ScheduleListFragment fragment;

            @Override
            public void seedInstance(ScheduleListFragment ScheduleListFragmentParam) {
                // Rejects a null fragment with a NullPointerException.
                this.fragment = Preconditions.checkNotNull(ScheduleListFragmentParam);
            }

            @Override
            public MainFragmentActivityModule_ScheduleListFragment.MainScheduleListSubcomponent build() {
                // Fails with IllegalStateException if no fragment was seeded.
                Preconditions.checkBuilderRequirement(this.fragment, ScheduleListFragment.class);
                return new MainScheduleListFragmentInjectorImpl(this.fragment);
            }
        }

        /**
         * Unlike the other builders in this subcomponent, it also carries a PersonalModule for the
         * subcomponent it builds.
         */
        private final class PersonalCenterFragmentInjectorBuilder extends MainFragmentActivityModule_PersonalCenterFragment.PersonalCenterSubcomponent.Builder {

            /**
             * No setter for this field appears in the builder, so it stays null until build fills
             * it in.
             */
            private PersonalModule personalModule;
            private PersonalCenterFragment fragment;

            @Override
            public void seedInstance(PersonalCenterFragment personalCenterFragmentParam) {
                this.fragment = Preconditions.checkNotNull(personalCenterFragmentParam);
            }

            @Override
            public MainFragmentActivityModule_PersonalCenterFragment.PersonalCenterSubcomponent build() {
                // Creates a default PersonalModule on the first build, and a second build on the
                // same builder would reuse it. The provider hands out a new builder per get(), so
                // each builder obtained there starts with no module.
                if (this.personalModule == null) {
                    this.personalModule = new PersonalModule();
                }
                // Runs after the module default. A missing fragment still causes an
                // IllegalStateException here, once the module has already been created.
                Preconditions.checkBuilderRequirement(this.fragment, PersonalCenterFragment.class);
                // The module and the fragment go in that order to the subcomponent constructor,
                // which stores the module and builds the providers from it.
                return new PersonalCenterFragmentInjectorImpl(this.personalModule, this.fragment);
            }
        }

        /**
         * Holds no state. The constructor ignores the fragment, and all the work happens in
         * inject.
         */
        private final class CustomerFragmentInjectorImpl implements MainFragmentActivityModule_CustomerFragment.MainCustomerFragmentSubcomponent {

            private CustomerFragmentInjectorImpl(CustomerFragment customerFragmentParam) {
            }

            @Override
            public void inject(CustomerFragment customerFragmentParam) {
                injectMembers(customerFragmentParam);
            }

            private CustomerFragment injectMembers(CustomerFragment customerFragmentParam) {
                // Requests the list presenter through CustomerListPresenterFactory over the outer
                // customerModule on every injection, so a recreated fragment gets its presenter
                // from a fresh call.
                CustomerFragment_MembersInjector.injectPresenter(customerFragmentParam, CustomerListPresenterFactory.proxyProvideICustomerListPresenter(AppComponentImpl.this.customerModule));
                return customerFragmentParam;
            }
        }

        /**
         * Holds no state. It sets a single member on the fragment passed to inject.
         */
        private final class MainScheduleListFragmentInjectorImpl implements MainFragmentActivityModule_ScheduleListFragment.MainScheduleListSubcomponent {
            private MainScheduleListFragmentInjectorImpl(ScheduleListFragment fragmentParam) {
            }

            @Override
            public void inject(ScheduleListFragment fragmentParam) {
                injectMembers(fragmentParam);
            }

            private ScheduleListFragment injectMembers(ScheduleListFragment fragmentParam) {
                // Uses the shared scheduleModule, the same source as every other
                // ScheduleListFragment subcomponent in this component.
                ScheduleListFragment_MembersInjector.injectDataSource(fragmentParam, AppComponentImpl.this.scheduleModule.provideScheduleDataSource());
                return fragmentParam;
            }
        }

        /**
         * Holds per-fragment providers. The repo provider wraps the outer
         * yxPersonalCenterProvider, and the presenter provider is cached, so the fragment and its
         * view delegate share one presenter.
         */
        private final class PersonalCenterFragmentInjectorImpl implements MainFragmentActivityModule_PersonalCenterFragment.PersonalCenterSubcomponent {

            /**
             * Kept because personalCenterViewDelegate needs the module after initialize has
             * returned.
             */
            private final PersonalModule personalModule;

            /**
             * Plain provider from PersonalCenterRepoFactory over the outer
             * yxPersonalCenterProvider. It is handed to the presenter factory rather than resolved
             * here.
             */
            private Provider<AppInfoSource> repoProvider;

            /**
             * Wrapped in DoubleCheck. The first get() creates the presenter, and later get() calls
             * on this same subcomponent return that object.
             */
            private Provider<WorkListPresenter> presenterProvider;

            /**
             * The module is stored before initialize, so personalCenterViewDelegate can read it
             * from the field later.
             */
            private PersonalCenterFragmentInjectorImpl(PersonalModule personalModuleParam, PersonalCenterFragment fragmentParam) {
                this.personalModule = personalModuleParam;
                initialize(personalModuleParam,fragmentParam);
            }

            /**
             * Calls presenterProvider.get(), which returns the cached presenter, so the delegate
             * is built over the presenter that injectMembers sets on the fragment. A new delegate
             * object is created on each call.
             */
            private ModuleLifecycle personalCenterViewDelegate() {
                return PersonalCenterViewDelegateFactory.providePersonalCenterViewDelegate(this.personalModule, this.presenterProvider.get());
            }

            /**
             * The repo provider must exist before the presenter provider, which is built from it.
             * Swapping these two lines would pass a null repo provider to
             * PersonalCenterPresenterFactory.create.
             */
            private void initialize(final PersonalModule personalModuleParam,PersonalCenterFragment fragmentParam) {
                this.repoProvider = PersonalCenterRepoFactory.create(personalModuleParam, AppComponentImpl.this.yxPersonalCenterProvider);
                this.presenterProvider = DoubleCheck.provider(PersonalCenterPresenterFactory.create(personalModuleParam, this.repoProvider));
            }

            @Override
            public void inject(PersonalCenterFragment fragmentParam) {
                injectMembers(fragmentParam);
            }

            /**
             * The first get() below creates the presenter, and personalCenterViewDelegate then
             * receives the same object. For example, one inject call yields one presenter P, set
             * on the fragment, and one delegate built over P. A second inject on the same
             * subcomponent would reuse P but create a second delegate.
             */
            private PersonalCenterFragment injectMembers(PersonalCenterFragment fragmentParam) {
                PersonalCenterFragmentInjector.injectPresenter(fragmentParam, this.presenterProvider.get());
                PersonalCenterFragmentInjector.injectDelegate(fragmentParam, personalCenterViewDelegate());
                return fragmentParam;
            }
        }
    }

    /**
     * Builder handed out by customerDetailActivityBuilderProvider. It keeps the activity only long
     * enough to check it in build.
     */
    private final class CustomerDetailActivityInjectorBuilder extends ActivityModule_CustomerDetailActivity.CustomerDetailActivitySubcomponent.Builder {

        private CustomerDetailActivity activity;

        @Override
        public void seedInstance(CustomerDetailActivity customerDetailActivityParam) {
            // Rejects a null activity with a NullPointerException.
            this.activity = Preconditions.checkNotNull(customerDetailActivityParam);
        }

        @Override
        public ActivityModule_CustomerDetailActivity.CustomerDetailActivitySubcomponent build() {
            // Throws IllegalStateException if build is reached before seedInstance.
            Preconditions.checkBuilderRequirement(this.activity, CustomerDetailActivity.class);
            return new CustomerDetailActivityInjectorImpl(this.activity);
        }
    }

    /**
     * Subcomponent for CustomerDetailActivity. Its fragment map adds one fragment type,
     * CustomerBaseInfoFragment, to the 13 activity entries.
     */
    private final class CustomerDetailActivityInjectorImpl implements ActivityModule_CustomerDetailActivity.CustomerDetailActivitySubcomponent {

        private Provider<CustomerFragmentModule_CustomerBaseInfoFragment.CustomerBaseInfoSubcomponent.Builder> customerBaseInfoFragmentBuilderProvider;

        /**
         * The activity only reaches initialize, which does not keep it.
         */
        private CustomerDetailActivityInjectorImpl(CustomerDetailActivity activityParam) {
            initialize(activityParam);
        }

        private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> fragmentInjectorMap() {
            // Sized for 14 entries: 13 activity providers plus the base info fragment provider.
            return MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(14)
                    .put(MainFragmentActivity.class, (Provider) mainFragmentActivityBuilderProvider)
                    .put(CustomerDetailActivity.class, (Provider) customerDetailActivityBuilderProvider)
                    .put(CustomerCreateOrUpdateActivity.class, (Provider) customerCreateOrUpdateActivityBuilderProvider)
                    .put(CustomerRefEmployeeActivity.class, (Provider) customerRefEmployeeActivityBuilderProvider)
                    .put(VisitDetailActivityNew.class, (Provider) visitDetailActivityBuilderProvider)
                    .put(FollowersScheduleActivity.class, (Provider) followersScheduleActivityBuilderProvider)
                    .put(MyProjectDetailActivity.class, (Provider) myProjectDetailActivityBuilderProvider)
                    .put(ProjectInfoDetailActivity.class, (Provider) projectInfoDetailActivityBuilderProvider)
                    .put(ScheduleListActivity.class, (Provider) scheduleListActivityBuilderProvider)
                    .put(ContactInfoActivity.class, (Provider) contactInfoActivityBuilderProvider)
                    .put(ScheduleSearchActivity.class, (Provider) scheduleSearchActivityBuilderProvider)
                    .put(AllModuleActivity.class, (Provider) allModuleActivityBuilderProvider)
                    .put(OnlineSelectActivity.class, (Provider) onlineSelectActivityBuilderProvider)
                    .put(CustomerBaseInfoFragment.class, (Provider) customerBaseInfoFragmentBuilderProvider)
                    .build();
        }

        /**
         * Creates a new dispatcher over a new map each time injectFragmentMembers runs.
         */
        private DispatchingAndroidInjector<Fragment> fragmentInjector() {
            return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(fragmentInjectorMap(), Collections.emptyMap());
        }

        /**
         * Assigns the only fragment builder provider. fragmentInjectorMap reads it, so the
         * constructor runs this first.
         */
        private void initialize(final CustomerDetailActivity activityParam) {
            this.customerBaseInfoFragmentBuilderProvider = new Provider<CustomerFragmentModule_CustomerBaseInfoFragment.CustomerBaseInfoSubcomponent.Builder>() {
                @Override
                public CustomerFragmentModule_CustomerBaseInfoFragment.CustomerBaseInfoSubcomponent.Builder get() {
                    return new CustomerDetailFragmentInjectorBuilder();
                }
            };
        }

        @Override
        public void inject(CustomerDetailActivity activityParam) {
            injectFragmentMembers(activityParam);
        }

        /**
         * Sets the fragment injector before the presenter. Both come from fresh calls, and the
         * presenter is obtained through CustomerDetailPresenterFactory over the outer
         * customerModule.
         */
        private CustomerDetailActivity injectFragmentMembers(CustomerDetailActivity activityParam) {
            BaseActivity_MembersInjector.injectFragmentInjector(activityParam, fragmentInjector());
            CustomerDetailActivity_MembersInjector.injectPresenter(activityParam, CustomerDetailPresenterFactory.proxyProvideCustomerDetailPresenter(AppComponentImpl.this.customerModule));
            return activityParam;
        }

        /**
         * Builder for the base info fragment, tied to one CustomerDetailActivityInjectorImpl
         * because it is an inner class.
         */
        private final class CustomerDetailFragmentInjectorBuilder extends CustomerFragmentModule_CustomerBaseInfoFragment.CustomerBaseInfoSubcomponent.Builder {

            private CustomerBaseInfoFragment fragment;

            @Override
            public void seedInstance(CustomerBaseInfoFragment customerBaseInfoFragmentParam) {
                // A null fragment fails here with a NullPointerException.
                fragment = Preconditions.checkNotNull(customerBaseInfoFragmentParam);
            }

            @Override
            public CustomerFragmentModule_CustomerBaseInfoFragment.CustomerBaseInfoSubcomponent build() {
                // Fails with IllegalStateException if the fragment was never seeded.
                Preconditions.checkBuilderRequirement(fragment, CustomerBaseInfoFragment.class);
                return new CustomerDetailFragmentInjectorImpl(fragment);
            }
        }

        /**
         * Holds no state. It sets the industry list on the fragment passed to inject.
         */
        private final class CustomerDetailFragmentInjectorImpl implements CustomerFragmentModule_CustomerBaseInfoFragment.CustomerBaseInfoSubcomponent {

            private CustomerDetailFragmentInjectorImpl(CustomerBaseInfoFragment fragmentParam) {
            }

            @Override
            public void inject(CustomerBaseInfoFragment fragmentParam) {
                injectMembers(fragmentParam);
            }

            private CustomerBaseInfoFragment injectMembers(CustomerBaseInfoFragment fragmentParam) {
                // Takes the industry list from customerModule.provideIndustrys, the same call used
                // for CustomerCreateOrUpdateActivity. Each injection makes its own call.
                CustomerBaseInfoFragment_MembersInjector.injectIndustrys(fragmentParam, AppComponentImpl.this.customerModule.provideIndustrys());
                return fragmentParam;
            }
        }
    }

    /**
     * Builder for the create-or-update activity. Its subcomponent sets no fragment dispatcher.
     */
    private final class CustomerCreateOrUpdateActivityInjectorBuilder extends ActivityModule_CustomerCreateOrUpdateActivity.CustomerCreateOrUpdateActivitySubcomponent.Builder {

        private CustomerCreateOrUpdateActivity activity;

        @Override
        public void seedInstance(CustomerCreateOrUpdateActivity customerCreateOrUpdateActivityParam) {
            // Rejects a null activity with a NullPointerException.
            activity = Preconditions.checkNotNull(customerCreateOrUpdateActivityParam);
        }

        @Override
        public ActivityModule_CustomerCreateOrUpdateActivity.CustomerCreateOrUpdateActivitySubcomponent build() {
            // Throws IllegalStateException when build precedes seedInstance.
            Preconditions.checkBuilderRequirement(activity, CustomerCreateOrUpdateActivity.class);
            return new CustomerCreateOrUpdateActivityInjectorImpl(activity);
        }
    }

    /**
     * Holds no state. It gives no fragment dispatcher to this activity, only the industry list and
     * the modify settings.
     */
    private final class CustomerCreateOrUpdateActivityInjectorImpl implements ActivityModule_CustomerCreateOrUpdateActivity.CustomerCreateOrUpdateActivitySubcomponent {

        private CustomerCreateOrUpdateActivityInjectorImpl(CustomerCreateOrUpdateActivity customerCreateOrUpdateActivityParam) {
        }

        @Override
        public void inject(CustomerCreateOrUpdateActivity customerCreateOrUpdateActivityParam) {
            injectMembers(customerCreateOrUpdateActivityParam);
        }

        private CustomerCreateOrUpdateActivity injectMembers(CustomerCreateOrUpdateActivity customerCreateOrUpdateActivityParam) {
            // Takes the industries from customerModule and the modify settings from commonModule.
            // Each value is requested anew on each injection.
            CustomerCreateOrUpdateActivity_MembersInjector.injectIndustrys(customerCreateOrUpdateActivityParam, AppComponentImpl.this.customerModule.provideIndustrys());
            CustomerCreateOrUpdateActivity_MembersInjector.injectModifySettings(customerCreateOrUpdateActivityParam, AppComponentImpl.this.commonModule.provideCustomerModifySettings());
            return customerCreateOrUpdateActivityParam;
        }
    }

    /**
     * Builder for CustomerRefEmployeeActivity. Its subcomponent is defined further down, after the
     * visit detail classes.
     */
    private final class CustomerRefEmployeeActivityInjectorBuilder extends ActivityModule_CustomerRefEmployeeActivity.CustomerRefEmployeeActivitySubcomponent.Builder {

        private CustomerRefEmployeeActivity activity;

        @Override
        public void seedInstance(CustomerRefEmployeeActivity customerRefEmployeeActivityParam) {
            // Rejects a null activity with a NullPointerException.
            activity = Preconditions.checkNotNull(customerRefEmployeeActivityParam);
        }

        @Override
        public ActivityModule_CustomerRefEmployeeActivity.CustomerRefEmployeeActivitySubcomponent build() {
            // Throws IllegalStateException if no activity was seeded.
            Preconditions.checkBuilderRequirement(activity, CustomerRefEmployeeActivity.class);
            return new CustomerRefEmployeeActivityInjectorImpl(activity);
        }
    }

    /**
     * Builder for VisitDetailActivityNew. The vdan field holds the seeded activity until build.
     */
    private final class VisitDetailActivityInjectorBuilder extends ActivityModule_VisitDetailActivityNew.VisitDetailActivityNewSubcomponent.Builder {

        private VisitDetailActivityNew vdan;

        @Override
        public void seedInstance(VisitDetailActivityNew vdanInstance) {
            // A null activity fails here with a NullPointerException.
            vdan = Preconditions.checkNotNull(vdanInstance);
        }

        @Override
        public ActivityModule_VisitDetailActivityNew.VisitDetailActivityNewSubcomponent build() {
            // Throws IllegalStateException when build runs without a seeded activity.
            Preconditions.checkBuilderRequirement(vdan, VisitDetailActivityNew.class);
            return new VisitDetailActivityInjectorImpl(vdan);
        }
    }

    /**
     * Subcomponent for VisitDetailActivityNew. It sets a project router and a fragment dispatcher
     * that covers ScheduleListFragment.
     */
    private final class VisitDetailActivityInjectorImpl implements ActivityModule_VisitDetailActivityNew.VisitDetailActivityNewSubcomponent {

        private Provider<ScheduleFragmentModule_ScheduleListFragment.ScheduleFragmentSubcomponent.Builder> scheduleListFragmentBuilderProvider;

        private VisitDetailActivityInjectorImpl(VisitDetailActivityNew vdanParam) {
            initialize(vdanParam);
        }

        private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> fragmentInjectorMap() {
            // Has 14 entries: the 13 activity providers and this activity's own
            // ScheduleListFragment provider.
            return MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(14)
                    .put(MainFragmentActivity.class, (Provider) mainFragmentActivityBuilderProvider)
                    .put(CustomerDetailActivity.class, (Provider) customerDetailActivityBuilderProvider)
                    .put(CustomerCreateOrUpdateActivity.class, (Provider) customerCreateOrUpdateActivityBuilderProvider)
                    .put(CustomerRefEmployeeActivity.class, (Provider) customerRefEmployeeActivityBuilderProvider)
                    .put(VisitDetailActivityNew.class, (Provider) visitDetailActivityBuilderProvider)
                    .put(FollowersScheduleActivity.class, (Provider) followersScheduleActivityBuilderProvider)
                    .put(MyProjectDetailActivity.class, (Provider) myProjectDetailActivityBuilderProvider)
                    .put(ProjectInfoDetailActivity.class, (Provider) projectInfoDetailActivityBuilderProvider)
                    .put(ScheduleListActivity.class, (Provider) scheduleListActivityBuilderProvider)
                    .put(ContactInfoActivity.class, (Provider) contactInfoActivityBuilderProvider)
                    .put(ScheduleSearchActivity.class, (Provider) scheduleSearchActivityBuilderProvider)
                    .put(AllModuleActivity.class, (Provider) allModuleActivityBuilderProvider)
                    .put(OnlineSelectActivity.class, (Provider) onlineSelectActivityBuilderProvider)
                    .put(ScheduleListFragment.class, (Provider) scheduleListFragmentBuilderProvider)
                    .build();
        }

        /**
         * Creates a new dispatcher each time injectFragmentMembers runs.
         */
        private DispatchingAndroidInjector<Fragment> fragmentInjector() {
            return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(fragmentInjectorMap(), Collections.emptyMap());
        }

        /**
         * Assigns the fragment builder provider that fragmentInjectorMap reads, before any
         * injection.
         */
        private void initialize(final VisitDetailActivityNew vdanParam) {
            this.scheduleListFragmentBuilderProvider = new Provider<ScheduleFragmentModule_ScheduleListFragment.ScheduleFragmentSubcomponent.Builder>() {
                @Override
                public ScheduleFragmentModule_ScheduleListFragment.ScheduleFragmentSubcomponent.Builder get() {
                    return new VisitDetailFragmentInjectorBuilder();
                }
            };
        }

        @Override
        public void inject(VisitDetailActivityNew vdanParam) {
            injectFragmentMembers(vdanParam);
        }

        /**
         * Sets the router before the fragment injector. Both go through
         * VisitDetailActivityNew_MembersInjector, not BaseActivity_MembersInjector.
         */
        private VisitDetailActivityNew injectFragmentMembers(VisitDetailActivityNew vdanParam) {
            // Calls CrmProjectRouterFactory with the outer crmProjectModule on each injection.
            VisitDetailActivityNew_MembersInjector.injectCrmProjectRouter(vdanParam, CrmProjectRouterFactory.provideCrmProjectRouter(AppComponentImpl.this.crmProjectModule));
            VisitDetailActivityNew_MembersInjector.injectFragmentInjector(vdanParam, fragmentInjector());
            return vdanParam;
        }

        /**
         * Builder tied to this visit detail subcomponent. It ends in the same data source
         * injection as the other schedule list builders.
         */
        private final class VisitDetailFragmentInjectorBuilder extends ScheduleFragmentModule_ScheduleListFragment.ScheduleFragmentSubcomponent.Builder {

            private ScheduleListFragment scheduleListFragment;

            @Override
            public void seedInstance(ScheduleListFragment ScheduleListFragmentParam) {
                // Rejects a null fragment with a NullPointerException.
                this.scheduleListFragment = Preconditions.checkNotNull(ScheduleListFragmentParam);
            }

            @Override
            public ScheduleFragmentModule_ScheduleListFragment.ScheduleFragmentSubcomponent build() {
                // Throws IllegalStateException if the fragment was never seeded.
                Preconditions.checkBuilderRequirement(this.scheduleListFragment, ScheduleListFragment.class);
                return new VisitDetailFragmentInjectorImpl(this.scheduleListFragment);
            }
        }

        /**
         * Holds no state. It sets only the data source.
         */
        private final class VisitDetailFragmentInjectorImpl implements ScheduleFragmentModule_ScheduleListFragment.ScheduleFragmentSubcomponent {
            private VisitDetailFragmentInjectorImpl(ScheduleListFragment scheduleListFragmentParam) {
            }

            @Override
            public void inject(ScheduleListFragment scheduleListFragmentParam) {
                injectMembers(scheduleListFragmentParam);
            }

            private ScheduleListFragment injectMembers(ScheduleListFragment scheduleListFragmentParam) {
                // The data source comes from the outer scheduleModule at each injection.
                ScheduleListFragment_MembersInjector.injectDataSource(scheduleListFragmentParam, AppComponentImpl.this.scheduleModule.provideScheduleDataSource());
                return scheduleListFragmentParam;
            }
        }
    }

    /**
     * Holds no state. It sets a single member on the activity passed to inject.
     */
    private final class CustomerRefEmployeeActivityInjectorImpl implements ActivityModule_CustomerRefEmployeeActivity.CustomerRefEmployeeActivitySubcomponent {

        private CustomerRefEmployeeActivityInjectorImpl(CustomerRefEmployeeActivity customerRefEmployeeActivityParam) {
        }

        @Override
        public void inject(CustomerRefEmployeeActivity customerRefEmployeeActivityParam) {
            injectMembers(customerRefEmployeeActivityParam);
        }

        private CustomerRefEmployeeActivity injectMembers(CustomerRefEmployeeActivity customerRefEmployeeActivityParam) {
            // Passes the value from CustomerDataSourceFactory over customerModule to
            // injectPresenter. A new call is made each time.
            CustomerRefEmployeeActivity_MembersInjector.injectPresenter(customerRefEmployeeActivityParam, CustomerDataSourceFactory.proxyProvideCustomerDataSource(AppComponentImpl.this.customerModule));
            return customerRefEmployeeActivityParam;
        }
    }

    /**
     * Builder for FollowersScheduleActivity. It keeps the activity only for the build check.
     */
    private final class FollowersScheduleActivityInjectorBuilder extends ActivityModule_FollowersScheduleActivity.FollowersScheduleActivitySubcomponent.Builder {

        private FollowersScheduleActivity activity;

        @Override
        public void seedInstance(FollowersScheduleActivity followersScheduleActivityParam) {
            // Rejects a null activity with a NullPointerException.
            activity = Preconditions.checkNotNull(followersScheduleActivityParam);
        }

        @Override
        public ActivityModule_FollowersScheduleActivity.FollowersScheduleActivitySubcomponent build() {
            // Throws IllegalStateException if build comes before seedInstance.
            Preconditions.checkBuilderRequirement(activity, FollowersScheduleActivity.class);
            return new FollowersScheduleActivityInjectorImpl(activity);
        }
    }

    /**
     * Has the same shape as the visit detail subcomponent but sets no router. The activity gets
     * only a fragment dispatcher for ScheduleListFragment.
     */
    private final class FollowersScheduleActivityInjectorImpl implements ActivityModule_FollowersScheduleActivity.FollowersScheduleActivitySubcomponent {

        private Provider<ScheduleFragmentModule_ScheduleListFragment.ScheduleFragmentSubcomponent.Builder> scheduleListFragmentBuilderProvider;

        private FollowersScheduleActivityInjectorImpl(FollowersScheduleActivity activityParam) {
            initialize(activityParam);
        }

        private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> fragmentInjectorMap() {
            // Has 14 entries: the 13 activity providers plus this subcomponent's schedule list
            // fragment provider.
            return MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(14)
                    .put(MainFragmentActivity.class, (Provider) mainFragmentActivityBuilderProvider)
                    .put(CustomerDetailActivity.class, (Provider) customerDetailActivityBuilderProvider)
                    .put(CustomerCreateOrUpdateActivity.class, (Provider) customerCreateOrUpdateActivityBuilderProvider)
                    .put(CustomerRefEmployeeActivity.class, (Provider) customerRefEmployeeActivityBuilderProvider)
                    .put(VisitDetailActivityNew.class, (Provider) visitDetailActivityBuilderProvider)
                    .put(FollowersScheduleActivity.class, (Provider) followersScheduleActivityBuilderProvider)
                    .put(MyProjectDetailActivity.class, (Provider) myProjectDetailActivityBuilderProvider)
                    .put(ProjectInfoDetailActivity.class, (Provider) projectInfoDetailActivityBuilderProvider)
                    .put(ScheduleListActivity.class, (Provider) scheduleListActivityBuilderProvider)
                    .put(ContactInfoActivity.class, (Provider) contactInfoActivityBuilderProvider)
                    .put(ScheduleSearchActivity.class, (Provider) scheduleSearchActivityBuilderProvider)
                    .put(AllModuleActivity.class, (Provider) allModuleActivityBuilderProvider)
                    .put(OnlineSelectActivity.class, (Provider) onlineSelectActivityBuilderProvider)
                    .put(ScheduleListFragment.class, (Provider) scheduleListFragmentBuilderProvider)
                    .build();
        }

        private DispatchingAndroidInjector<Fragment> fragmentInjector() {
            return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(fragmentInjectorMap(), Collections.emptyMap());
        }

        /**
         * Assigns the fragment provider read by fragmentInjectorMap. The constructor runs it
         * before any injection.
         */
        private void initialize(final FollowersScheduleActivity activityParam) {
            this.scheduleListFragmentBuilderProvider = new Provider<ScheduleFragmentModule_ScheduleListFragment.ScheduleFragmentSubcomponent.Builder>() {
                @Override
                public ScheduleFragmentModule_ScheduleListFragment.ScheduleFragmentSubcomponent.Builder get() {
                    return new FollowersScheduleFragmentInjectorBuilder();
                }
            };
        }

        @Override
        public void inject(FollowersScheduleActivity activityParam) {
            injectFragmentMembers(activityParam);
        }

        private FollowersScheduleActivity injectFragmentMembers(FollowersScheduleActivity activityParam) {
            // Stores the dispatcher through FollowersScheduleActivity_MembersInjector.
            FollowersScheduleActivity_MembersInjector.injectFragmentInjector(activityParam, fragmentInjector());
            return activityParam;
        }

        /**
         * Fragment builder tied to this followers schedule subcomponent.
         */
        private final class FollowersScheduleFragmentInjectorBuilder extends ScheduleFragmentModule_ScheduleListFragment.ScheduleFragmentSubcomponent.Builder {

            private ScheduleListFragment scheduleListFragment;

            @Override
            public void seedInstance(ScheduleListFragment ScheduleListFragmentParam) {
                // A null fragment fails here with a NullPointerException.
                this.scheduleListFragment = Preconditions.checkNotNull(ScheduleListFragmentParam);
            }

            @Override
            public ScheduleFragmentModule_ScheduleListFragment.ScheduleFragmentSubcomponent build() {
                // Throws IllegalStateException if no fragment was seeded.
                Preconditions.checkBuilderRequirement(this.scheduleListFragment, ScheduleListFragment.class);
                return new FollowersScheduleFragmentInjectorImpl(this.scheduleListFragment);
            }
        }

        private final class FollowersScheduleFragmentInjectorImpl implements ScheduleFragmentModule_ScheduleListFragment.ScheduleFragmentSubcomponent {
            private FollowersScheduleFragmentInjectorImpl(ScheduleListFragment scheduleListFragmentParam) {
            }

            @Override
            public void inject(ScheduleListFragment scheduleListFragmentParam) {
                injectMembers(scheduleListFragmentParam);
            }

            private ScheduleListFragment injectMembers(ScheduleListFragment scheduleListFragmentParam) {
                // Requests the data source from the shared scheduleModule on each injection.
                ScheduleListFragment_MembersInjector.injectDataSource(scheduleListFragmentParam, AppComponentImpl.this.scheduleModule.provideScheduleDataSource());
                return scheduleListFragmentParam;
            }
        }
    }

    /**
     * Builder for MyProjectDetailActivity. It keeps the activity only for the build check.
     */
    private final class MyProjectDetailActivityInjectorBuilder extends ActivityModule_MyProjectDetailActivity.MyProjectDetailActivitySubcomponent.Builder {

        private MyProjectDetailActivity activity;

        @Override
        public void seedInstance(MyProjectDetailActivity myProjectDetailActivityParam) {
            // Rejects a null activity with a NullPointerException.
            activity = Preconditions.checkNotNull(myProjectDetailActivityParam);
        }

        @Override
        public ActivityModule_MyProjectDetailActivity.MyProjectDetailActivitySubcomponent build() {
            // Throws IllegalStateException when build runs first.
            Preconditions.checkBuilderRequirement(activity, MyProjectDetailActivity.class);
            return new MyProjectDetailActivityInjectorImpl(activity);
        }
    }

    /**
     * Subcomponent whose only effect on the activity is a fragment dispatcher that covers
     * ScheduleListFragment alongside the activity entries.
     */
    private final class MyProjectDetailActivityInjectorImpl implements ActivityModule_MyProjectDetailActivity.MyProjectDetailActivitySubcomponent {

        private Provider<ScheduleFragmentModule_ScheduleListFragment.ScheduleFragmentSubcomponent.Builder> scheduleListFragmentBuilderProvider;

        private MyProjectDetailActivityInjectorImpl(MyProjectDetailActivity activityParam) {
            initialize(activityParam);
        }

        private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> fragmentInjectorMap() {
            // Has 14 entries, 13 of them the outer activity providers.
            return MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(14)
                    .put(MainFragmentActivity.class, (Provider) mainFragmentActivityBuilderProvider)
                    .put(CustomerDetailActivity.class, (Provider) customerDetailActivityBuilderProvider)
                    .put(CustomerCreateOrUpdateActivity.class, (Provider) customerCreateOrUpdateActivityBuilderProvider)
                    .put(CustomerRefEmployeeActivity.class, (Provider) customerRefEmployeeActivityBuilderProvider)
                    .put(VisitDetailActivityNew.class, (Provider) visitDetailActivityBuilderProvider)
                    .put(FollowersScheduleActivity.class, (Provider) followersScheduleActivityBuilderProvider)
                    .put(MyProjectDetailActivity.class, (Provider) myProjectDetailActivityBuilderProvider)
                    .put(ProjectInfoDetailActivity.class, (Provider) projectInfoDetailActivityBuilderProvider)
                    .put(ScheduleListActivity.class, (Provider) scheduleListActivityBuilderProvider)
                    .put(ContactInfoActivity.class, (Provider) contactInfoActivityBuilderProvider)
                    .put(ScheduleSearchActivity.class, (Provider) scheduleSearchActivityBuilderProvider)
                    .put(AllModuleActivity.class, (Provider) allModuleActivityBuilderProvider)
                    .put(OnlineSelectActivity.class, (Provider) onlineSelectActivityBuilderProvider)
                    .put(ScheduleListFragment.class, (Provider) scheduleListFragmentBuilderProvider)
                    .build();
        }

        private DispatchingAndroidInjector<Fragment> fragmentInjector() {
            return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(fragmentInjectorMap(), Collections.emptyMap());
        }

        /**
         * Must run before fragmentInjectorMap reads scheduleListFragmentBuilderProvider. The
         * constructor guarantees this.
         */
        private void initialize(final MyProjectDetailActivity activityParam) {
            this.scheduleListFragmentBuilderProvider = new Provider<ScheduleFragmentModule_ScheduleListFragment.ScheduleFragmentSubcomponent.Builder>() {
                @Override
                public ScheduleFragmentModule_ScheduleListFragment.ScheduleFragmentSubcomponent.Builder get() {
                    return new MyProjectDetailFragmentInjectorBuilder();
                }
            };
        }

        @Override
        public void inject(MyProjectDetailActivity activityParam) {
            injectFragmentMembers(activityParam);
        }

        private MyProjectDetailActivity injectFragmentMembers(MyProjectDetailActivity activityParam) {
            // Stores the dispatcher through MyProjectDetailActivity_MembersInjector.
            MyProjectDetailActivity_MembersInjector.injectFragmentInjector(activityParam, fragmentInjector());
            return activityParam;
        }

        private final class MyProjectDetailFragmentInjectorBuilder extends ScheduleFragmentModule_ScheduleListFragment.ScheduleFragmentSubcomponent.Builder {

            private ScheduleListFragment scheduleListFragment;

            @Override
            public void seedInstance(ScheduleListFragment ScheduleListFragmentParam) {
                // A null fragment is rejected here.
                this.scheduleListFragment = Preconditions.checkNotNull(ScheduleListFragmentParam);
            }

            @Override
            public ScheduleFragmentModule_ScheduleListFragment.ScheduleFragmentSubcomponent build() {
                // Throws IllegalStateException if build precedes seeding.
                Preconditions.checkBuilderRequirement(this.scheduleListFragment, ScheduleListFragment.class);
                return new MyProjectDetailFragmentInjectorImpl(this.scheduleListFragment);
            }
        }

        private final class MyProjectDetailFragmentInjectorImpl implements ScheduleFragmentModule_ScheduleListFragment.ScheduleFragmentSubcomponent {
            private MyProjectDetailFragmentInjectorImpl(ScheduleListFragment scheduleListFragmentParam) {
            }

            @Override
            public void inject(ScheduleListFragment scheduleListFragmentParam) {
                injectMembers(scheduleListFragmentParam);
            }

            private ScheduleListFragment injectMembers(ScheduleListFragment scheduleListFragmentParam) {
                // Gets its data source from the shared scheduleModule, like every other schedule
                // list subcomponent.
                ScheduleListFragment_MembersInjector.injectDataSource(scheduleListFragmentParam, AppComponentImpl.this.scheduleModule.provideScheduleDataSource());
                return scheduleListFragmentParam;
            }
        }
    }

    /**
     * Builder for ProjectInfoDetailActivity. It keeps the activity only for the build check.
     */
    private final class ProjectInfoDetailActivityInjectorBuilder extends ActivityModule_ProjectInfoDetailActivity.ProjectInfoDetailActivitySubcomponent.Builder {

        private ProjectInfoDetailActivity activity;

        @Override
        public void seedInstance(ProjectInfoDetailActivity projectInfoDetailActivityParam) {
            // Rejects a null activity with a NullPointerException.
            activity = Preconditions.checkNotNull(projectInfoDetailActivityParam);
        }

        @Override
        public ActivityModule_ProjectInfoDetailActivity.ProjectInfoDetailActivitySubcomponent build() {
            // Throws IllegalStateException if no activity was seeded.
            Preconditions.checkBuilderRequirement(activity, ProjectInfoDetailActivity.class);
            return new ProjectInfoDetailActivityInjectorImpl(activity);
        }
    }

    /**
     * Subcomponent that gives ProjectInfoDetailActivity a fragment dispatcher for
     * ScheduleListFragment and nothing else.
     */
    private final class ProjectInfoDetailActivityInjectorImpl implements ActivityModule_ProjectInfoDetailActivity.ProjectInfoDetailActivitySubcomponent {

        private Provider<ScheduleFragmentModule_ScheduleListFragment.ScheduleFragmentSubcomponent.Builder> scheduleListFragmentBuilderProvider;

        private ProjectInfoDetailActivityInjectorImpl(ProjectInfoDetailActivity activityParam) {
            initialize(activityParam);
        }

        private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> fragmentInjectorMap() {
            // Has 14 entries: the activity providers plus this subcomponent's fragment provider.
            return MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(14)
                    .put(MainFragmentActivity.class, (Provider) mainFragmentActivityBuilderProvider)
                    .put(CustomerDetailActivity.class, (Provider) customerDetailActivityBuilderProvider)
                    .put(CustomerCreateOrUpdateActivity.class, (Provider) customerCreateOrUpdateActivityBuilderProvider)
                    .put(CustomerRefEmployeeActivity.class, (Provider) customerRefEmployeeActivityBuilderProvider)
                    .put(VisitDetailActivityNew.class, (Provider) visitDetailActivityBuilderProvider)
                    .put(FollowersScheduleActivity.class, (Provider) followersScheduleActivityBuilderProvider)
                    .put(MyProjectDetailActivity.class, (Provider) myProjectDetailActivityBuilderProvider)
                    .put(ProjectInfoDetailActivity.class, (Provider) projectInfoDetailActivityBuilderProvider)
                    .put(ScheduleListActivity.class, (Provider) scheduleListActivityBuilderProvider)
                    .put(ContactInfoActivity.class, (Provider) contactInfoActivityBuilderProvider)
                    .put(ScheduleSearchActivity.class, (Provider) scheduleSearchActivityBuilderProvider)
                    .put(AllModuleActivity.class, (Provider) allModuleActivityBuilderProvider)
                    .put(OnlineSelectActivity.class, (Provider) onlineSelectActivityBuilderProvider)
                    .put(ScheduleListFragment.class, (Provider) scheduleListFragmentBuilderProvider)
                    .build();
        }

        private DispatchingAndroidInjector<Fragment> fragmentInjector() {
            return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(fragmentInjectorMap(), Collections.emptyMap());
        }

        /**
         * Assigns the fragment provider before any call to fragmentInjectorMap.
         */
        private void initialize(final ProjectInfoDetailActivity activityParam) {
            this.scheduleListFragmentBuilderProvider = new Provider<ScheduleFragmentModule_ScheduleListFragment.ScheduleFragmentSubcomponent.Builder>() {
                @Override
                public ScheduleFragmentModule_ScheduleListFragment.ScheduleFragmentSubcomponent.Builder get() {
                    return new ProjectInfoDetailFragmentInjectorBuilder();
                }
            };
        }

        @Override
        public void inject(ProjectInfoDetailActivity activityParam) {
            injectFragmentMembers(activityParam);
        }

        private ProjectInfoDetailActivity injectFragmentMembers(ProjectInfoDetailActivity activityParam) {
            // Stores the dispatcher through ProjectInfoDetailActivity_MembersInjector.
            ProjectInfoDetailActivity_MembersInjector.injectFragmentInjector(activityParam, fragmentInjector());
            return activityParam;
        }

        private final class ProjectInfoDetailFragmentInjectorBuilder extends ScheduleFragmentModule_ScheduleListFragment.ScheduleFragmentSubcomponent.Builder {

            private ScheduleListFragment scheduleListFragment;

            @Override
            public void seedInstance(ScheduleListFragment ScheduleListFragmentParam) {
                // A null fragment fails here with a NullPointerException.
                this.scheduleListFragment = Preconditions.checkNotNull(ScheduleListFragmentParam);
            }

            @Override
            public ScheduleFragmentModule_ScheduleListFragment.ScheduleFragmentSubcomponent build() {
                // Throws IllegalStateException if the fragment is missing at build time.
                Preconditions.checkBuilderRequirement(this.scheduleListFragment, ScheduleListFragment.class);
                return new ProjectInfoDetailFragmentInjectorImpl(this.scheduleListFragment);
            }
        }

        private final class ProjectInfoDetailFragmentInjectorImpl implements ScheduleFragmentModule_ScheduleListFragment.ScheduleFragmentSubcomponent {
            private ProjectInfoDetailFragmentInjectorImpl(ScheduleListFragment scheduleListFragmentParam) {
            }

            @Override
            public void inject(ScheduleListFragment scheduleListFragmentParam) {
                injectMembers(scheduleListFragmentParam);
            }

            private ScheduleListFragment injectMembers(ScheduleListFragment scheduleListFragmentParam) {
                // Requests the data source from the outer scheduleModule on each injection.
                ScheduleListFragment_MembersInjector.injectDataSource(scheduleListFragmentParam, AppComponentImpl.this.scheduleModule.provideScheduleDataSource());
                return scheduleListFragmentParam;
            }
        }
    }

    /**
     * Builder for ScheduleListActivity. It keeps the activity only for the build check.
     */
    private final class ScheduleListActivityInjectorBuilder extends ActivityModule_ScheduleListActivity.ScheduleListActivitySubcomponent.Builder {

        private ScheduleListActivity activity;

        @Override
        public void seedInstance(ScheduleListActivity scheduleListActivityParam) {
            // Rejects a null activity with a NullPointerException.
            this.activity = Preconditions.checkNotNull(scheduleListActivityParam);
        }

        @Override
        public ActivityModule_ScheduleListActivity.ScheduleListActivitySubcomponent build() {
            // Throws IllegalStateException when build precedes seedInstance.
            Preconditions.checkBuilderRequirement(this.activity, ScheduleListActivity.class);
            return new ScheduleListActivityInjectorImpl(this.activity);
        }
    }

    /**
     * Subcomponent that hosts ScheduleListFragment inside ScheduleListActivity. Its fragment map
     * has the same fourteen-entry layout as the other schedule hosts.
     */
    private final class ScheduleListActivityInjectorImpl implements ActivityModule_ScheduleListActivity.ScheduleListActivitySubcomponent {

        private Provider<ScheduleFragmentModule_ScheduleListFragment.ScheduleFragmentSubcomponent.Builder> scheduleListFragmentBuilderProvider;

        private ScheduleListActivityInjectorImpl(ScheduleListActivity scheduleListActivityParam) {
            initialize(scheduleListActivityParam);
        }

        private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> fragmentInjectorMap() {
            // Has 14 entries, 13 of them shared activity providers and 1 this subcomponent's
            // fragment provider.
            return MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(14)
                    .put(MainFragmentActivity.class, (Provider) mainFragmentActivityBuilderProvider)
                    .put(CustomerDetailActivity.class, (Provider) customerDetailActivityBuilderProvider)
                    .put(CustomerCreateOrUpdateActivity.class, (Provider) customerCreateOrUpdateActivityBuilderProvider)
                    .put(CustomerRefEmployeeActivity.class, (Provider) customerRefEmployeeActivityBuilderProvider)
                    .put(VisitDetailActivityNew.class, (Provider) visitDetailActivityBuilderProvider)
                    .put(FollowersScheduleActivity.class, (Provider) followersScheduleActivityBuilderProvider)
                    .put(MyProjectDetailActivity.class, (Provider) myProjectDetailActivityBuilderProvider)
                    .put(ProjectInfoDetailActivity.class, (Provider) projectInfoDetailActivityBuilderProvider)
                    .put(ScheduleListActivity.class, (Provider) scheduleListActivityBuilderProvider)
                    .put(ContactInfoActivity.class, (Provider) contactInfoActivityBuilderProvider)
                    .put(ScheduleSearchActivity.class, (Provider) scheduleSearchActivityBuilderProvider)
                    .put(AllModuleActivity.class, (Provider) allModuleActivityBuilderProvider)
                    .put(OnlineSelectActivity.class, (Provider) onlineSelectActivityBuilderProvider)
                    .put(ScheduleListFragment.class, (Provider) scheduleListFragmentBuilderProvider)
                    .build();
        }

        private DispatchingAndroidInjector<Fragment> fragmentInjector() {
            return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(fragmentInjectorMap(), Collections.emptyMap());
        }

        /**
         * Assigns the fragment provider that fragmentInjectorMap reads. The constructor calls it
         * first.
         */
        private void initialize(final ScheduleListActivity scheduleListActivityParam) {
            this.scheduleListFragmentBuilderProvider = new Provider<ScheduleFragmentModule_ScheduleListFragment.ScheduleFragmentSubcomponent.Builder>() {
                @Override
                public ScheduleFragmentModule_ScheduleListFragment.ScheduleFragmentSubcomponent.Builder get() {
                    return new ScheduleListActivityFragmentInjectorBuilder();
                }
            };
        }

        @Override
        public void inject(ScheduleListActivity scheduleListActivityParam) {
            injectFragmentMembers(scheduleListActivityParam);
        }

        private ScheduleListActivity injectFragmentMembers(ScheduleListActivity scheduleListActivityParam) {
            // Uses BaseActivity_MembersInjector, unlike the project and followers schedule hosts,
            // which use their own injectors.
            BaseActivity_MembersInjector.injectFragmentInjector(scheduleListActivityParam, fragmentInjector());
            return scheduleListActivityParam;
        }

        private final class ScheduleListActivityFragmentInjectorBuilder extends ScheduleFragmentModule_ScheduleListFragment.ScheduleFragmentSubcomponent.Builder {
            private ScheduleListFragment scheduleListFragment;

            @Override
            public void seedInstance(ScheduleListFragment ScheduleListFragmentParam) {
                // Rejects a null fragment with a NullPointerException.
                this.scheduleListFragment = Preconditions.checkNotNull(ScheduleListFragmentParam);
            }

            @Override
            public ScheduleFragmentModule_ScheduleListFragment.ScheduleFragmentSubcomponent build() {
                // Throws IllegalStateException if nothing was seeded.
                Preconditions.checkBuilderRequirement(this.scheduleListFragment, ScheduleListFragment.class);
                return new ScheduleListActivityFragmentInjectorImpl(this.scheduleListFragment);
            }
        }

        private final class ScheduleListActivityFragmentInjectorImpl implements ScheduleFragmentModule_ScheduleListFragment.ScheduleFragmentSubcomponent {
            private ScheduleListActivityFragmentInjectorImpl(ScheduleListFragment scheduleListFragmentParam) {
            }

            @Override
            public void inject(ScheduleListFragment scheduleListFragmentParam) {
                injectMembers(scheduleListFragmentParam);
            }

            private ScheduleListFragment injectMembers(ScheduleListFragment scheduleListFragmentParam) {
                // Requests the data source from the shared scheduleModule at each injection.
                ScheduleListFragment_MembersInjector.injectDataSource(scheduleListFragmentParam, AppComponentImpl.this.scheduleModule.provideScheduleDataSource());
                return scheduleListFragmentParam;
            }
        }
    }

    /**
     * Builder for ContactInfoActivity. It keeps the activity only for the build check.
     */
    private final class ContactInfoActivityInjectorBuilder extends ActivityModule_ContactInfoActivity.ContactInfoActivitySubcomponent.Builder {

        private ContactInfoActivity activity;

        @Override
        public void seedInstance(ContactInfoActivity contactInfoActivityParam) {
            // Rejects a null activity with a NullPointerException.
            this.activity = Preconditions.checkNotNull(contactInfoActivityParam);
        }

        @Override
        public ActivityModule_ContactInfoActivity.ContactInfoActivitySubcomponent build() {
            // Throws IllegalStateException if build runs before seedInstance.
            Preconditions.checkBuilderRequirement(this.activity, ContactInfoActivity.class);
            return new ContactInfoActivityInjectorImpl(this.activity);
        }
    }

    /**
     * Subcomponent that gives ContactInfoActivity a fragment dispatcher able to inject
     * ScheduleListFragment.
     */
    private final class ContactInfoActivityInjectorImpl implements ActivityModule_ContactInfoActivity.ContactInfoActivitySubcomponent {

        private Provider<ScheduleFragmentModule_ScheduleListFragment.ScheduleFragmentSubcomponent.Builder> scheduleListFragmentBuilderProvider;

        private ContactInfoActivityInjectorImpl(ContactInfoActivity contactInfoActivityParam) {
            initialize(contactInfoActivityParam);
        }

        private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> fragmentInjectorMap() {
            // Has 14 entries: 13 activity providers and the schedule list fragment provider.
            return MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(14)
                    .put(MainFragmentActivity.class, (Provider) mainFragmentActivityBuilderProvider)
                    .put(CustomerDetailActivity.class, (Provider) customerDetailActivityBuilderProvider)
                    .put(CustomerCreateOrUpdateActivity.class, (Provider) customerCreateOrUpdateActivityBuilderProvider)
                    .put(CustomerRefEmployeeActivity.class, (Provider) customerRefEmployeeActivityBuilderProvider)
                    .put(VisitDetailActivityNew.class, (Provider) visitDetailActivityBuilderProvider)
                    .put(FollowersScheduleActivity.class, (Provider) followersScheduleActivityBuilderProvider)
                    .put(MyProjectDetailActivity.class, (Provider) myProjectDetailActivityBuilderProvider)
                    .put(ProjectInfoDetailActivity.class, (Provider) projectInfoDetailActivityBuilderProvider)
                    .put(ScheduleListActivity.class, (Provider) scheduleListActivityBuilderProvider)
                    .put(ContactInfoActivity.class, (Provider) contactInfoActivityBuilderProvider)
                    .put(ScheduleSearchActivity.class, (Provider) scheduleSearchActivityBuilderProvider)
                    .put(AllModuleActivity.class, (Provider) allModuleActivityBuilderProvider)
                    .put(OnlineSelectActivity.class, (Provider) onlineSelectActivityBuilderProvider)
                    .put(ScheduleListFragment.class, (Provider) scheduleListFragmentBuilderProvider)
                    .build();
        }

        private DispatchingAndroidInjector<Fragment> fragmentInjector() {
            return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(fragmentInjectorMap(), Collections.emptyMap());
        }

        /**
         * Assigns the fragment provider before fragmentInjectorMap can read it.
         */
        private void initialize(final ContactInfoActivity contactInfoActivityParam) {
            this.scheduleListFragmentBuilderProvider = new Provider<ScheduleFragmentModule_ScheduleListFragment.ScheduleFragmentSubcomponent.Builder>() {
                @Override
                public ScheduleFragmentModule_ScheduleListFragment.ScheduleFragmentSubcomponent.Builder get() {
                    return new ContactInfoFragmentInjectorBuilder();
                }
            };
        }

        @Override
        public void inject(ContactInfoActivity contactInfoActivityParam) {
            injectFragmentMembers(contactInfoActivityParam);
        }

        private ContactInfoActivity injectFragmentMembers(ContactInfoActivity contactInfoActivityParam) {
            // Sets only the fragment injector, through ContactInfoActivity_MembersInjector.
            ContactInfoActivity_MembersInjector.injectFragmentInjector(contactInfoActivityParam, fragmentInjector());
            return contactInfoActivityParam;
        }

        private final class ContactInfoFragmentInjectorBuilder extends ScheduleFragmentModule_ScheduleListFragment.ScheduleFragmentSubcomponent.Builder {

            private ScheduleListFragment scheduleListFragment;

            @Override
            public void seedInstance(ScheduleListFragment ScheduleListFragmentParam) {
                // A null fragment fails here with a NullPointerException.
                this.scheduleListFragment = Preconditions.checkNotNull(ScheduleListFragmentParam);
            }

            @Override
            public ScheduleFragmentModule_ScheduleListFragment.ScheduleFragmentSubcomponent build() {
                // Throws IllegalStateException if no fragment was seeded.
                Preconditions.checkBuilderRequirement(this.scheduleListFragment, ScheduleListFragment.class);
                return new ContactInfoFragmentInjectorImpl(this.scheduleListFragment);
            }
        }

        private final class ContactInfoFragmentInjectorImpl implements ScheduleFragmentModule_ScheduleListFragment.ScheduleFragmentSubcomponent {
            private ContactInfoFragmentInjectorImpl(ScheduleListFragment ScheduleListFragmentParam) {
            }

            @Override
            public void inject(ScheduleListFragment ScheduleListFragmentParam) {
                injectMembers(ScheduleListFragmentParam);
            }

            private ScheduleListFragment injectMembers(ScheduleListFragment ScheduleListFragmentParam) {
                // Requests the data source from the outer scheduleModule on each injection.
                ScheduleListFragment_MembersInjector.injectDataSource(ScheduleListFragmentParam, AppComponentImpl.this.scheduleModule.provideScheduleDataSource());
                return ScheduleListFragmentParam;
            }
        }
    }

    /**
     * Builder for ScheduleSearchActivity. It keeps the activity only for the build check.
     */
    private final class ScheduleSearchActivityInjectorBuilder extends ActivityModule_ScheduleSearchActivity.ScheduleSearchActivitySubcomponent.Builder {

        private ScheduleSearchActivity activity;

        @Override
        public void seedInstance(ScheduleSearchActivity scheduleSearchActivityParam) {
            // Rejects a null activity with a NullPointerException.
            this.activity = Preconditions.checkNotNull(scheduleSearchActivityParam);
        }

        @Override
        public ActivityModule_ScheduleSearchActivity.ScheduleSearchActivitySubcomponent build() {
            // Throws IllegalStateException when build comes first.
            Preconditions.checkBuilderRequirement(this.activity, ScheduleSearchActivity.class);
            return new ScheduleSearchActivityInjectorImpl(this.activity);
        }
    }

    /**
     * Subcomponent that hosts ScheduleListFragment inside ScheduleSearchActivity, with the same
     * fourteen-entry fragment map.
     */
    private final class ScheduleSearchActivityInjectorImpl implements ActivityModule_ScheduleSearchActivity.ScheduleSearchActivitySubcomponent {

        private Provider<ScheduleFragmentModule_ScheduleListFragment.ScheduleFragmentSubcomponent.Builder> scheduleListFragmentBuilderProvider;

        private ScheduleSearchActivityInjectorImpl(ScheduleSearchActivity scheduleSearchActivityParam) {
            initialize(scheduleSearchActivityParam);
        }

        private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> fragmentInjectorMap() {
            // Has 14 entries, of which 13 are the outer activity providers.
            return MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(14)
                    .put(MainFragmentActivity.class, (Provider) mainFragmentActivityBuilderProvider)
                    .put(CustomerDetailActivity.class, (Provider) customerDetailActivityBuilderProvider)
                    .put(CustomerCreateOrUpdateActivity.class, (Provider) customerCreateOrUpdateActivityBuilderProvider)
                    .put(CustomerRefEmployeeActivity.class, (Provider) customerRefEmployeeActivityBuilderProvider)
                    .put(VisitDetailActivityNew.class, (Provider) visitDetailActivityBuilderProvider)
                    .put(FollowersScheduleActivity.class, (Provider) followersScheduleActivityBuilderProvider)
                    .put(MyProjectDetailActivity.class, (Provider) myProjectDetailActivityBuilderProvider)
                    .put(ProjectInfoDetailActivity.class, (Provider) projectInfoDetailActivityBuilderProvider)
                    .put(ScheduleListActivity.class, (Provider) scheduleListActivityBuilderProvider)
                    .put(ContactInfoActivity.class, (Provider) contactInfoActivityBuilderProvider)
                    .put(ScheduleSearchActivity.class, (Provider) scheduleSearchActivityBuilderProvider)
                    .put(AllModuleActivity.class, (Provider) allModuleActivityBuilderProvider)
                    .put(OnlineSelectActivity.class, (Provider) onlineSelectActivityBuilderProvider)
                    .put(ScheduleListFragment.class, (Provider) scheduleListFragmentBuilderProvider)
                    .build();
        }

        private DispatchingAndroidInjector<Fragment> fragmentInjector() {
            return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(fragmentInjectorMap(), Collections.emptyMap());
        }

        /**
         * Assigns the fragment provider before the map reads it.
         */
        private void initialize(final ScheduleSearchActivity scheduleSearchActivityParam) {
            this.scheduleListFragmentBuilderProvider = new Provider<ScheduleFragmentModule_ScheduleListFragment.ScheduleFragmentSubcomponent.Builder>() {
                @Override
                public ScheduleFragmentModule_ScheduleListFragment.ScheduleFragmentSubcomponent.Builder get() {
                    return new ScheduleSearchFragmentInjectorBuilder();
                }
            };
        }

        @Override
        public void inject(ScheduleSearchActivity scheduleSearchActivityParam) {
            injectFragmentMembers(scheduleSearchActivityParam);
        }

        private ScheduleSearchActivity injectFragmentMembers(ScheduleSearchActivity scheduleSearchActivityParam) {
            // Stores the dispatcher through BaseActivity_MembersInjector.
            BaseActivity_MembersInjector.injectFragmentInjector(scheduleSearchActivityParam, fragmentInjector());
            return scheduleSearchActivityParam;
        }

        private final class ScheduleSearchFragmentInjectorBuilder extends ScheduleFragmentModule_ScheduleListFragment.ScheduleFragmentSubcomponent.Builder {

            private ScheduleListFragment scheduleListFragment;

            @Override
            public void seedInstance(ScheduleListFragment ScheduleListFragmentParam) {
                // Rejects a null fragment with a NullPointerException.
                this.scheduleListFragment = Preconditions.checkNotNull(ScheduleListFragmentParam);
            }

            @Override
            public ScheduleFragmentModule_ScheduleListFragment.ScheduleFragmentSubcomponent build() {
                // Throws IllegalStateException if the fragment was never seeded.
                Preconditions.checkBuilderRequirement(this.scheduleListFragment, ScheduleListFragment.class);
                return new ScheduleSearchFragmentInjectorImpl(this.scheduleListFragment);
            }
        }

        private final class ScheduleSearchFragmentInjectorImpl implements ScheduleFragmentModule_ScheduleListFragment.ScheduleFragmentSubcomponent {
            private ScheduleSearchFragmentInjectorImpl(ScheduleListFragment ScheduleListFragmentParam) {
            }

            @Override
            public void inject(ScheduleListFragment scheduleListFragmentParam) {
                injectMembers(scheduleListFragmentParam);
            }

            private ScheduleListFragment injectMembers(ScheduleListFragment scheduleListFragmentParam) {
                // Requests the data source from the shared scheduleModule on each injection.
                ScheduleListFragment_MembersInjector.injectDataSource(scheduleListFragmentParam, AppComponentImpl.this.scheduleModule.provideScheduleDataSource());
                return scheduleListFragmentParam;
            }
        }
    }

    /**
     * Builder for AllModuleActivity. It keeps the activity only for the build check.
     */
    private final class AllModuleInjectorBuilder extends ActivityModule_AllModuleActivity.AllModuleActivitySubcomponent.Builder {
        private AllModuleActivity activity;

        @Override
        public void seedInstance(AllModuleActivity instance) {
            // Rejects a null activity with a NullPointerException.
            activity = Preconditions.checkNotNull(instance);
        }

        @Override
        public ActivityModule_AllModuleActivity.AllModuleActivitySubcomponent build() {
            // Throws IllegalStateException if no activity was seeded.
            Preconditions.checkBuilderRequirement(activity, AllModuleActivity.class);
            return new AllModuleInjectorImpl(activity);
        }
    }

    /**
     * Holds no state. It sets only the presenter, taken from the outer component.
     */
    private final class AllModuleInjectorImpl implements ActivityModule_AllModuleActivity.AllModuleActivitySubcomponent {

        private AllModuleInjectorImpl(AllModuleActivity activityParam) {
        }

        @Override
        public void inject(AllModuleActivity activityParam) {
            injectMembers(activityParam);
        }

        private AllModuleActivity injectMembers(AllModuleActivity activityParam) {
            // getUserCenterHelper runs on each injection, so each AllModuleActivity gets a
            // presenter built over a newly requested data source.
            AllModuleActivity_MembersInjector.injectPresenter(activityParam, AppComponentImpl.this.getUserCenterHelper());
            return activityParam;
        }
    }

    /**
     * Builder for OnlineSelectActivity. It keeps the activity only for the build check.
     */
    private final class OnlineSelectActivityInjectorBuilder extends ActivityModule_OnlineSelectActivity.OnlineSelectActivitySubcomponent.Builder {

        private OnlineSelectActivity activity;

        @Override
        public void seedInstance(OnlineSelectActivity instance) {
            // Rejects a null activity with a NullPointerException.
            activity = Preconditions.checkNotNull(instance);
        }

        @Override
        public ActivityModule_OnlineSelectActivity.OnlineSelectActivitySubcomponent build() {
            // Throws IllegalStateException when build precedes seedInstance.
            Preconditions.checkBuilderRequirement(activity, OnlineSelectActivity.class);
            return new OnlineSelectActivityInjectorImpl(activity);
        }
    }

    /**
     * Holds no state. It sets a single presenter on the activity passed to inject.
     */
    private final class OnlineSelectActivityInjectorImpl implements ActivityModule_OnlineSelectActivity.OnlineSelectActivitySubcomponent {

        private OnlineSelectActivityInjectorImpl(OnlineSelectActivity activityParam) {
        }

        @Override
        public void inject(OnlineSelectActivity activityParam) {
            injectMembers(activityParam);
        }

        private OnlineSelectActivity injectMembers(OnlineSelectActivity activityParam) {
            // Takes the presenter from commonModule.provideProjectSelectPresenter, requested anew
            // on each injection.
            OnlineSelectActivity_MembersInjector.injectPresenter(activityParam, AppComponentImpl.this.commonModule.provideProjectSelectPresenter());
            return activityParam;
        }
    }

    /**
     * Returned by getModule. It has no fields, so any instance injects the same way.
     */
    private final class CustomerRemoteDataSourceInjectorImpl implements CustomerRemoteDataSourceSubcomponent {

        @Override
        public void inject(CustomerRemoteDataSource instance) {
            injectMembers(instance);
        }

        private CustomerRemoteDataSource injectMembers(CustomerRemoteDataSource instance) {
            // Both URLs are requested from classModule through their factories on each inject
            // call. The detail URL is set before the delete URL.
            CustomerRemoteDataSource_MembersInjector.setDetailInfoUrl(instance, CustomerDetailUrlFactory.proxyProvideQueryCustomerDetailInfoUrl(classModule));
            CustomerRemoteDataSource_MembersInjector.setDelUrl(instance, CustomerDeleteUrlFactory.proxyProvideQueryCustomerDelUrl(classModule));
            return instance;
        }
    }

    /**
     * Collects modules before the component exists. No setters appear here, so every module comes
     * from the null checks in build.
     */
    public static final class AppComponentBuilder {

        /**
         * All nine module fields start null, and build fills each one that is still null.
         */
        private BaseApplicationModule baseApplicationModule;

        private LibModule libModule;

        private UserModule userModule;

        private ClassModule classModule;

        private CustomerModule customerModule;

        private CommonModule commonModule;

        private ScheduleModule scheduleModule;

        private YXPersonalCenterModule yxPersonalCenterModule;

        private CrmProjectModule crmProjectModule;


        private AppComponentBuilder() {
        }

        /**
         * Each null module is replaced by a default-constructed one. For example, a fresh builder
         * has all nine fields null, so build creates nine modules and hands them to the
         * constructor. Calling build twice on one builder reuses those same module objects in a
         * second component.
         */
        public AppComponent build() {
            if (this.baseApplicationModule == null) {
                this.baseApplicationModule = new BaseApplicationModule();
            }
            if (this.libModule == null) {
                this.libModule = new LibModule();
            }
            if (this.userModule == null) {
                this.userModule = new UserModule();
            }
            if (this.classModule == null) {
                this.classModule = new ClassModule();
            }
            if (this.customerModule == null) {
                this.customerModule = new CustomerModule();
            }
            if (this.commonModule == null) {
                this.commonModule = new CommonModule();
            }
            if (this.scheduleModule == null) {
                this.scheduleModule = new ScheduleModule();
            }
            if (this.yxPersonalCenterModule == null) {
                this.yxPersonalCenterModule = new YXPersonalCenterModule();
            }
            if (this.crmProjectModule == null) {
                this.crmProjectModule = new CrmProjectModule();
            }
            // Argument order must match the constructor's parameter list, where the personal
            // center module comes before the CRM project module.
            return new AppComponentImpl(this.baseApplicationModule, this.libModule, this.userModule, this.classModule, this.customerModule, this.commonModule, this.scheduleModule, this.yxPersonalCenterModule, this.crmProjectModule);
        }
    }
}
