/*
 * Exercises the greenDAO database that DaoManager serves for the uid u1 under Robolectric. Cards
 * are written and read through CardDao queries and through raw SQL on the same table; employees go
 * through EmployeeManager; the department tree is walked through DepartmentDao2; the per-table
 * sync time goes through DbHelper. setUp sets the uid before any DAO is fetched, and tearDown
 * calls DaoManager.reset() after each test.
 */
package com.talnodex.db;

import android.database.Cursor;

import com.talnodex.data.UserSession;
import com.talnodex.db.dao.CardDao;
import com.talnodex.db.dao.DaoSession;
import com.talnodex.db.dao.EmployeeDao2;
import com.talnodex.db.entity.CardRecord;
import com.talnodex.db.entity.Department;
import com.talnodex.db.entity.Employee;
import com.talnodex.db.helper.DbHelper;
import com.talnodex.employee.data.EmployeeField;
import com.talnodex.employee.data.EmployeeManager;
import com.talnodex.organization.dao.DepartmentDao2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DaoManagerTest {

    @Before
    public void setUp() {
        UserSession.init(RuntimeEnvironment.getApplication());
        UserSession.getInstance().setLastLoginUid("u1");
    }

    @After
    public void tearDown() {
        DaoManager.reset();
    }

    /**
     * Builds a valid, visible card of type 10001 with the given code, sec and creation time.
     * isRead is not set, and the query below relies on it reading 0 for both cards.
     */
    private static CardRecord card(String code, String sec, long createon) {
        CardRecord record = new CardRecord();
        record.setCode(code);
        record.setType(10001);
        record.setSec(sec);
        record.setCreateon(createon);
        record.setIsValidate(1);
        record.setIsVisiable(1);
        return record;
    }

    @Test
    public void cardsRoundTripThroughQueriesAndTheRawColumnNames() {
        CardDao dao = DaoManager.getInstance().getCardDao();
        dao.insertOrReplaceInTx(Arrays.asList(card("c1", "1", 100L), card("c2", "0", 200L)));

        // Of the two cards only c1 has sec "1", so one row comes back; with more matches,
        // orderDesc on createon would put the largest creation time first.
        List<CardRecord> secCards = dao.queryBuilder().where(CardDao.Properties.Sec.eq("1"),
                CardDao.Properties.IsRead.eq(0)).orderDesc(CardDao.Properties.Createon).list();
        assertEquals(1, secCards.size());
        assertEquals("c1", secCards.get(0).getCode());

        // The raw statement names the columns is_read and sec, which back the IsRead and Sec
        // properties used in the query above.
        DaoManager.getInstance().getDatabase().execSQL(
                "update card set is_read = '1' where sec = '1' and is_read <> '1'");
        ((DaoSession) dao.getSession()).clear();
        // The session is cleared first because greenDAO's identity scope still holds the entities
        // inserted above with isRead 0; without the clear, load could hand those back and miss the
        // update. After it, c1 reads 1 and c2, whose sec is "0", still reads 0.
        assertEquals(1, dao.load("c1").getIsRead());
        assertEquals(0, dao.load("c2").getIsRead());
    }

    @Test
    public void employeesAreFoundByEachFieldAndDeletionOnlyMarksThem() {
        Employee employee = new Employee();
        employee.setCode("P1");
        employee.setUid("U1");
        employee.setLoginId("L1");
        employee.setName("张三");
        employee.setDeptCode("D1");
        EmployeeManager.getInstance().saveEmployee(employee);

        // The same employee is found by login id through findEmployee and by uid through
        // getEmployee.
        assertEquals("张三", EmployeeManager.getInstance().findEmployee(EmployeeField.LOGIN_ID, "L1").getName());
        assertEquals("P1", EmployeeManager.getInstance().getEmployee(EmployeeField.UID, "U1").getCode());
        assertTrue(EmployeeManager.getInstance().isEmployee("L1"));

        // Deleting a known login id with false returns true. Afterwards isEmployee no longer sees
        // L1, but hasCode still finds the code P1, so the row is marked rather than removed.
        assertTrue(EmployeeManager.getInstance().deleteEmployee("L1", false));
        assertFalse(EmployeeManager.getInstance().isEmployee("L1"));
        assertTrue(EmployeeManager.getInstance().hasCode("P1"));
        // An unknown login id gives false.
        assertFalse(EmployeeManager.getInstance().deleteEmployee("L9", false));
    }

    @Test
    public void departmentTreeWalksUpAndDown() {
        // Each pair is a code and its parent code: E1 is the root with a null parent, and D1, D2
        // and D3 hang one below another.
        for (String[] d : new String[][]{{"E1", null}, {"D1", "E1"}, {"D2", "D1"}, {"D3", "D2"}}) {
            Department department = new Department();
            department.setCode(d[0]);
            department.setParentCode(d[1]);
            DaoManager.getInstance().getDepartmentDao().insert(department);
        }
        // With the flag true the starting code D2 comes first in both lists: downward it is
        // followed by D3, upward by D1 and then E1.
        assertEquals(Arrays.asList("D2", "D3"), DepartmentDao2.getDeptCodes("D2", true));
        assertEquals(Arrays.asList("D2", "D1", "E1"), DepartmentDao2.getParentCodes("D2", true));
        // getSubCodes is checked with containsAll, so neither the order of its codes nor whether
        // E1 itself is in the list is fixed by the test.
        assertTrue(DepartmentDao2.getSubCodes("E1").containsAll(Arrays.asList("D1", "D2", "D3")));
        assertFalse(DepartmentDao2.exists("D9"));
    }

    @Test
    public void syncTimeIsKeptUntilTheDatabaseIsCleared() {
        DbHelper helper = new DbHelper();
        // The sync time is saved as the long 1234 and read back through EmployeeDao2 as the string
        // "1234".
        helper.saveSyncTime(EmployeeDao2.SYNC_TABLE, 1234L);
        assertEquals("1234", new EmployeeDao2().getLastUpdateTime());
        // clearDatabase removes the stored sync time and empties the EMPLOYEE table, checked with
        // a raw count.
        helper.clearDatabase();
        assertNull(helper.getSyncTime(EmployeeDao2.SYNC_TABLE));
        Cursor cursor = DaoManager.getInstance().getDatabase().rawQuery("select count(*) from EMPLOYEE", null);
        cursor.moveToFirst();
        assertEquals(0, cursor.getInt(0));
        cursor.close();
    }
}
