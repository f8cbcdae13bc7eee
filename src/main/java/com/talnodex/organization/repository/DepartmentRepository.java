/*
 * Wraps the local department DAO and the static DepartmentDao2 queries, mapping the code "-1" to
 * the current enterprise code before each lookup. saveRemote is the write side used by the sync
 * task: it converts the server array and upserts it in one transaction. It then records the
 * server's update time under SYNC_TABLE, which getLastUpdateTime reads back for the next
 * incremental request.
 */
package com.talnodex.organization.repository;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.talnodex.data.UserInfo;
import com.talnodex.db.dao.DepartmentDao;
import com.talnodex.db.dao.EmployeeDao2;
import com.talnodex.db.entity.Department;
import com.talnodex.db.entity.SyncRecord;
import com.talnodex.db.helper.DbHelper;
import com.talnodex.organization.dao.DepartmentDao2;
import com.talnodex.organization.repository.datamapper.DepartmentDataMapper;
import com.talnodex.organization.repository.dbmapper.DepartmentMapper;
import com.talnodex.util.database.PrefHelper;

import java.util.List;

/**
 * 部门数据仓库：本地部门表的查询和服务端部门数据的保存。代码 "-1" 表示企业根部门。
 */
public class DepartmentRepository {
    /**
     * 部门表在 SyncRecord 中的名称
     */
    public static final String SYNC_TABLE = "DEPARTMENT";

    private final UserInfo userInfo;
    private final DepartmentDataMapper dataMapper;
    private final DepartmentMapper mapper;
    private final DepartmentDao localDao;
    private final DbHelper dbHelper;

    private DepartmentRepository(UserInfo userInfo, DepartmentDataMapper dataMapper, DepartmentMapper mapper,
                                 DepartmentDao localDao, DbHelper dbHelper) {
        this.userInfo = userInfo;
        this.dataMapper = dataMapper;
        this.mapper = mapper;
        this.localDao = localDao;
        this.dbHelper = dbHelper;
    }

    public static DepartmentRepository create(EmployeeDao2 employeeRepository, UserInfo userInfo,
                                              DepartmentDataMapper dataMapper, DepartmentMapper mapper,
                                              DepartmentDao localDao, DbHelper dbHelper, PrefHelper prefHelper) {
        return new DepartmentRepository(userInfo, dataMapper, mapper, localDao, dbHelper);
    }

    /**
     * Example: with enterprise code E, resolve("-1") gives E and resolve("D1") gives D1; null
     * stays null.
     */
    private String resolve(String code) {
        return "-1".equals(code) ? userInfo.getEntCode() : code;
    }

    public Department findByCode(String code) {
        // Null or empty returns null before resolve, so only "-1" is translated.
        return TextUtils.isEmpty(code) ? null : localDao.load(resolve(code));
    }

    public Department getByCode(String code) {
        return findByCode(code);
    }

    public Department getDepartment(String code) {
        return findByCode(code);
    }

    public Department getDepartmentByCode(String code) {
        return findByCode(code);
    }

    /**
     * 直接下级部门
     */
    public List<Department> getChildren(String code) {
        // The "-1" resolution also applies here and in getSubDepartments, so callers can pass "-1"
        // for the enterprise root.
        return DepartmentDao2.getChildren(resolve(code));
    }

    /**
     * 全部下级部门（不含自身）
     */
    public List<Department> getSubDepartments(String code) {
        // Codes come from DepartmentDao2 in depth-first order and are loaded again one by one. The
        // mapper drops any code with no local row.
        return mapper.fromCodes(DepartmentDao2.getSubCodes(resolve(code)));
    }

    /**
     * 保存服务端返回的部门，并记下本次的更新时间
     */
    public void saveRemote(JsonArray departments, String lastUpdateTime) {
        // Rows whose code already exists are replaced whole. Entries without a code were already
        // dropped by the data mapper.
        localDao.insertOrReplaceInTx(dataMapper.transform(departments));
        if (!TextUtils.isEmpty(lastUpdateTime)) {
            // The time is stored as a long. A non-numeric value is printed and skipped, which
            // leaves the previous sync time while the departments stay saved.
            try {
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
        // A missing record and a null time both give "", which the sync task sends as is, meaning
        // a full fetch.
        return record != null && record.getLastupdatetime() != null ? record.getLastupdatetime() : "";
    }
}
