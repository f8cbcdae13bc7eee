/*
 * A variant of CustomerSelectActivity that loads and searches customers through
 * CustomerRepository.searchCustomers and keeps each customer's level name on the ProjectItem. It
 * holds its own repository and page counter, pageIndex2, separate from the superclass's private
 * ones, and all three load paths build items with parseCode. loadFirstPage and loadNextPage
 * convert whatever the callback has added by the time searchCustomers returns. onSearch runs its
 * request on the cached pool and updates the list from the UI thread, while start passes
 * preselected customers under "selected_customers", which the superclass reads in onCreate.
 */
package com.talnodex.deprecated._customernew.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.talnodex.base.ThreadPools;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.customer.data.entity.Customer;
import com.talnodex.customer.data.source.CustomerRepository;
import com.talnodex.dao.SearchInfo;
import com.talnodex.entity.ItemModel;
import com.talnodex.log.Logger;
import com.talnodex.util.CollectionUtils;
import com.talnodex.work.entity.ProjectItem;

import java.util.ArrayList;
import java.util.List;

public class CustomerSelectFromNetActivity extends CustomerSelectActivity {

    private static final String TAG = CustomerSelectFromNetActivity.class.getSimpleName();
    /**
     * Used by every load path here; it is set in onCreate before super.onCreate.
     */
    private CustomerRepository customerSource;
    /**
     * 1-based page number of the search; it is reset by loadFirstPage and onSearch and advanced by
     * loadNextPage.
     */
    private int pageIndex2 = 1;

    public static void start(Activity srcActivity, ArrayList<ItemModel> selectedList, int
            requestCode) {
        Intent intent = new Intent();
        intent.setClass(srcActivity, CustomerSelectFromNetActivity.class);
        intent.putParcelableArrayListExtra("selected_customers", selectedList);
        srcActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the superclass setup finds it if it calls a load method.
        customerSource = new CustomerRepository();
        super.onCreate(savedInstanceState);
    }

    @Override
    public List<ProjectItem> loadFirstPage(int pageSize) {
        final List<ProjectItem> itemList = new ArrayList<>();

        pageIndex2 = 1;

        final List<SearchInfo> list = new ArrayList<>();
        // The keyword comes from getSearchKeyword rather than from the superclass's keyword field.
        customerSource.searchCustomers(pageIndex2, pageSize, this.getSearchKeyword(), new DataCallback<List<Customer>>() {
            @Override
            public void onSuccess(List<Customer> value) {
                // A null or empty reply leaves the list empty.
                if (!CollectionUtils.isEmpty(value)) {
                    for (Customer customer : value) {
                        SearchInfo searchInfo = new SearchInfo();
                        searchInfo.setName(customer.getName());
                        searchInfo.setCode(customer.getCode());
                        searchInfo.setLevelName(customer.getLevelName());
                        list.add(searchInfo);
                    }
                }
            }

            @Override
            public void onFailure(int errCode, String message) {
                // A failure on the first page is only logged, so the user sees an empty list and
                // no message.
                Logger.error(TAG, message);
            }
        });

        for (SearchInfo searchInfo : list) {
            ProjectItem projectItem = new ProjectItem();
            // A null, literal "null" or non-numeric code becomes id 0.
            projectItem.setProjectId(parseCode(searchInfo.getCode()));
            projectItem.setProjectName(searchInfo.getName());
            projectItem.setLevelName(searchInfo.getLevelName());
            itemList.add(projectItem);
        }

        return itemList;
    }

    @Override
    public List<ProjectItem> loadNextPage(int pageSize) {
        final List<ProjectItem> itemList = new ArrayList<>();

        // Advanced before the request; onFailure undoes it, so the next call retries the same
        // page.
        pageIndex2++;

        final List<SearchInfo> list = new ArrayList<>();

        customerSource.searchCustomers(pageIndex2, pageSize, this.getSearchKeyword(), new DataCallback<List<Customer>>() {
            @Override
            public void onSuccess(List<Customer> value) {
                if (!CollectionUtils.isEmpty(value)) {
                    for (Customer customer : value) {
                        SearchInfo searchInfo = new SearchInfo();
                        searchInfo.setName(customer.getName());
                        searchInfo.setCode(customer.getCode());
                        searchInfo.setLevelName(customer.getLevelName());
                        list.add(searchInfo);
                    }
                }
            }

            @Override
            public void onFailure(int errCode, final String message) {
                Logger.error(TAG, message);
                // The server message is shown on the UI thread as well as logged.
                pageIndex2--;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(CustomerSelectFromNetActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        for (SearchInfo searchInfo : list) {
            ProjectItem projectItem = new ProjectItem();
            // A null or non-numeric code becomes id 0, as on the first page.
            projectItem.setProjectId(parseCode(searchInfo.getCode()));
            projectItem.setProjectName(searchInfo.getName());
            projectItem.setLevelName(searchInfo.getLevelName());
            itemList.add(projectItem);
        }
        return itemList;
    }

    @Override
    public void onSearch(final String keyword) {
        // The reset happens on the calling thread, before the background request reads pageIndex2.
        pageIndex2 = 1;
        final List<SearchInfo> results = new ArrayList<>();
        // The request leaves the calling thread, and the list only changes later, inside
        // runOnUiThread.
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                // Page size is fixed at 20 here, whatever size the load methods receive.
                customerSource.searchCustomers(pageIndex2, 20, keyword, new DataCallback<List<Customer>>() {
                    @Override
                    public void onSuccess(List<Customer> value) {
                        // A null reply changes nothing on screen; an empty one shows emptyView.
                        if (null != value) {
                            //convert to search info
                            for (Customer customer : value) {
                                SearchInfo info = new SearchInfo();
                                info.setName(customer.getName());
                                info.setCode(customer.getCode());
                                info.setLevelName(customer.getLevelName());
                                results.add(info);
                            }

                            final List<ProjectItem> itemList = new ArrayList<>();

                            for (SearchInfo searchInfo : results) {
                                ProjectItem projectItem = new ProjectItem();
                                projectItem.setProjectId(parseCode(searchInfo.getCode()));
                                projectItem.setProjectName(searchInfo.getName());
                                projectItem.setLevelName(searchInfo.getLevelName());
                                itemList.add(projectItem);
                            }

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listAdapter.setItems(itemList);
                                    if (itemList.size() == 0) {
                                        listContainer.setVisibility(View.GONE);
                                        emptyView.setVisibility(View.VISIBLE);
                                    } else {
                                        listContainer.setVisibility(View.VISIBLE);
                                        emptyView.setVisibility(View.GONE);
                                    }
                                    // Load more stays enabled only when this search returned at
                                    // least one customer.
                                    updateLoadMore(CollectionUtils.isNotEmpty(results));
                                }
                            });
                        }

                    }

                    @Override
                    public void onFailure(int errCode, String message) {
                        // A failed search is only logged, so the previous list stays.
                        Logger.error(TAG, message);
                    }
                });
            }
        });

    }

    /**
     * Maps a customer code to a numeric id: null, "null" and non-numeric text give 0, e.g. "123"
     * gives 123 and "abc" gives 0.
     */
    private static long parseCode(String code) {
        if (null == code || TextUtils.equals(code, "null")) {
            return 0L;
        }
        try {
            return Long.parseLong(code);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
