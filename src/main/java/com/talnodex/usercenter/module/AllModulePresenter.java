/*
 * Keeps the server's module settings and the list of modules derived from them, and drives the
 * page through AllModuleContract.View. load fetches the settings and applies
 * WorkItemMapper.workspaceFilter; on the main thread it then stores the response and calls
 * rebuild. moveUp swaps two entries inside that same response list and rebuilds, and save sends
 * the whole response back. attach must come before load and save, and detach disposes running
 * requests so their results are dropped.
 */
package com.talnodex.usercenter.module;

import com.talnodex.usercenter.module.entity.AppInfo;
import com.talnodex.usercenter.module.entity.AppInfoResponse;
import com.talnodex.usercenter.module.mapper.WorkItemMapper;
import com.talnodex.usercenter.module.repository.ModuleSettingsRepo;
import com.talnodex.work.entity.WorkItem;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads every module the user may use, in the order of the module settings, lets the user move
 * modules up (the first 12 are the ones the work page shows) and saves the new order.
 */
class AllModulePresenter {

    private final ModuleSettingsRepo repo;
    /**
     * Collects every request, so detach can cancel them together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private AllModuleContract.View view;
    /**
     * The last loaded response. moveUp edits its app list in place, and save sends this same
     * object.
     */
    private AppInfoResponse settings;
    /**
     * The modules shown, each with the settings entry it came from.
     */
    private final List<WorkItem> items = new ArrayList<>();
    /**
     * Runs parallel to items: infos.get(i) is the settings entry that produced items.get(i). This
     * lets moveUp reach the settings entry from a shown position.
     */
    private final List<AppInfo> infos = new ArrayList<>();

    AllModulePresenter(ModuleSettingsRepo repo) {
        this.repo = repo;
    }

    void attach(AllModuleContract.View view) {
        this.view = view;
    }

    void detach() {
        disposables.clear();
        view = null;
    }

    void load() {
        view.showLoading();
        // observeOn moves the callbacks to the main thread, where the view may be touched. The
        // null checks on view also cover a detached page.
        disposables.add(repo.load()
                .map(WorkItemMapper.workspaceFilter())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AppInfoResponse>() {
                    @Override
                    public void accept(AppInfoResponse response) {
                        settings = response;
                        rebuild();
                        if (view != null) {
                            view.hideLoading();
                            view.showModules(new ArrayList<>(items));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (view != null) {
                            view.hideLoading();
                            view.showMessage(throwable.getMessage());
                        }
                    }
                }));
    }

    /**
     * Keeps the modules the page can show; the others stay in the settings where they are.
     */
    private void rebuild() {
        items.clear();
        infos.clear();
        List<AppInfo> appInfo = settings == null ? null : settings.getAppInfo();
        if (appInfo == null) {
            return;
        }
        for (AppInfo info : appInfo) {
            // toWorkItem returns null for an entry the page cannot show. That entry is skipped
            // here but stays in the settings list.
            WorkItem item = WorkItemMapper.toWorkItem(info);
            if (item != null) {
                items.add(item);
                infos.add(info);
            }
        }
    }

    /**
     * Moves the module at position one place up; the first stays where it is.
     */
    void moveUp(int position) {
        if (position <= 0 || position >= items.size()) {
            return;
        }
        // The swap happens in the full settings list, not in items, so hidden entries between the
        // two shown modules keep their places. Example: settings [A, h, B] with h hidden shows [A,
        // B]. moveUp(1) swaps A and B at indexes 0 and 2, giving [B, h, A].
        AppInfo info = infos.get(position);
        AppInfo previous = infos.get(position - 1);
        List<AppInfo> appInfo = settings.getAppInfo();
        // Both entries are objects that rebuild took from this same list, so indexOf finds them.
        int index = appInfo.indexOf(info);
        int previousIndex = appInfo.indexOf(previous);
        appInfo.set(previousIndex, info);
        appInfo.set(index, previous);
        rebuild();
        // A copy is handed to the view, so the adapter never holds the presenter's own list.
        view.showModules(new ArrayList<>(items));
    }

    void save() {
        // Nothing can be saved before a load has succeeded.
        if (settings == null) {
            return;
        }
        view.showLoading();
        disposables.add(repo.save(settings)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action() {
                    @Override
                    public void run() {
                        if (view != null) {
                            view.hideLoading();
                            view.onSaved();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (view != null) {
                            view.hideLoading();
                            view.showMessage(throwable.getMessage());
                        }
                    }
                }));
    }
}
