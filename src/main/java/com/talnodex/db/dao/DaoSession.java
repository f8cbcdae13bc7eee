/*
 * Holds one instance of each DAO, all bound to one database and one identity-scope mode. The
 * constructor copies each DaoConfig from the master's map and gives the copy its own identity
 * scope. It then builds the DAO on that copy and registers it under its entity class, so the
 * generic AbstractDaoSession methods can find it; clear empties those scopes. Sessions created
 * from the same DaoMaster share the database but not their cached entities.
 */
package com.talnodex.db.dao;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import com.talnodex.db.entity.CardRecord;
import com.talnodex.db.entity.Employee;
import com.talnodex.db.entity.Department;
import com.talnodex.db.entity.Template;
import com.talnodex.db.entity.TemplateDetail;
import com.talnodex.db.entity.ScheduleDraft;
import com.talnodex.db.entity.SyncRecord;
import com.talnodex.db.entity.ColleagueEntity;
import com.talnodex.db.entity.LocationGroupEntity;
import com.talnodex.db.entity.FenceEntity;
import com.talnodex.db.entity.NoticeEntity;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master configs; each holds this session's identity scope, which
     * clear works on.
     */
    private final DaoConfig cardDaoConfig;
    private final DaoConfig employeeDaoConfig;
    private final DaoConfig departmentDaoConfig;
    private final DaoConfig templateDaoConfig;
    private final DaoConfig templateDetailDaoConfig;
    private final DaoConfig scheduleDraftDaoConfig;
    private final DaoConfig syncRecordDaoConfig;
    private final DaoConfig colleagueEntityDaoConfig;
    private final DaoConfig locationGroupDaoConfig;
    private final DaoConfig fenceDaoConfig;
    private final DaoConfig noticeDaoConfig;

    /**
     * Each DAO is created once in the constructor and returned as-is by its getter, so all callers
     * of one session share the same DAO.
     */
    private final CardDao cardDao;
    private final EmployeeDao employeeDao;
    private final DepartmentDao departmentDao;
    private final TemplateDao templateDao;
    private final TemplateDetailDao templateDetailDao;
    private final ScheduleDraftDao scheduleDraftDao;
    private final SyncRecordDao syncRecordDao;
    private final ColleagueEntityDao colleagueEntityDao;
    private final LocationGroupDao locationGroupDao;
    private final FenceDao fenceDao;
    private final NoticeDao noticeDao;

    /**
     * type applies to every DAO in the session, and daoConfigMap must contain an entry for each of
     * the eleven DAO classes below.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the scope set up on the next line private to this session. get returns
        // null for a DAO class that the DaoMaster constructor never registered, and clone would
        // then throw NullPointerException.
        cardDaoConfig = daoConfigMap.get(CardDao.class).clone();
        // With IdentityScopeType.Session, repeated loads of the same key return the same cached
        // object; with IdentityScopeType.None nothing is cached.
        cardDaoConfig.initIdentityScope(type);

        employeeDaoConfig = daoConfigMap.get(EmployeeDao.class).clone();
        employeeDaoConfig.initIdentityScope(type);

        departmentDaoConfig = daoConfigMap.get(DepartmentDao.class).clone();
        departmentDaoConfig.initIdentityScope(type);

        templateDaoConfig = daoConfigMap.get(TemplateDao.class).clone();
        templateDaoConfig.initIdentityScope(type);

        templateDetailDaoConfig = daoConfigMap.get(TemplateDetailDao.class).clone();
        templateDetailDaoConfig.initIdentityScope(type);

        scheduleDraftDaoConfig = daoConfigMap.get(ScheduleDraftDao.class).clone();
        scheduleDraftDaoConfig.initIdentityScope(type);

        syncRecordDaoConfig = daoConfigMap.get(SyncRecordDao.class).clone();
        syncRecordDaoConfig.initIdentityScope(type);

        colleagueEntityDaoConfig = daoConfigMap.get(ColleagueEntityDao.class).clone();
        colleagueEntityDaoConfig.initIdentityScope(type);

        locationGroupDaoConfig = daoConfigMap.get(LocationGroupDao.class).clone();
        locationGroupDaoConfig.initIdentityScope(type);
        fenceDaoConfig = daoConfigMap.get(FenceDao.class).clone();
        fenceDaoConfig.initIdentityScope(type);

        noticeDaoConfig = daoConfigMap.get(NoticeDao.class).clone();
        noticeDaoConfig.initIdentityScope(type);

        // All configs are prepared before this point because each DAO takes its identity scope
        // from its config when it is constructed.
        cardDao = new CardDao(cardDaoConfig, this);
        employeeDao = new EmployeeDao(employeeDaoConfig, this);
        departmentDao = new DepartmentDao(departmentDaoConfig, this);
        templateDao = new TemplateDao(templateDaoConfig, this);
        templateDetailDao = new TemplateDetailDao(templateDetailDaoConfig, this);
        scheduleDraftDao = new ScheduleDraftDao(scheduleDraftDaoConfig, this);
        syncRecordDao = new SyncRecordDao(syncRecordDaoConfig, this);
        colleagueEntityDao = new ColleagueEntityDao(colleagueEntityDaoConfig, this);
        locationGroupDao = new LocationGroupDao(locationGroupDaoConfig, this);
        fenceDao = new FenceDao(fenceDaoConfig, this);
        noticeDao = new NoticeDao(noticeDaoConfig, this);

        // Maps each entity class to its DAO, so session-level calls such as insert or load on an
        // entity object reach the right table. Each pairing must match the DAO's entity type.
        registerDao(CardRecord.class, cardDao);
        registerDao(Employee.class, employeeDao);
        registerDao(Department.class, departmentDao);
        registerDao(Template.class, templateDao);
        registerDao(TemplateDetail.class, templateDetailDao);
        registerDao(ScheduleDraft.class, scheduleDraftDao);
        registerDao(SyncRecord.class, syncRecordDao);
        registerDao(ColleagueEntity.class, colleagueEntityDao);
        registerDao(LocationGroupEntity.class, locationGroupDao);
        registerDao(FenceEntity.class, fenceDao);
        registerDao(NoticeEntity.class, noticeDao);
    }

    /**
     * Drops every DAO's cached entities so later loads read from the database again; the rows
     * themselves are untouched.
     */
    public void clear() {
        cardDaoConfig.getIdentityScope().clear();
        employeeDaoConfig.getIdentityScope().clear();
        departmentDaoConfig.getIdentityScope().clear();
        templateDaoConfig.getIdentityScope().clear();
        templateDetailDaoConfig.getIdentityScope().clear();
        scheduleDraftDaoConfig.getIdentityScope().clear();
        syncRecordDaoConfig.getIdentityScope().clear();
        colleagueEntityDaoConfig.getIdentityScope().clear();
        locationGroupDaoConfig.getIdentityScope().clear();
        fenceDaoConfig.getIdentityScope().clear();
        noticeDaoConfig.getIdentityScope().clear();
    }

    public CardDao getCardDao() {
        return cardDao;
    }

    public EmployeeDao getEmployeeDao() {
        return employeeDao;
    }

    public DepartmentDao getDepartmentDao() {
        return departmentDao;
    }

    public TemplateDao getTemplateDao() {
        return templateDao;
    }

    public TemplateDetailDao getTemplateDetailDao() {
        return templateDetailDao;
    }

    public ScheduleDraftDao getScheduleDraftDao() {
        return scheduleDraftDao;
    }

    public SyncRecordDao getSyncRecordDao() {
        return syncRecordDao;
    }

    public ColleagueEntityDao getColleagueEntityDao() {
        return colleagueEntityDao;
    }

    public LocationGroupDao getLocationGroupDao() {
        return locationGroupDao;
    }

    public FenceDao getFenceDao() {
        return fenceDao;
    }

    public NoticeDao getNoticeDao() {
        return noticeDao;
    }

}
