/*
 * Sends a by-name customer query through CustomerApi and turns each reply into one of three
 * SearchCallback outcomes: a non-empty list, an empty result, or an error message. A result code
 * of "0" means success. Any other code passes on the server's description, and a transport failure
 * sends a fixed localized string.
 */
package com.talnodex.customer.page.search_at_create;

import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.base.http.callback.ResponseCallback;
import com.talnodex.deprecated._customer.net.api.CustomerApi;
import com.talnodex.deprecated._customer.net.entity.CustomerBrief;
import com.talnodex.deprecated._customer.net.entity.CustomerNameRequest;
import com.talnodex.deprecated._customer.net.entity.CustomerNameResponse;
import com.talnodex.mgm.R;
import com.talnodex.util.CollectionUtils;

import java.util.List;

public class CustomerNameSearcher {

    /**
     * For each request that is actually sent, exactly one of these three methods is called.
     */
    public interface SearchCallback {
        void onResult(List<CustomerBrief> list);
        void onEmpty();
        void onError(String msg);
    }

    public void searchByName(final String name, final SearchCallback callback) {
        // An empty name or a null callback returns before any request is made, so no callback
        // method is ever called for that search.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        if (callback == null) {
            return;
        }

        CustomerNameRequest request = new CustomerNameRequest();
        request.setCustomerName(name);
        CustomerApi customerApi = new CustomerApi();

        customerApi.queryByName(request, new ResponseCallback<CustomerNameResponse>() {
            @Override
            public void onFailure(int errorCode, String message) {
                // The errorCode and message from the transport are dropped, and the user sees only
                // the fixed string resource.
                callback.onError(StringResources.getString(R.string.wangluolianjieshibai));
            }

            @Override
            public void onSuccess(int requestType, CustomerNameResponse data) {
                String result = data.getResult();
                // Comparing from the literal side sends a null result code down the error branch
                // instead of throwing.
                if (!"0".equals(result)) {
                    callback.onError(data.getDesc());

                } else {
                    List<CustomerBrief> customerBriefList = (List) data.getData();
                    // onResult therefore only ever receives a list that CollectionUtils does not
                    // report as empty.
                    if (CollectionUtils.isEmpty(customerBriefList)) {
                        callback.onEmpty();

                    } else {
                        callback.onResult(customerBriefList);
                    }
                }
            }
        });
    }
}
