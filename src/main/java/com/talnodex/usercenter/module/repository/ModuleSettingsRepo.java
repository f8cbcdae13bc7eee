/*
 * Joins a remote and a local settings source behind one interface. Writes go to the server first
 * and then to the local cache, and plain reads come from the server. loadAndCache stores what the
 * server returns before emitting it, and loadLocal reads the cache synchronously.
 */
package com.talnodex.usercenter.module.repository;

import android.support.annotation.NonNull;

import com.talnodex.usercenter.module.entity.AppInfoResponse;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public class ModuleSettingsRepo implements ModuleSettingsSource {
    private static class SingletonHolder {
        /**
         * The holder class is initialized only on the first instance() call, and JVM class
         * initialization lets only one instance be built even under concurrent calls.
         */
        private static final ModuleSettingsRepo INSTANCE = new ModuleSettingsRepo(new RemoteModuleSettings(), new LocalModuleSettings());
    }

    public static ModuleSettingsRepo instance() {
        return SingletonHolder.INSTANCE;
    }

    private ModuleSettingsSource remote;
    private ModuleSettingsSource local;

    public ModuleSettingsRepo(ModuleSettingsSource remoteSource, ModuleSettingsSource local) {
        this.remote = remoteSource;
        this.local = local;
    }

    @Override
    public Completable save(AppInfoResponse settings) {
        // andThen subscribes the local save only after the remote save completes, so a failed
        // server save leaves the cache untouched and the error reaches the subscriber.
        return remote.save(settings).andThen(local.save(settings));
    }

    @Override
    public Observable<AppInfoResponse> load() {
        return remote.load();
    }

    // Loads the settings from the server and stores them locally before emitting them.
    public Observable<AppInfoResponse> loadAndCache() {
        return remote.load()
                .flatMap(new Function<AppInfoResponse, ObservableSource<AppInfoResponse>>() {
                    @Override
                    public ObservableSource<AppInfoResponse> apply(@NonNull final AppInfoResponse settings) throws Exception {
                        // The settings are emitted only after the local write completes; if that
                        // write fails, the stream errors and nothing is emitted.
                        return local.save(settings).andThen(Observable.just(settings));
                    }
                });
    }

    public AppInfoResponse loadLocal() {
        // The cast needs the local source to be a LocalModuleSettings; a repo built through the
        // public constructor with another local source throws ClassCastException here.
        return ((LocalModuleSettings) local).loadCached();
    }
}
