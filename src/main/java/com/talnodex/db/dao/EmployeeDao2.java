/*
 * Wraps the greenDAO EmployeeDao and the SyncRecord table. saveRemote stores a server batch and
 * records its update time under SYNC_TABLE, getLastUpdateTime reads that time back, and clear
 * removes both the rows and the time. It also inserts invited colleagues into the ColleagueEntity
 * table and lists their phone numbers.
 */
package com.talnodex.db.dao;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.talnodex.db.DaoManager;
import com.talnodex.db.entity.ColleagueEntity;
import com.talnodex.db.entity.Employee;
import com.talnodex.db.entity.SyncRecord;
import com.talnodex.db.helper.DbHelper;
import com.talnodex.organization.repository.datamapper.EmployeeDataMapper;
import com.talnodex.organization.repository.dbmapper.EmployeeMapper;
import com.talnodex.util.database.PrefHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 员工数据仓库：本地员工表的查询、服务端员工数据的保存，以及邀请过的同事记录
 */
public class EmployeeDao2 {
    /**
     * 员工表在 SyncRecord 中的名称
     */
    public static final String SYNC_TABLE = "EMPLOYEE";

    private final DbHelper dbHelper;
    private final EmployeeDao localDao;
    private final EmployeeDataMapper dataMapper;
    private final EmployeeMapper mapper;

    /**
     * Takes the shared EmployeeDao from DaoManager and builds the mapper on that same DAO, so
     * lookups and saves go through one DAO.
     */
    public EmployeeDao2() {
        this(new DbHelper(), DaoManager.getInstance().getEmployeeDao(), EmployeeDataMapper.getInstance(),
                EmployeeMapper.create(DaoManager.getInstance().getEmployeeDao()));
    }

    private EmployeeDao2(DbHelper dbHelper, EmployeeDao localDao, EmployeeDataMapper dataMapper, EmployeeMapper mapper) {
        this.dbHelper = dbHelper;
        this.localDao = localDao;
        this.dataMapper = dataMapper;
        this.mapper = mapper;
    }

    public static EmployeeDao2 create(DbHelper dbHelper, EmployeeDao localDao, EmployeeDataMapper dataMapper,
                                      EmployeeMapper mapper, PrefHelper prefHelper) {
        return new EmployeeDao2(dbHelper, localDao, dataMapper, mapper);
    }

    /**
     * 删除全部员工，下次同步为全量
     */
    public void clear() {
        localDao.deleteAll();
        // Deleting the record keyed by SYNC_TABLE makes getLastUpdateTime return "" afterwards.
        DaoManager.getInstance().getSyncRecordDao().deleteByKey(SYNC_TABLE);
    }

    public Employee findByCode(String code) {
        // An empty or null code returns null without a query; otherwise load finds the row by its
        // CODE primary key.
        return TextUtils.isEmpty(code) ? null : localDao.load(code);
    }

    public List<Employee> getByDeptCode(String deptCode) {
        return localDao.queryBuilder().where(EmployeeDao.Properties.DeptCode.eq(deptCode)).list();
    }

    public List<Employee> getEmployeesByLoginIds(List<String> loginIds) {
        return mapper.fromLoginIds(loginIds);
    }

    /**
     * 按登录id（IM账号）查员工，本地没有时为 null
     */
    public Employee getEmployee(String loginId) {
        // Runs the list lookup for a single login id and returns the first match.
        List<Employee> found = mapper.fromLoginIds(Collections.singletonList(loginId));
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * 保存服务端返回的员工，并记下本次的更新时间
     */
    public void saveRemote(JsonArray employees, String lastUpdateTime) {
        // Rows with the same code are replaced in one transaction before the time is saved, so if
        // this write throws, the old sync time stays.
        localDao.insertOrReplaceInTx(dataMapper.transform(employees));
        if (!TextUtils.isEmpty(lastUpdateTime)) {
            try {
                // The time must parse as a long, so "12345" is saved as 12345L. A non-numeric
                // value is logged and not saved, while the employees stay stored.
                dbHelper.saveSyncTime(SYNC_TABLE, Long.parseLong(lastUpdateTime));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 上次同步的更新时间，未同步过时为 ""
     */
    public String getLastUpdateTime() {
        SyncRecord record = dbHelper.getSyncTime(SYNC_TABLE);
        // A missing record and a null time both give "".
        return record != null && record.getLastupdatetime() != null ? record.getLastupdatetime() : "";
    }

    public void save(ColleagueEntity colleague) {
        DaoManager.getInstance().getColleagueEntityDao().insert(colleague);
    }

    public void saveColleague(ColleagueEntity colleague) {
        save(colleague);
    }

    /**
     * 邀请过的手机号
     */
    public List<String> getInvitedPhones() {
        List<String> phones = new ArrayList<>();
        for (ColleagueEntity colleague : DaoManager.getInstance().getColleagueEntityDao().loadAll()) {
            // Skips empty numbers and keeps only the first occurrence of each, in loadAll order.
            if (!TextUtils.isEmpty(colleague.getTelPhone()) && !phones.contains(colleague.getTelPhone())) {
                phones.add(colleague.getTelPhone());
            }
        }
        return phones;
    }
}
