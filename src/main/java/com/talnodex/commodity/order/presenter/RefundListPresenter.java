/*
 * Presents the refunds linked to one order as a paged list. The constructor fixes a RefundFilter
 * for that order and wraps OrderRepository.loadRefunds in a DataLoader, so DataListPresenter asks
 * for pages and gets them back as DataItem lists. bindList must run before refresh has a list view
 * to fill, since it connects the list view and DataListPresenter to each other.
 */
package com.talnodex.commodity.order.presenter;

import com.talnodex.StringResources;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.custom.list.DataListContract;
import com.talnodex.common.page.data.custom.list.DataListPresenter;
import com.talnodex.common.page.data.custom.list.DataLoader;
import com.talnodex.commodity.order.view.RefundListContract;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.data.repository.OrderRepository;
import com.talnodex.purchase_sale_stock.order.data.entity.Order;
import com.talnodex.purchase_sale_stock.order.data.entity.RefundFilter;
import com.talnodex.purchase_sale_stock.order.data.enums.RefundSort;
import com.talnodex.purchase_sale_stock.order.data.enums.RefundType;
import com.talnodex.util.CollectionUtils;

import java.util.List;

public class RefundListPresenter extends BasePresenter<RefundListContract.View> implements RefundListContract.Presenter {
    private final String orderId;
    /**
     * Set up once in the constructor and read by every page load; it is never changed afterwards.
     */
    private RefundFilter filter;
    private final OrderRepository repository;
    private final DataListPresenter listProvider;

    public RefundListPresenter(RefundListContract.View view, String orderId) {
        attach(view);
        this.orderId = orderId;
        // The filter covers all refund types, sorts by time and keeps only refunds linked to
        // orderId.
        filter = new RefundFilter();
        filter.setType(RefundType.ALL);
        filter.setSort(RefundSort.TIME);
        filter.setAssociateOrderId(orderId);

        repository = OrderRepository.getInstance();
        // Each page request is translated into a repository call with the shared filter, and the
        // result is converted before it reaches the list.
        listProvider = new DataListPresenter(new DataLoader() {
            @Override
            public void loadPage(int page, int pageSize, final DataCallback<List<DataItem>> callback) {
                repository.loadRefunds(filter, page, pageSize, new DataCallback<List<Order>>() {
                    @Override
                    public void onSuccess(List<Order> list) {
                        List<DataItem> dataItems = CollectionUtils.convert(list, new CollectionUtils.Converter<Order, DataItem>() {
                            @Override
                            public DataItem convert(int index, Order order) {
                                // calculateParams runs on every order before wrapping, so the list
                                // cells receive orders whose derived values are already filled in.
                                order.calculateParams();
                                // The code and order number become the item's first two fields;
                                // the Order itself rides along as the payload.
                                DataItem item = new DataItem(order.getCode(), order.getOrderNO(), order);
                                return item;
                            }
                        });

                        callback.onSuccess(dataItems);
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        // Errors go to the list callback unchanged, so the list decides how to
                        // show them.
                        callback.onError(errorCode, errorMsg);
                    }
                });
            }
        });
    }

    @Override
    public void setTitle() {
        getView().showTitle(StringResources.getString(R.string.guanliantuidan));
    }

    @Override
    public void bindList(DataListContract.View2 view2) {
        // Both directions are set: the list presenter gets view2, and view2 gets the list
        // presenter to drive paging.
        listProvider.attachView(view2);
        view2.setPresenter(listProvider);
    }

    @Override
    public void refresh() {
        // Reloads through the same DataLoader, so the filter set in the constructor applies again.
        listProvider.reload();
    }
}
