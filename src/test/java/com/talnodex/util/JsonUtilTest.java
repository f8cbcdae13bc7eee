/*
 * Checks JsonUtil under Robolectric: joining a speech result from its segments, and reading lists
 * and objects leniently so that bad input gives empty results instead of exceptions.
 */
package com.talnodex.util;

import com.talnodex.entity.ReportFormGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilTest {

    @Test
    public void speechResultTakesFirstCandidateOfEachSegment() {
        // There are two segments under ws. The first offers two candidates in cw, and only the
        // first w of each segment is kept. The result is the first segment's first candidate
        // followed by the second segment's only one.
        String json = "{\"ws\":[{\"cw\":[{\"w\":\"你好\"},{\"w\":\"拟好\"}]},{\"cw\":[{\"w\":\"世界\"}]}]}";
        assertEquals("你好世界", JsonUtil.parseJson(json));
        // Text that is not JSON gives an empty string, not null.
        assertEquals("", JsonUtil.parseJson("not json"));
    }

    @Test
    public void listsAndObjectsReadLeniently() {
        List<ReportFormGroup> groups = JsonUtil.fromJsonList(
                "[{\"key\":\"reportFormInfo\",\"value\":[{\"formType\":\"3\",\"levelCode\":\"L1\"}]}]", ReportFormGroup.class);
        assertEquals(1, groups.size());
        assertEquals("L1", groups.get(0).getValue().get(0).getLevelCode());
        // A JSON object where a list is expected, or truncated JSON, gives an empty list. Empty
        // text read as a single object gives null.
        assertTrue(JsonUtil.fromJsonList("{}", ReportFormGroup.class).isEmpty());
        assertTrue(JsonUtil.fromJsonList("[oops", ReportFormGroup.class).isEmpty());
        assertNull(JsonUtil.fromJson("", ReportFormGroup.class));
    }
}
