// Stand-in for SmartRefreshLayout 1.0.5 (com.scwang.smartrefresh.layout, served by no registry): a load-more footer.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {
    boolean setNoMoreData(boolean noMoreData);
}
