/*
 * Unit tests for three approval entity types: whether an ApprovalFilter reports any active
 * condition, how ApprovalAction and ApprovalProcessState look up constants from text, and how
 * Jackson maps a numeric processState in JSON onto the state enum. Each test builds its objects
 * directly and needs no shared setup.
 */
package com.talnodex.approval.data.entity;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class ApprovalFilterTest {

    @Test
    public void anyConditionCountsAsFilterButIncludeSubAloneDoesNot() {
        ApprovalFilter filter = new ApprovalFilter();
        filter.setPenetrate("1");
        filter.setTemplateIds(Collections.<Long>emptyList());
        // Setting penetrate and an empty template id list still leaves hasFilter false; a finish
        // end time of 1, or a single dept code, is enough to make it true.
        assertFalse(filter.hasFilter());
        filter.setFinishEndTime(1L);
        assertTrue(filter.hasFilter());
        ApprovalFilter byDept = new ApprovalFilter();
        byDept.setDeptCodes(Collections.singletonList("D1"));
        assertTrue(byDept.hasFilter());
    }

    @Test
    public void actionIsFoundByValueOrName() {
        assertSame(ApprovalAction.ADDCOMMENT, ApprovalAction.from("addComment"));
        assertSame(ApprovalAction.TURN, ApprovalAction.from("TURN"));
        assertNull(ApprovalAction.from("unknown"));
    }

    @Test
    public void processStateIsReadFromItsNumericCode() throws Exception {
        ApprovalProcess process = new ObjectMapper().readValue("{\"processId\":5,\"processState\":3}", ApprovalProcess.class);
        assertSame(ApprovalProcessState.WEITONGGUO, process.getProcessState());
        assertSame(ApprovalProcessState.YITONGGUO, ApprovalProcessState.from("2"));
        assertEquals(4, ApprovalProcessState.values().length);
    }
}
