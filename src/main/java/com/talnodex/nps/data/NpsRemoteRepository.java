/*
 * Wraps a blocking POST to the NPS list URL in an RxJava Single that runs on the io scheduler,
 * passing the parsed list or the error to the subscriber.
 */
package com.talnodex.nps.data;

import com.talnodex.config.AppConfig;
import com.talnodex.lib.okhttp.OkHttpUtils;
import com.talnodex.lib.okhttp.callback.sync.TCallback4Sync;
import com.talnodex.lib.okhttp.utils.SyncResponseParser;
import com.talnodex.nps.entity.ActivityEntity;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;

import java.util.List;

public class NpsRemoteRepository {

    public Single<List<ActivityEntity>> fetchNpsList() {
        // Single.create is cold, so every subscription sends a new request; an exception thrown
        // inside, such as from execute, reaches the subscriber as an error.
        return Single.create((SingleOnSubscribe<List<ActivityEntity>>) emitter -> {
            SyncResponseParser.handleResponse(OkHttpUtils.post()
                    .url(AppConfig.getNpsListUrl()).build().execute(), new TCallback4Sync<List<ActivityEntity>>() {
                @Override
                public void onResponse(List<ActivityEntity> tResponse) {
                    deliver(tResponse);
                }

                @Override
                public void onError(Exception e) {
                    emitter.onError(e);
                }

                public void deliver(List<ActivityEntity> t) {
                    emitter.onSuccess(t);
                }
            });
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }
}
