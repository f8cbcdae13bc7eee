// Stand-in for SmartRefreshLayout 1.0.5 (com.scwang.smartrefresh.layout, served by no registry): told to refresh.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
