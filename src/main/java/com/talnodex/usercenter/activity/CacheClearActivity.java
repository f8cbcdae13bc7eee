/*
 * Acts as the passive view for CacheClearPresenter: onCreate wires the clear button to clearCache
 * and starts the first size calculation, and the presenter then drives the screen through the
 * CacheView methods. The helpers visible and text wrap each view change in runOnUiThread, and a
 * successful clear asks the presenter to refreshView so the new sizes are shown.
 */
package com.talnodex.usercenter.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.mgm.R;
import com.talnodex.usercenter.presenter.CacheClearPresenter;
import com.talnodex.usercenter.view.CacheView;
import com.talnodex.widget.PieChartView;

import java.util.List;

/**
 * 清除缓存 from the settings: how the storage splits between the photo cache, other data and free space, and
 * clearing the photo cache. The presenter may call from its worker thread, so each change runs on the main one.
 */
public class CacheClearActivity extends UserTrackActivity implements CacheView {
    private CacheClearPresenter presenter;
    private PieChartView pieChart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cache_clear);
        ((TitleBarView) findViewById(R.id.title_bar)).setTitle(getString(R.string.cache_clear_title));
        pieChart = (PieChartView) findViewById(R.id.pie_chart);
        // The click listener reads the presenter field only when tapped, and startCalculation
        // below needs it, so it is created here first.
        presenter = new CacheClearPresenter(this);
        findViewById(R.id.bt_clear).setOnClickListener(v -> presenter.clearCache());
        presenter.startCalculation();
    }

    private void visible(int id, boolean shown) {
        // GONE rather than INVISIBLE, so a hidden view also gives up its space in the layout.
        runOnUiThread(() -> findViewById(id).setVisibility(shown ? View.VISIBLE : View.GONE));
    }

    private void text(int id, String text) {
        runOnUiThread(() -> ((TextView) findViewById(id)).setText(text));
    }

    @Override
    public void refresh() {
        // A refresh runs the whole calculation again rather than reusing earlier figures.
        presenter.startCalculation();
    }

    @Override
    public void showCalculating() {
        visible(R.id.tv_calculating, true);
    }

    @Override
    public void hideCalculating() {
        visible(R.id.tv_calculating, false);
    }

    @Override
    public void showPieChart() {
        visible(R.id.pie_chart, true);
    }

    @Override
    public void hidePieChart() {
        visible(R.id.pie_chart, false);
    }

    @Override
    public void showLoading() {
        visible(R.id.progress, true);
    }

    @Override
    public void hideLoading() {
        visible(R.id.progress, false);
    }

    @Override
    public void showSizeInfo() {
        visible(R.id.ll_size_info, true);
    }

    @Override
    public void setClearEnabled(boolean enabled) {
        runOnUiThread(() -> findViewById(R.id.bt_clear).setEnabled(enabled));
    }

    @Override
    public void setCachePercent(String percent) {
        // The presenter passes the number alone and the percent sign is added here, so "37" shows
        // as "37%".
        text(R.id.tv_cache_percent, percent + "%");
    }

    @Override
    public void setPieSlices(List<PieChartView.PieSlice> slices) {
        runOnUiThread(() -> pieChart.setPieSlices(slices));
    }

    @Override
    public void setCacheSize(String size) {
        text(R.id.tv_cache_size, size);
    }

    @Override
    public void setOtherSize(String size) {
        text(R.id.tv_other_size, size);
    }

    @Override
    public void setFreeSize(String size) {
        text(R.id.tv_free_size, size);
    }

    @Override
    public void onClearSucceeded() {
        Toast.makeText(this, R.string.cache_clear_done, Toast.LENGTH_SHORT).show();
        // After the success toast the presenter refreshes the view so the sizes reflect the
        // cleared cache.
        presenter.refreshView();
    }

    @Override
    public void onClearFailed() {
        // A failed clear only shows a toast; the displayed sizes stay as they were.
        Toast.makeText(this, R.string.cache_clear_nothing, Toast.LENGTH_SHORT).show();
    }
}
