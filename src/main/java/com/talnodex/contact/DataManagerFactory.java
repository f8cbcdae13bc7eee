/*
 * Assembles the organization DataManager from an employee store and a department repository,
 * wiring each to its DAO from the shared DaoManager, a mapper pair, a fresh DbHelper and the
 * app-wide PrefHelper. The factory keeps no state of its own and does all its wiring again on
 * every call.
 */
package com.talnodex.contact;

import com.talnodex.application.SOSApplication;
import com.talnodex.data.UserInfo;
import com.talnodex.db.helper.DbHelper;
import com.talnodex.db.DaoManager;
import com.talnodex.db.dao.DepartmentDao;
import com.talnodex.db.dao.EmployeeDao;
import com.talnodex.db.dao.EmployeeDao2;
import com.talnodex.organization.repository.DataManager;
import com.talnodex.organization.repository.DepartmentRepository;
import com.talnodex.organization.repository.dbmapper.DepartmentMapper;
import com.talnodex.organization.repository.dbmapper.EmployeeMapper;
import com.talnodex.organization.repository.datamapper.DepartmentDataMapper;
import com.talnodex.organization.repository.datamapper.EmployeeDataMapper;
import com.talnodex.util.database.PrefHelper;

public class DataManagerFactory {

    public static DataManager createDataManager() {
        return DataManager.create(createEmployeeRepository(), createDepartmentRepository());
    }

    public static EmployeeDao2 createEmployeeRepository() {
        // The same DAO instance goes to EmployeeDao2 directly and to the EmployeeMapper, so both
        // use one DAO.
        EmployeeDao localDao = DaoManager.getInstance().getEmployeeDao();
        return EmployeeDao2.create(new DbHelper(), localDao, EmployeeDataMapper.getInstance(),
                EmployeeMapper.create(localDao), PrefHelper.getInstance(SOSApplication.getAppContext()));
    }

    public static DepartmentRepository createDepartmentRepository() {
        DepartmentDao localDao = DaoManager.getInstance().getDepartmentDao();
        // The department repository gets its employee store by calling createEmployeeRepository
        // again, not by taking the one createDataManager built.
        return DepartmentRepository.create(createEmployeeRepository(), UserInfo.getUserInfo(),
                DepartmentDataMapper.getInstance(), DepartmentMapper.create(localDao),
                localDao, new DbHelper(), PrefHelper.getInstance(SOSApplication.getAppContext()));
    }
}
