/*
 * Tests TemplateManager's static helpers and its template-list handling against the local database
 * reached through DaoManager. Tests that touch the database first init UserSession and set last
 * login uid "u1". tearDown calls DaoManager.reset after every test. Draft lookup must match the
 * schedule id, and then either both times or the execution id. A template list message that leaves
 * a field out keeps the stored value of that field.
 */
package com.talnodex.plugin.template;

import com.talnodex.data.UserSession;
import com.talnodex.db.DaoManager;
import com.talnodex.db.entity.ScheduleDraft;
import com.talnodex.db.entity.Template;
import com.talnodex.plugin.template.model.CardChangeEvent;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class TemplateManagerTest {

    @After
    public void tearDown() {
        // Runs after every test, failed or not, so DaoManager is reset before the next test uses
        // it.
        DaoManager.reset();
    }

    @Test
    public void requestTypeFollowsTheScheduleTypeCodes() {
        assertEquals("1", TemplateManager.toRequestType("visit"));
        assertEquals("2", TemplateManager.toRequestType("task"));
        assertEquals("3", TemplateManager.toRequestType("meet"));
        assertEquals("4", TemplateManager.toRequestType("train"));
        // A type without a code, such as "log", maps to the empty string rather than null.
        assertEquals("", TemplateManager.toRequestType("log"));
    }

    /**
     * Every draft made here is a visit draft with the same visit type and select flag, so drafts
     * differ only in schedule id, execution id and times.
     */
    private static ScheduleDraft draft(String scheduleId, String exeId, String start, String end) {
        ScheduleDraft draft = new ScheduleDraft();
        draft.setTemplateType("visit");
        draft.setVisitType("0");
        draft.setSelectEnable("1");
        draft.setScheduleId(scheduleId);
        draft.setExeScheduleId(exeId);
        draft.setStartTime(start);
        draft.setEndTime(end);
        return draft;
    }

    @Test
    public void storedDraftIsFoundByScheduleAndTimesOrByExecutionId() {
        // The session and its last login uid are set before the test first touches a DAO.
        UserSession.init(RuntimeEnvironment.getApplication());
        UserSession.getInstance().setLastLoginUid("u1");
        DaoManager.getInstance().getScheduleDraftDao().insert(draft("S1", null, "09:00", "10:00"));
        DaoManager.getInstance().getScheduleDraftDao().insert(draft("S1", "E7", "11:00", "12:00"));

        // The same schedule id and both times find the first stored row.
        assertEquals("09:00", TemplateManager.findScheduleDraft(draft("S1", null, "09:00", "10:00")).getStartTime());
        // The same schedule with a different end time finds nothing, so both times must match.
        assertNull(TemplateManager.findScheduleDraft(draft("S1", null, "09:00", "11:00")));
        // With execution id E7 the times no longer matter: empty times still find the second row.
        assertEquals("11:00", TemplateManager.findScheduleDraft(draft("S1", "E7", "", "")).getStartTime());
        // The execution id alone is not enough; a different schedule id finds nothing.
        assertNull(TemplateManager.findScheduleDraft(draft("S2", "E7", "", "")));
    }

    @Test
    public void aTemplateListMessageKeepsTheStoredFields() {
        UserSession.init(RuntimeEnvironment.getApplication());
        UserSession.getInstance().setLastLoginUid("u1");
        Template stored = new Template();
        stored.setTemplateId("301");
        stored.setTemplateType("log");
        stored.setLastUpdateTime("1500000000000");
        // The stored row holds template fields that the list message below does not carry.
        stored.setTemplateFields("[{\"key\":\"k1\"}]");
        DaoManager.getInstance().getTemplateDao().insert(stored);
        CardChangeEvent event = new CardChangeEvent();
        event.type = "template";
        event.action = "list";
        event.setItems(new JsonParser().parse("[{\"templateId\":\"301\",\"templateName\":\"日报\",\"templateType\":\"log\",\"lastUpdateTime\":\"1500000000000\"}]"));

        TemplateManager.getInstance().handleTemplateMessage(event);

        // After the list is handled the row still has its original fields, so the message did not
        // clear a field it left out.
        assertEquals("[{\"key\":\"k1\"}]", DaoManager.getInstance().getTemplateDao().load("301").getTemplateFields());
    }
}
