package com.talnodex.visit.contract;

import com.talnodex.visit.entity.VisitCustomer2;

import java.util.List;

/**
 * The customers chosen for a visit route, as a list to look over, thin out and hand in
 * ({@link com.talnodex.visit.presenter.VisitListPresenter}).
 */
public interface VisitListContract {

    interface ListPresenter {
        void submitList();

        void loadList();

        void removeItem(VisitCustomer2 customer);
    }

    interface ListView {
        void showList(List<VisitCustomer2> customers);

        void onItemRemoved(VisitCustomer2 customer);

        void onSubmitSuccess();

        void showError(String message);
    }
}
