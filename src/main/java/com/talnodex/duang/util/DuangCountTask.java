/*
 * Counts the Duang records stored locally, off the main thread, and hands the count to
 * DuangStateManager with a caller-supplied flag. It does this only when AppConfig enables Duang.
 */
package com.talnodex.duang.util;

import android.os.AsyncTask;

import com.talnodex.config.AppConfig;
import com.talnodex.db.dao.DuangDao;
import com.talnodex.db.entity.Duang;

import java.util.List;

/**
 * Duang个数查询异步任务
 *
 */
public class DuangCountTask extends AsyncTask<Boolean,Object,Void> {

    protected Void doInBackground(Boolean ... duangs) {
        countDuangs(duangs);
        return null;
    }

    protected Void countDuangs(Boolean... booleans) {
        if (AppConfig.isDuangEnabled()) {
            // The first argument is required, because executing with no arguments throws here.
            boolean isGaoGuan = booleans[0];
            List<Duang> list = new DuangDao().queryAll();
            // A null query result counts as zero.
            DuangStateManager.updateDuangCount(list !=null? list.size() : 0, isGaoGuan);
        }
        return null;
    }

}
