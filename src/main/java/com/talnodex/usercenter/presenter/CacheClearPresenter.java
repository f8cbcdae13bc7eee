/*
 * Measures the photo cache against device storage on a worker thread and pushes sizes, a cache
 * percentage and three pie slices (cache, other, free) to the CacheView. It can also delete the
 * cache files and report the outcome. startCalculation puts the view into a busy state, and the
 * thread's last step, updateView, moves it back to a ready state. The size fields are written by
 * the worker thread just before updateView reads them.
 */
package com.talnodex.usercenter.presenter;

import android.graphics.Color;

import com.talnodex.application.SOSApplication;
import com.talnodex.lib.image.ImageLoader;
import com.talnodex.usercenter.cache.CacheStatistics;
import com.talnodex.usercenter.view.CacheView;
import com.talnodex.widget.PieChartView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CacheClearPresenter {
    private final CacheView view;
    private boolean isCalculating;
    private Thread calcThread;
    private int progress;
    /**
     * Byte counts: otherSize is used space that is not cache; all four are set only by the
     * calculation thread.
     */
    private long totalSpace, freeSpace, cacheSize, otherSize;

    public CacheClearPresenter(CacheView view) {
        this.view = view;
    }

    public void refreshView() {
        view.refresh();
    }

    /**
     * Each call starts a new thread and replaces calcThread, and the clear button stays disabled
     * until updateView runs.
     */
    public void startCalculation() {
        progress = 0;
        isCalculating = true;

        view.showCalculating();
        view.hidePieChart();
        view.setClearEnabled(false);
        view.showLoading();
        createCalcThread().start();
    }

    private Thread createCalcThread() {
        calcThread = new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // An interruption during this short pause is only printed, and the scan still
                    // goes ahead.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                File cacheDir = ImageLoader.getPhotoCacheDir(SOSApplication.getAppContext());
                long cacheSize = 0l;
                // listFiles returns null when the directory is missing or unreadable, which counts
                // as zero. Only top-level entries are summed, so a subdirectory contributes its
                // own entry length, not its contents.
                File[] files = cacheDir.listFiles();
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        cacheSize += file.length();
                    }
                }
                long totalSpace = CacheStatistics.getTotalSpace();
                long freeSpace = CacheStatistics.getFreeSpace();
                CacheClearPresenter.this.cacheSize = cacheSize;
                // For example, 64 GB total with 20 GB free and 1 GB cache gives 43 GB of other
                // data.
                CacheClearPresenter.this.otherSize = totalSpace - freeSpace - cacheSize;
                CacheClearPresenter.this.freeSpace = freeSpace;
                CacheClearPresenter.this.totalSpace = totalSpace;

                // Runs on the calculation thread, not the thread that called startCalculation.
                updateView();
            }
        });
        return calcThread;
    }

    private void updateView() {
        // percentages for the pie chart; every shown part gets at least 1
        int abstractSize = (int) (cacheSize * 100.0F / totalSpace);
        if (abstractSize < 1) {
            abstractSize = 1;
        }
        if (cacheSize <= 0) {
            abstractSize = 0;
        }
        int otherSize = (int) (CacheClearPresenter.this.otherSize * 100.0F / totalSpace);
        if (otherSize < 1) {
            otherSize = 1;
        }
        // The remainder is free, with a minimum of 1. For example, cache 1 and other 60 give free
        // 39.
        int freeSize = 100 - abstractSize - otherSize;
        if (freeSize < 1) {
            freeSize = 1;
        }

        view.hideLoading();
        view.showPieChart();
        view.hideCalculating();
        view.showSizeInfo();
        // The percentage is already a whole number, so this always ends in ".0", for example
        // "1.0".
        String format = new DecimalFormat("0.0").format(abstractSize);
        view.setCachePercent(format);
        view.setClearEnabled(true);

        List<PieChartView.PieSlice> mSlices = new ArrayList<>();
        mSlices.add(new PieChartView.PieSlice(true, Color.parseColor("#e15151"), abstractSize));
        mSlices.add(new PieChartView.PieSlice(false, Color.parseColor("#a5b6cd"), otherSize));
        mSlices.add(new PieChartView.PieSlice(false, Color.parseColor("#eae6e8"), freeSize));
        view.setPieSlices(mSlices);

        view.setCacheSize(CacheStatistics.formatSize(cacheSize, false));
        view.setOtherSize(CacheStatistics.formatSize(CacheClearPresenter.this.otherSize, false));
        view.setFreeSize(CacheStatistics.formatSize(freeSpace, false));
    }

    /**
     * Deletes the top-level entries of the photo cache directory. Success means at least one
     * delete returned true, so an empty or missing directory reports failure, and so does a
     * non-empty subdirectory, because File.delete cannot remove it.
     */
    public void clearCache() {
        boolean retVal = false;

        File cacheDir = ImageLoader.getPhotoCacheDir(SOSApplication.getAppContext());
        File[] files = cacheDir.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file.delete()) {
                    retVal = true;
                }
            }
        }

        if (retVal) {
            view.onClearSucceeded();
        } else {
            view.onClearFailed();
        }
    }
}
