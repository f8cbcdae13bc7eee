package com.talnodex.account.data;

import com.talnodex.visit.entity.VisitCustomer2;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

/**
 * The visits kept on the device for the account pages.
 */
public interface LocalAccountSource {

    Single<List<VisitCustomer2>> loadVisits();

    Completable saveVisits(List<VisitCustomer2> visits);
}
