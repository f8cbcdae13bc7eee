/*
 * Picks the employee data source at call time. Loads go to the network-backed source while a
 * network is available and to the cache-backed source otherwise. Submissions always go to the
 * network-backed source. Instances come only from create, which builds both sources on the
 * application context.
 */
package com.talnodex.schedule.data.source;

import android.content.Context;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.callback.Refreshable;
import com.talnodex.lib.common.utils.NetworkUtils;
import com.talnodex.schedule.entity.Employee;

import java.util.List;

public class EmployeeDataSourceProxy implements EmployeeDataSource {

    private final EmployeeDataSource onlineSource;
    private final EmployeeDataSource offlineSource;
    private boolean onlineSourceActive;

    /**
     * Both sources get the application context, so the proxy holds no reference to an Activity.
     */
    public static EmployeeDataSourceProxy create() {
        Context context = SOSApplication.getAppContext().getApplicationContext();
        OnlineEmployeeDataSource onlineEmployeeDataSource = new OnlineEmployeeDataSource(context);
        OfflineEmployeeDataSource offlineEmployeeDataSource = new OfflineEmployeeDataSource(context);
        return new EmployeeDataSourceProxy(onlineEmployeeDataSource, offlineEmployeeDataSource);
    }

    private EmployeeDataSourceProxy(EmployeeDataSource onlineSource, EmployeeDataSource offlineSource) {
        this.onlineSource = onlineSource;
        this.offlineSource = offlineSource;
        this.onlineSourceActive = false;
    }

    @Override
    public void loadEmployees(DataCallback<List<Employee>> callback) {
        // Network availability is checked again on every load rather than once at creation, so the
        // choice follows the device's current connectivity.
        if (NetworkUtils.isNetworkAvailable(SOSApplication.getAppContext())) {
            onlineSource.loadEmployees(callback);
        } else {
            offlineSource.loadEmployees(callback);
        }
    }

    @Override
    public void submitEmployeeCodes(List<String> employeeCodes, Refreshable refreshable) {
        // There is no offline path for submissions. When the device is offline, the online source
        // reports the failure through the refreshable.
        onlineSource.submitEmployeeCodes(employeeCodes, refreshable);
    }

}
