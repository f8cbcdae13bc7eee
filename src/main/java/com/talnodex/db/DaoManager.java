/*
 * Opens one greenDAO session over the current user's database file and hands out its DAOs. The
 * first getInstance call runs the constructor, which opens the database writable and synchronously
 * under the name AppConfig.getUserDbName() gives at that moment. reset closes it and clears the
 * instance, so the next getInstance opens whatever file the name then points to.
 */
package com.talnodex.db;

import android.database.sqlite.SQLiteDatabase;

import com.talnodex.config.AppConfig;
import com.talnodex.data.UserSession;
import com.talnodex.db.dao.CardDao;
import com.talnodex.db.dao.ColleagueEntityDao;
import com.talnodex.db.dao.DaoMaster;
import com.talnodex.db.dao.DaoSession;
import com.talnodex.db.dao.DepartmentDao;
import com.talnodex.db.dao.EmployeeDao;
import com.talnodex.db.dao.LocationGroupDao;
import com.talnodex.db.dao.FenceDao;
import com.talnodex.db.dao.NoticeDao;
import com.talnodex.db.dao.ScheduleDraftDao;
import com.talnodex.db.dao.SyncRecordDao;
import com.talnodex.db.dao.TemplateDao;
import com.talnodex.db.dao.TemplateDetailDao;

/**
 * 当前用户的 greenDAO 数据库（AppConfig.getUserDbName()）。切换用户时调用 reset 关闭，下次使用时按新用户打开。
 */
public class DaoManager {
    private static DaoManager instance;

    private final DaoMaster.DevOpenHelper helper;
    private final SQLiteDatabase database;
    private final DaoSession session;

    private DaoManager() {
        helper = new DaoMaster.DevOpenHelper(UserSession.getContext(), AppConfig.getUserDbName(), null);
        // Runs on the calling thread and may create or upgrade the schema, so the first
        // getInstance can be slow.
        database = helper.getWritableDatabase();
        session = new DaoMaster(database).newSession();
    }

    public static synchronized DaoManager getInstance() {
        if (instance == null) {
            instance = new DaoManager();
        }
        return instance;
    }

    /**
     * 关闭当前数据库
     */
    public static synchronized void reset() {
        if (instance != null) {
            // Drops the session's cached entities of the old database before closing it.
            instance.session.clear();
            instance.helper.close();
            // DAOs and the database taken earlier stay bound to the closed database; fetch them
            // again through getInstance after reset.
            instance = null;
        }
    }

    public SQLiteDatabase getDatabase() {
        // reset closes this database, so do not keep it across a user switch.
        return database;
    }

    public CardDao getCardDao() {
        return session.getCardDao();
    }

    public EmployeeDao getEmployeeDao() {
        return session.getEmployeeDao();
    }

    public DepartmentDao getDepartmentDao() {
        return session.getDepartmentDao();
    }

    public TemplateDao getTemplateDao() {
        return session.getTemplateDao();
    }

    public TemplateDetailDao getTemplateDetailDao() {
        return session.getTemplateDetailDao();
    }

    public ScheduleDraftDao getScheduleDraftDao() {
        return session.getScheduleDraftDao();
    }

    public SyncRecordDao getSyncRecordDao() {
        return session.getSyncRecordDao();
    }

    public ColleagueEntityDao getColleagueEntityDao() {
        return session.getColleagueEntityDao();
    }

    public LocationGroupDao getLocationGroupDao() {
        return session.getLocationGroupDao();
    }

    public FenceDao getFenceDao() {
        return session.getFenceDao();
    }

    public NoticeDao getNoticeDao() {
        return session.getNoticeDao();
    }
}
