/*
 * Base of the data behind a search page: a subclass supplies search and a history key. Every
 * history call goes to SearchHistoryStore under that key, so sources with different keys keep
 * separate histories. getTotalCount returns whatever the last search stored, and 0 until an
 * implementation sets it.
 */
package com.talnodex.fromcrm.data;

import com.talnodex.fromcrm.support.SearchHistoryStore;

import java.util.List;

/**
 * 搜索页的数据: 按关键字分页搜索(阻塞调用), 搜索历史按 {@link #getHistoryKey()} 分开保存
 */
public abstract class CRMDataSource<T> {
    private int totalCount;

    /**
     * 第 pageIndex 页(从 1 开始)的结果; 实现需用 {@link #setTotalCount(int)} 记下结果总数
     */
    public abstract List<T> search(String keyword, int pageIndex);

    protected abstract String getHistoryKey();

    public int getTotalCount() {
        return totalCount;
    }

    protected void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<String> getHistory() {
        return SearchHistoryStore.getHistory(getHistoryKey());
    }

    public void addHistory(String word) {
        SearchHistoryStore.addHistory(getHistoryKey(), word);
    }

    public void clearHistory() {
        SearchHistoryStore.clearHistory(getHistoryKey());
    }
}
