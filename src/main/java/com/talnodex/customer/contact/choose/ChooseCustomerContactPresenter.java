/*
 * Loads a customer's or project's contacts off the main thread and delivers the outcome to the
 * view on the main thread. The constructor injects dataManager from the application component.
 * load then runs on the cached pool, uses that manager when it is set and otherwise
 * CustomerRepository, and both sources report through one callback.
 */
package com.talnodex.customer.contact.choose;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.customer.data.source.CustomerRepository;
import com.talnodex.deprecated._customer.model.CustomerContactDataManager;
import com.talnodex.deprecated._customer.model.entity.CustomerContactItem;

import java.util.List;

/**
 * 加载客户或项目的联系人. 注入的数据管理器为 null 时直接向服务端请求.
 */
public class ChooseCustomerContactPresenter extends BasePresenter<ChooseCustomerContactPresenter.View> {

    /**
     * Package-private so the members injector in this package can assign it; null sends load to
     * CustomerRepository.
     */
    CustomerContactDataManager dataManager;

    public interface View {
        void showContacts(List<CustomerContactItem> contacts);

        void showError(String message);
    }

    public ChooseCustomerContactPresenter(View view) {
        super(view);
        // Injection happens in the constructor, before any load call can read dataManager.
        SOSApplication.getInstance().getApplicationComponent().inject(this);
    }

    public void load(final String code, final boolean forProject) {
        final DataCallback<List<CustomerContactItem>> callback = new DataCallback<List<CustomerContactItem>>() {
            @Override
            public void onSuccess(final List<CustomerContactItem> data) {
                // Results are posted back because the callback may run on the worker thread; the
                // view is touched only while isViewAttached reports true, so a reply arriving
                // after detach is dropped.
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isViewAttached()) {
                            getView2().showContacts(data);
                        }
                    }
                });
            }

            @Override
            public void onFailure(int errCode, final String error) {
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isViewAttached()) {
                            // errCode is ignored; only the message reaches the view.
                            getView2().showError(error);
                        }
                    }
                });
            }
        };
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                // dataManager is read on the worker thread when the task runs, not when load is
                // called.
                if (dataManager != null) {
                    dataManager.loadContacts(code, forProject, callback);
                } else {
                    CustomerRepository.getInstance().loadContacts(code, forProject, callback);
                }
            }
        });
    }
}
