/*
 * Base for pages that walk an area tree one level at a time. A subclass builds the request for the
 * children of the last entry in path, or the top level when path is empty, and passes it to
 * requestChildren. requestChildren posts the request to area/children.do and replaces areas with
 * the reply on the main thread. path and areas are shared state read by the subclass and its
 * adapter. Back pops one level and reloads, and leaves the page only when path is empty.
 */
package com.talnodex.basechoose.ui;

import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.basechoose.entity.Area;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.lib.http.client.HttpClients;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 逐级进入下级地区的选择页(地区选择、地址选择): path 是进入的上级, areas 是当前一级(由 area/children.do
 * 取得); 返回键先回到上一级。
 */
public abstract class AreaTreeActivity extends UserTrackActivity {
    protected final List<Area> path = new ArrayList<>();
    protected final List<Area> areas = new ArrayList<>();
    /**
     * Set by the subclass before the first reply arrives, because a successful reply calls
     * notifyDataSetChanged on it.
     */
    protected BaseAdapter adapter;

    /**
     * 取 path 末级(无则顶级)的下级地区
     */
    protected abstract void loadChildren();

    /**
     * 取到的下级已放入 areas, 列表刷新之前调用
     */
    protected void onAreasLoaded() {
    }

    protected void requestChildren(RequestParamBuilder builder) {
        HttpClients.getAsyncClient().post(this, AppConfig.getBaseUrl() + "area/children.do", builder.build(),
                new RemoteResultHandler<List<Area>>() {
                    @Override
                    protected void onSuccess(RemoteResult<List<Area>> result, String rawJsonResponse) {
                        // the async client calls back on its pool thread: the list the adapter shows changes on the main thread
                        runOnUiThread(() -> {
                            // A reply that arrives while the page is finishing is dropped, so a
                            // closing page shows no toast and refreshes no list.
                            if (isFinishing()) {
                                return;
                            }
                            // areas is cleared even when the reply is unsuccessful, so the level
                            // then shows as empty instead of keeping the entries of the level left
                            // behind.
                            areas.clear();
                            if (result != null && result.isSuccess() && result.getData() != null) {
                                areas.addAll(result.getData());
                            } else if (result != null && !TextUtils.isEmpty(result.getDesc())) {
                                ToastUtils.showText(AreaTreeActivity.this, result.getDesc());
                            }
                            // Runs before the adapter refresh, so whatever a subclass changes in
                            // areas is what gets drawn.
                            onAreasLoaded();
                            adapter.notifyDataSetChanged();
                        });
                    }

                    @Override
                    protected void onFailure(int statusCode, boolean connectTimeout, String rawJsonResponse) {
                        runOnUiThread(() -> {
                            if (!isFinishing()) {
                                ToastUtils.showText(AreaTreeActivity.this, StringResources.getString(R.string.net_error));
                            }
                        });
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Example: path [province, city] pops city, and loadChildren lists the province's cities
        // again; with an empty path, back closes the page.
        if (path.isEmpty()) {
            super.onBackPressed();
        } else {
            path.remove(path.size() - 1);
            loadChildren();
        }
    }
}
