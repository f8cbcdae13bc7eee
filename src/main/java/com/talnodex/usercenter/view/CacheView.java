package com.talnodex.usercenter.view;

import com.talnodex.widget.PieChartView;

import java.util.List;

/**
 * The clear-cache page as CacheClearPresenter drives it; the sizes may come from its worker thread.
 */
public interface CacheView {
    void refresh();

    void showCalculating();

    void hideCalculating();

    void showPieChart();

    void hidePieChart();

    void showLoading();

    void hideLoading();

    void showSizeInfo();

    void setClearEnabled(boolean enabled);

    void setCachePercent(String percent);

    void setPieSlices(List<PieChartView.PieSlice> slices);

    void setCacheSize(String size);

    void setOtherSize(String size);

    void setFreeSize(String size);

    void onClearSucceeded();

    void onClearFailed();
}
