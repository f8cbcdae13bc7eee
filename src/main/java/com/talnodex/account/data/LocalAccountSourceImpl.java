/*
 * Adapts the callback-based VisitRepository to RxJava by running its load and save calls inside
 * fromCallable and fromAction. loadVisits returns whatever the holder contains once
 * loadVisitCustomers returns. A result therefore reaches the subscriber only if onSuccess has
 * already run on the calling thread. Likewise, an onFailure exception becomes an onError only when
 * it is thrown on that thread during the repository call.
 */
package com.talnodex.account.data;

import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.callback.Refreshable;
import com.talnodex.lib.common.util.ValueHolder;
import com.talnodex.visit.entity.VisitCustomer2;
import com.talnodex.visit.http.VisitRepository;

import io.reactivex.Completable;
import io.reactivex.functions.Action;
import io.reactivex.Single;

import java.util.List;
import java.util.concurrent.Callable;

public class LocalAccountSourceImpl implements LocalAccountSource {
    /**
     * One VisitRepository per instance, shared by loads and saves.
     */
    private final VisitRepository visitStore = new VisitRepository();

    @Override
    public Single<List<VisitCustomer2>> loadVisits() {
        return Single.fromCallable(new Callable<List<VisitCustomer2>>() {
            @Override
            public List<VisitCustomer2> call() throws Exception {
                // Carries the callback's result out so the callable can return it
                final ValueHolder<List<VisitCustomer2>> result = new ValueHolder<List<VisitCustomer2>>();
                visitStore.loadVisitCustomers(new DataCallback<List<VisitCustomer2>>() {
                    @Override
                    public void onSuccess(List<VisitCustomer2> customerList) {
                        result.set(customerList);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // The throw reaches the Single only if this callback runs before
                        // loadVisitCustomers returns, on the same thread.
                        throw new RuntimeException(message);
                    }
                });
                return result.get();
            }
        });
    }

    @Override
    public Completable saveVisits(final List<VisitCustomer2> visits) {
        return Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                // The save completes when saveVisitCustomers returns; refresh has nothing to do
                // because success needs no value.
                visitStore.saveVisitCustomers(visits, new Refreshable() {
                    @Override
                    public void refresh() {
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // As in loadVisits, this becomes onError only if it is thrown
                        // synchronously inside saveVisitCustomers.
                        throw new RuntimeException(message);
                    }
                });
            }
        });
    }
}
