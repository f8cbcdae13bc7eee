/*
 * Loads the personal-centre screen: an app grid, a PSI item list, data report items and NPS auth
 * states, each through its own RxJava chain that ends on the main thread. The PSI, data report and
 * app list expand flags persist in shared preferences and default to expanded. Collapsed lists are
 * cut to 4 entries by limitList. When fetching app info fails, cached work items and locally saved
 * settings fill the view instead.
 */
package com.talnodex.usercenter.presenter;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.talnodex.nps.NpsManager;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.datareport.DataReportManager;
import com.talnodex.datareport.entity.DataReportItem;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.plugin.common.PluginCommonUtils;
import com.talnodex.usercenter.module.AppInfoSource;
import com.talnodex.usercenter.module.repository.ModuleSettingsRepo;
import com.talnodex.usercenter.module.mapper.WorkItemMapper;
import com.talnodex.usercenter.module.entity.AppInfo;
import com.talnodex.usercenter.module.entity.AppInfoResponse;
import com.talnodex.usercenter.view.PersonalCenterView;
import com.talnodex.util.DeviceUtil;
import com.talnodex.util.PreferenceHelper;
import com.talnodex.work.entity.WorkItem;
import com.talnodex.work.project.WorkItemCache;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class WorkListPresenter extends BasePresenter<PersonalCenterView> {
    /**
     * Holds PSI items from the last successful fetch; while null, buildPsiList falls back to
     * WorkItemCache.
     */
    private List<WorkItem> workItems;
    private List<DataReportItem> dataReportItems;

    AppInfoSource module;
    public WorkListPresenter(AppInfoSource module) {
        this.module = module;
    }

    /**
     * Starts three independent loads that finish in any order; none waits for another.
     */
    public void loadHomeData() {
        // Mapping runs on the io scheduler, so the blockingFirst call inside does not block the
        // main thread.
        module.fetchAppInfo().observeOn(Schedulers.io())
                .map(response -> {
                    HashMap<String,Object> result = new HashMap<>();
                    List<AppInfo> tmpAppInfo = response.getAppInfo();
                    // At most 12 apps are mapped. For example, 15 apps give 12 entries and
                    // canShowMore true, while 8 apps give 8 entries. Null mappings are dropped, so
                    // the list can be shorter.
                    boolean canShowMore = tmpAppInfo.size() > 12;
                    List<WorkItem> list = new ArrayList<>(canShowMore ? 12 : tmpAppInfo.size());
                    for (int i = 0; i < (canShowMore ? 12 : tmpAppInfo.size()); i++) {
                        WorkItem workItem = WorkItemMapper.toWorkItem(tmpAppInfo.get(i));
                        if (workItem != null) {
                            list.add(workItem);
                        }
                    }
                    if(PluginCommonUtils.isPluginEnabled()) {
                        // Added only when the plugin is enabled: 2 means more than 12 apps, 1
                        // means 12 or fewer. When the key is missing, the view receives null.
                        result.put("applistoperate", canShowMore ? 2 : 1);
                    }

                    result.put("appList", list);

                    List<AppInfo> tmpPsiInfo = response.getPsiInfo();
                    List<WorkItem> psiList = new ArrayList<>(tmpPsiInfo.size());
                    for (int i = 0; i < tmpPsiInfo.size(); i++) {
                        WorkItem workItem = WorkItemMapper.toWorkItem(tmpPsiInfo.get(i));
                        if (workItem != null) {
                            psiList.add(workItem);
                        }
                    }

                    // The field is replaced before buildPsiList runs, so the fresh items are used
                    // rather than the cache.
                    workItems = new ArrayList<>();
                    workItems.clear();
                    workItems.addAll(psiList);
                    // Waits for the stored flag; true when never set.
                    boolean isPsiExpanded = isPsiExpanded().blockingFirst();
                    result.put("psiList", buildPsiList(isPsiExpanded));
                    result.put("psiInit", response.isPSIInit());
                    result.put("psiFreshUrl", response.getPsiFreshUrl());
                    result.put("isPsiExpand", isPsiExpanded);
                    // Expand control appears only when collapsing would hide items, that is, more
                    // than 4 (4 columns × 1 row).
                    result.put("isShowExpand", workItems.size() > 4);
                    return result;
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HashMap<String, Object>>() {
                    @Override
                    public void accept(HashMap<String, Object> stringListHashMap) throws Exception {
                        // Every value is read defensively: a missing or mistyped entry becomes an
                        // empty list or false. String.valueOf turns a null URL into the text
                        // "null".
                        getView().showWorkItems(stringListHashMap.get("appList") instanceof List ? (List<WorkItem>) stringListHashMap.get("appList") : new ArrayList<WorkItem>(), stringListHashMap.get("applistoperate") == null ?  null : (Integer)stringListHashMap.get("applistoperate"), module.getSourceType());
                        getView().showPsiItems(AuthorityManager.getInstance().hasAuthority("M_PSI"), stringListHashMap.get("psiInit") instanceof Boolean ? (Boolean) stringListHashMap.get("psiInit") : false, String.valueOf(stringListHashMap.get("psiFreshUrl")),
                                stringListHashMap.get("psiList") instanceof List ? (List<WorkItem>) stringListHashMap.get("psiList") : new ArrayList<WorkItem>(), stringListHashMap.get("isShowExpand") instanceof Boolean ? (Boolean) stringListHashMap.get("isShowExpand") : false, stringListHashMap.get("isPsiExpand") instanceof Boolean ? (Boolean) stringListHashMap.get("isPsiExpand") : false, 4);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Falls back by screen class: large screens get 5 cached items, small and
                        // default screens get 4.
                        int limit = 0;
                        List<WorkItem> appItems = null;
                        if (DeviceUtil.isSmallScreen()) {
                            appItems = WorkItemCache.getInstance().getSmallScreenItems();
                            limit = 4;
                        } else if (DeviceUtil.isLargeScreen()) {
                            appItems = WorkItemCache.getInstance().getLargeScreenItems();
                            limit = 5;
                        } else {
                            appItems = WorkItemCache.getInstance().getDefaultItems();
                            limit = 4;
                        }
                        getView().showWorkItems(appItems, null, limit);

                        // Without saved settings, PSI counts as not initialised and the URL is
                        // empty.
                        AppInfoResponse response = ModuleSettingsRepo.instance().loadLocal();
                        boolean psiInit = response != null ? response.isPSIInit() : false;
                        String psiFreshUrl = response != null ? response.getPsiFreshUrl() : "";
                        // This handler runs on the main thread, so blockingFirst waits there for
                        // the io read of the preference.
                        final boolean isPsiExpanded = isPsiExpanded().blockingFirst();
                        final List<WorkItem> psiItems = buildPsiList(isPsiExpanded);
                        // Uses the cached PSI count, since workItems may be null on this path.
                        final boolean isShowExpand = WorkItemCache.getInstance().getPsiItems().size() > 4;
                        getView().showPsiItems(AuthorityManager.getInstance().hasAuthority("M_PSI"), psiInit, psiFreshUrl, psiItems, isShowExpand, isPsiExpanded, 4);
                    }
                });

        loadDataReport();
        loadAuthState();
    }

    public void loadDataReport() {
        // Atomic holders let the map step pass the two flags to the subscriber lambda, which can
        // only capture effectively final locals.
        AtomicBoolean isExpanded = new AtomicBoolean();
        AtomicBoolean isShowExpand = new AtomicBoolean();
        DataReportManager.getInstance().getDataReportItems().map(dataReportComponents -> {
            dataReportItems = new ArrayList<>();
            dataReportItems.clear();
            dataReportItems.addAll(dataReportComponents);
            // Blocks whichever thread runs the map until the stored expand flag is read (default
            // true).
            isExpanded.set(isDataReportExpanded().blockingFirst());
            List<DataReportItem> items = buildDataReportList(isExpanded.get());
            isShowExpand.set(dataReportItems.size() > 4);

            return items;
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(dataReportComponents -> {
                getView().showDataReportItems(dataReportComponents, isShowExpand.get(), isExpanded.get(), 4);
                }, ThrowableExtension::printStackTrace);
    }

    public void loadAuthState() {
        // With NPS disabled, nothing is requested and the view gets no NPS entries.
        if (!NpsManager.getInstance().isEnabled()) {
            return;
        }
        NpsManager.getInstance().getAuthStates().observeOn(AndroidSchedulers.mainThread()).subscribe(WorkListConsumer.create(getView()), ThrowableExtension::printStackTrace);
    }

    /**
     * Reads the flag, stores its inverse and emits the new value on the main thread. With the
     * default true, the first toggle stores and emits false. apply() persists asynchronously.
     */
    public Observable<Boolean> togglePsiExpand() {
        return Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            final boolean isExpand = this.isPsiExpanded().blockingFirst();
            PreferenceHelper.getPreferences().edit().putBoolean("isPsiExpand", !isExpand).apply();
            emitter.onNext(!isExpand);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Boolean> isPsiExpanded() {
        return Observable.create((ObservableOnSubscribe<Boolean>) emitter -> emitter.onNext(PreferenceHelper.getPreferences().getBoolean("isPsiExpand", true)))
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.io());
    }

    public List<WorkItem> buildPsiList(boolean isExpand) {
        // Shows at most 4 PSI items unless expanded.
        return limitList(workItems == null ? WorkItemCache.getInstance().getPsiItems() : workItems, 4, 1, isExpand);
    }

    public Observable<Boolean> toggleDataReportExpand() {
        return Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            final boolean isExpand = this.isDataReportExpanded().blockingFirst();
            PreferenceHelper.getPreferences().edit().putBoolean("isDataReportExpand", !isExpand).apply();
            emitter.onNext(!isExpand);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Boolean> isDataReportExpanded() {
        return Observable.create((ObservableOnSubscribe<Boolean>) emitter -> emitter.onNext(PreferenceHelper.getPreferences().getBoolean("isDataReportExpand", true)))
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.io());
    }

    public List<DataReportItem> buildDataReportList(boolean isExpand) {
        // Relies on loadDataReport having filled dataReportItems.
        return limitList(dataReportItems, 4, 1, isExpand);
    }

    /**
     * Same read, invert and store pattern as the PSI toggle, kept under its own preference key.
     */
    public Observable<Boolean> toggleAppListExpand() {
        return Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            final boolean isExpand = this.isAppListExpanded().blockingFirst();
            PreferenceHelper.getPreferences().edit().putBoolean("isAppListExpand", !isExpand).apply();
            emitter.onNext(!isExpand);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Boolean> isAppListExpanded() {
        return Observable.create((ObservableOnSubscribe<Boolean>) emitter -> emitter.onNext(PreferenceHelper.getPreferences().getBoolean("isAppListExpand", true)))
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.io());
    }

    // keeps only the first column * row items unless expanded
    public <T> List<T> limitList(List<T> originalList, int column, int row, boolean isExpand) {
        // Always returns a new list, so later changes to it leave originalList unchanged. For
        // example, 7 items with column 4 and row 1 give the first 4 when collapsed, all 7 when
        // expanded, and 3 items give all 3 either way.
        List<T> list = new ArrayList<>();
        if (isExpand) {
            list.addAll(originalList);
        } else {
            list.addAll(originalList.subList(0, Math.min(column * row, originalList.size())));
        }
        return list;
    }
}
