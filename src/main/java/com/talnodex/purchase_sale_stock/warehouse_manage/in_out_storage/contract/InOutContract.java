/*
 * Callback contracts for the in/out storage screens. OperationView and the generic DetailView take
 * data, errors, success and progress changes from presenters. DetailPresenter lets the detail
 * screen ask for a load and a print.
 */
package com.talnodex.purchase_sale_stock.warehouse_manage.in_out_storage.contract;

import java.util.Map;

public interface InOutContract {
    interface OperationView{
        void showData(String data);

        void showError(String message);

        void showSuccess();

        void showProgress();

        void hideProgress();
    }

    interface DetailView<T>{
        void showData(T data);

        void showError(String message);

        void showSuccess();

        void showProgress();

        void hideProgress();
    }

    interface DetailPresenter{
        void loadDetail(Map<String, Object> map);
        void print();
    }
}
