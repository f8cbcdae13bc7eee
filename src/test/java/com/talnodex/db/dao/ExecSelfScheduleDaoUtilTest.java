/*
 * Checks the rows that ExecSelfScheduleDaoUtil keeps for executions and their dates. The primary
 * id joins the execution id and the date, so the second insert for E1 on date 2 replaces the
 * first, leaving three rows: E1/1, E1/2 and E2/1. deleteById takes the execution id and removes
 * every date of it, and deleteAll empties the table.
 */
package com.talnodex.db.dao;

import com.talnodex.data.UserSession;
import com.talnodex.db.entity.ExecSelfScheduleEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ExecSelfScheduleDaoUtilTest {

    @Before
    public void setUp() {
        UserSession.init(RuntimeEnvironment.getApplication());
        UserSession.getInstance().setLastLoginUid("u1");
    }

    /**
     * The primary id is exeId + "_" + date, e.g. "E1_2", so two entities with the same execution
     * and date share one row.
     */
    private static ExecSelfScheduleEntity exec(String exeId, long date, String name) {
        ExecSelfScheduleEntity entity = new ExecSelfScheduleEntity();
        entity.setExeScheduleId(exeId);
        entity.setExecuteDate(date);
        entity.setExePrimaryId(exeId + "_" + date);
        entity.setName(name);
        return entity;
    }

    @Test
    public void eachDateIsOneRowAndDeleteByIdRemovesAllDatesOfTheExecution() {
        ExecSelfScheduleDaoUtil util = new ExecSelfScheduleDaoUtil();
        util.insertOrReplace(exec("E1", 1L, "a"));
        util.insertOrReplace(exec("E1", 2L, "b"));
        util.insertOrReplace(exec("E1", 2L, "c"));
        util.insertOrReplace(exec("E2", 1L, "d"));
        assertEquals(3, util.loadAll().size());

        util.deleteById("E1");
        assertEquals(1, util.loadAll().size());
        // findById looks up by execution id: after the delete E1 finds nothing, and E2's single
        // row still holds name "d".
        assertNull(util.findById("E1"));
        assertEquals("d", ((ExecSelfScheduleEntity) util.findById("E2")).getName());

        util.deleteAll();
        assertEquals(0, util.loadAll().size());
    }
}
