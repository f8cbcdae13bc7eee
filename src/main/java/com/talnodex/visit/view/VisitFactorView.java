package com.talnodex.visit.view;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * View of {@link com.talnodex.visit.presenter.VisitFactorPresenter}: the factors of a visit
 * template.
 */
public interface VisitFactorView {
    void showLoading();

    void hideLoading();

    void showFactors(List<JsonObject> factors);
}
