/*
 * Supplies the data for the chosen-order list by wiring a DataListPresenter to a DataListFragment.
 * bindFragment builds the presenter around a loader that turns the held order references into ids,
 * fetches those orders from OrderRepository and converts each into a DataItem. release then asks
 * the presenter to reload. The ArrayList passed to the constructor is kept by reference, so
 * changes the caller makes to it shape the next load. bindFragment must run before release,
 * because the presenter is created there.
 */
package com.talnodex.purchase_sale_stock.order.page.choose_order;

import com.talnodex.base.callback.DataCallback;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.custom.list.DataListFragment;
import com.talnodex.common.page.data.custom.list.DataListPresenter;
import com.talnodex.common.page.data.custom.list.DataLoader;
import com.talnodex.purchase_sale_stock.order.data.repository.OrderRepository;
import com.talnodex.purchase_sale_stock.order.data.entity.Order;
import com.talnodex.purchase_sale_stock.order.data.entity.OrderNoWithId;
import com.talnodex.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

class ChosenOrderDataHelper {
    /**
     * Null until bindFragment runs; release dereferences it.
     */
    private DataListPresenter         dataSource;
    private ArrayList<OrderNoWithId> orderNoList;

    public ChosenOrderDataHelper(ArrayList<OrderNoWithId> orderNoList) {
        this.orderNoList = orderNoList;
    }

    public void bindFragment(DataListFragment fragment) {
        final OrderRepository repository = OrderRepository.getInstance();
        dataSource = new DataListPresenter(new DataLoader() {
            @Override
            public void loadPage(final int offset, int pageSize, final DataCallback<List<DataItem>> callback) {
                // offset and pageSize are not used: each call rebuilds the id list from the
                // current contents of orderNoList and requests all of them, so an entry removed
                // from that list is left out of the next load.
                ArrayList<Long> idList = new ArrayList<>();
                for (OrderNoWithId orderNoWithId : orderNoList) {
                    idList.add(orderNoWithId.getOrderId());
                }

                repository.loadOrdersByIds(idList, new DataCallback<List<Order>>() {
                    @Override
                    public void onSuccess(List<Order> orders) {
                        List<DataItem> dataItems = CollectionUtils.convertList(orders, new CollectionUtils
                                        .Converter<Order, DataItem>() {
                                    @Override
                                    public DataItem convert(int index, Order order) {
                                        order.calculateParams();
                                        DataItem item = new DataItem(order.getCode(), order.getOrderNO(), order);
                                        return item;
                                    }
                                }
                        );

                        callback.onSuccess(dataItems);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        callback.onFailure(code, msg);
                    }
                });
            }


        });
        dataSource.attachView(fragment);
        fragment.setPresenter(dataSource);
    }

    public void release() {
        dataSource.reload();
    }

}
