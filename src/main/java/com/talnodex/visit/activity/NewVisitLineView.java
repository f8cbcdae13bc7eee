package com.talnodex.visit.activity;

/**
 * View of {@link com.talnodex.visit.presenter.NewVisitLinePresenter}: the screen that creates or
 * modifies a visit route.
 */
public interface NewVisitLineView {
    void showLoading();

    void hideLoading();

    void showMessage(String message);

    /**
     * @param routeId the route's id when the server gives one (modify), else null
     */
    void onRouteSaved(String routeId);

    void finish();
}
