/*
 * Checks DuangDao's handling of the duang code under the uid u1. An insert with a code already
 * stored replaces that row, and update changes only a row whose code exists. D1 is inserted twice
 * and D3 is only updated, so two rows remain, D1 holds the later state "-1" and D3 is never
 * stored. An update of the stored D2 then does change it.
 */
package com.talnodex.db.dao;

import com.talnodex.data.UserSession;
import com.talnodex.db.entity.Duang;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DuangDaoTest {

    @Before
    public void setUp() {
        UserSession.init(RuntimeEnvironment.getApplication());
        UserSession.getInstance().setLastLoginUid("u1");
    }

    private static Duang duang(String code, String state) {
        Duang duang = new Duang();
        duang.setDuangCode(code);
        duang.setState(state);
        return duang;
    }

    @Test
    public void insertReplacesTheSameCodeAndUpdateSkipsUnknownCodes() {
        DuangDao dao = new DuangDao();
        dao.insert(duang("D1", "0"));
        dao.insert(duang("D2", "0"));
        dao.insert(duang("D1", "-1"));
        dao.update(duang("D3", "-1"));

        assertEquals(2, dao.queryAll().size());
        assertEquals("-1", dao.queryByCode("D1").getState());
        assertNull(dao.queryByCode("D3"));

        dao.update(duang("D2", "-1"));
        // findByCode returns an Object here, hence the cast to Duang.
        assertEquals("-1", ((Duang) dao.findByCode("D2")).getState());
    }
}
