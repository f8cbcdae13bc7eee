/*
 * Serves the employee list from the local HTTP cache that the online source fills after a
 * successful load. It looks up the cache by the employee URL and an empty parameter set, and
 * reports a cache miss as the same network-failure error the online source uses.
 */
package com.talnodex.schedule.data.source;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.talnodex.StringResources;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.callback.Refreshable;
import com.talnodex.config.AppConfig;
import com.talnodex.http.cache.HttpCache;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.mgm.R;
import com.talnodex.schedule.entity.Employee;
import com.talnodex.schedule.entity.EmployeeListEntity;

import java.util.List;

public class OfflineEmployeeDataSource implements EmployeeDataSource {

    private final Context context;

    public OfflineEmployeeDataSource(Context context) {
        this.context = context;
    }

    @Override
    public void loadEmployees(final DataCallback<List<Employee>> callback) {
        // The parameters must match the empty set the online source builds when saving, or the
        // cache lookup would miss.
        final RequestParamBuilder requestParamBuilder = RequestParamBuilder.create();
        final HttpCache<EmployeeListEntity> cache = new HttpCache<>();

        EmployeeListEntity entity = cache.loadCache(AppConfig.getScheduleEmployeesUrl(), requestParamBuilder.build(), (
                new TypeToken<EmployeeListEntity>() {
                }).getType());
        if (entity != null) {
            callback.onSuccess(entity.getContents());
        } else {
            // A cache miss, for example before any successful online load, is reported with code
            // -256 and the same failure text the online source uses.
            callback.onFailure(-256, StringResources.getString(R.string.wangluolianjieshibai));
        }
    }

    @Override
    public void submitEmployeeCodes(List<String> employeeCodes, Refreshable refreshable) {

    }
}
