/*
 * Loads one in/out record for the detail screen through NetworkAwareRecordDataSource and starts
 * printing once it has loaded. loadDetail stores the fetched bean in detail on the main thread,
 * and print does nothing until that has happened. The print target comes from the type and id
 * given at construction, not from the map passed to loadDetail.
 */
package com.talnodex.purchase_sale_stock.warehouse_manage.in_out_storage.presenter;

import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.config.AppConfig;
import com.talnodex.print.PrintContentActivity;
import com.talnodex.purchase_sale_stock.warehouse_manage.entity.RecordDetailBean;
import com.talnodex.purchase_sale_stock.warehouse_manage.in_out_storage.contract.InOutContract;
import com.talnodex.purchase_sale_stock.warehouse_manage.in_out_storage.data.repository.NetworkAwareRecordDataSource;

import java.util.Map;

public class RecordDetailPresenter extends BasePresenter<InOutContract.DetailView<RecordDetailBean>> implements InOutContract.DetailPresenter {
    private final NetworkAwareRecordDataSource repository;
    /**
     * Stays null until the first successful load, and print uses that as its ready check.
     */
    public RecordDetailBean detail;
    private final int type;
    private long id;

    public RecordDetailPresenter(InOutContract.DetailView view, int type, long id) {
        attach(view);
        this.repository = NetworkAwareRecordDataSource.create();
        this.type = type;
        this.id = id;
    }


    @Override
    public void loadDetail(Map<String, Object> map) {
        getView().showProgress();
        repository.queryRecordDetail(map, new DataCallback<RecordDetailBean>() {
            @Override
            public void onSuccess(final RecordDetailBean detail) {
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        getView().showData(detail);
                        getView().hideProgress();
                        // Stored after the view has been updated, and both steps run on the main
                        // thread.
                        RecordDetailPresenter.this.detail = detail;
                    }
                });
            }

            @Override
            public void onFailure(int code, final String message) {
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        getView().hideProgress();
                        getView().showError(message);
                    }
                });
            }

        });
    }

    @Override
    public void print() {
        if(detail == null) {
            return;
        }
        // Type 1 prints by id. Other types print from getPrintContentUrl, and its flag is false on
        // this branch because type is not 1.
        if (type == 1) {
            PrintContentActivity.startWithId(getActivity(), String.valueOf(id));
        } else {
            PrintContentActivity.startWithUrl(getActivity(), AppConfig.getPrintContentUrl(type == 1, id));
        }
    }
}
