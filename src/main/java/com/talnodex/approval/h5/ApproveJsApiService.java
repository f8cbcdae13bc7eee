/*
 * Hands the H5 container its approval JS API plugins: each getPlugins call builds a new list
 * holding a new operate plugin followed by a new similar-search plugin, so no plugin instance is
 * shared between calls.
 */
package com.talnodex.approval.h5;

import com.talnodex.api.h5.H5BasePlugin;
import com.talnodex.api.h5.H5PluginProvider;
import com.talnodex.approval.h5.jsapi.ApproveOperateJsApi;
import com.talnodex.approval.h5.jsapi.ApproveSimilarExamineJsApi;

import java.util.ArrayList;
import java.util.List;

public class ApproveJsApiService implements H5PluginProvider {
    @Override
    public List<H5BasePlugin> getPlugins() {
        List<H5BasePlugin> apis = new ArrayList<>();
        //操作
        ApproveOperateJsApi operateJsApi = new ApproveOperateJsApi();
        //审批相似查询
        ApproveSimilarExamineJsApi similarExamineJsApi = new ApproveSimilarExamineJsApi();

        apis.add(operateJsApi);
        apis.add(similarExamineJsApi);

        return apis;
    }
}
