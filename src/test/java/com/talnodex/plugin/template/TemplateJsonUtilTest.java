/*
 * Round-trips between a database-style entity, which stores JSON values as text, and
 * TemplateRecord, which holds the same fields as JSON trees. parse and convert turn the text into
 * JSON, and toEntity writes it back as text. The entity's type field lands on the record's
 * templateType, and text that does not parse is kept as a JSON string.
 */
package com.talnodex.plugin.template;

import com.google.gson.JsonObject;
import com.talnodex.plugin.template.model.TemplateRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TemplateJsonUtilTest {

    /**
     * 数据库实体：json对象存为文本，类型字段名为type
     */
    public static class StoredDetail {
        public Long id;
        public String type;
        /**
         * Left null on the way in here, where the parsed record is a draft; once it is set to
         * "D1", the converted record no longer is.
         */
        public String detailId;
        public String content;
        public String extend;
    }

    @Test
    public void jsonTextOfTheEntityBecomesJsonOfTheRecordAndBack() {
        StoredDetail stored = new StoredDetail();
        stored.id = 5L;
        stored.type = "log";
        stored.content = "{\"f1\":\"v1\"}";
        stored.extend = "{\"currentFlow\":{\"code\":\"E1\"}}";

        // parse maps type to templateType and reads the content and extend text as JSON.
        TemplateRecord record = TemplateJsonUtil.parse(stored, TemplateRecord.class);
        assertEquals("log", record.templateType);
        assertEquals("v1", record.content.get("f1").getAsString());
        assertEquals("E1", record.extend.getAsJsonObject().getAsJsonObject("currentFlow").get("code").getAsString());
        assertTrue(record.isDraft());

        record.detailId = "D1";
        JsonObject content = new JsonObject();
        content.addProperty("f2", "v2");
        record.content = content;
        StoredDetail back = TemplateJsonUtil.toEntity(record, StoredDetail.class);
        // toEntity writes the JSON tree back as compact text.
        assertEquals("{\"f2\":\"v2\"}", back.content);
        assertEquals("D1", back.detailId);
        assertFalse(TemplateJsonUtil.convert(back, TemplateRecord.class).isDraft());
    }

    @Test
    public void textThatIsNotJsonStaysText() {
        StoredDetail stored = new StoredDetail();
        stored.extend = "{broken";
        TemplateRecord record = TemplateJsonUtil.convert(stored, TemplateRecord.class);
        // The unparsable text survives as a string primitive, so getAsString gives it back
        // unchanged.
        assertEquals("{broken", record.extend.getAsString());
    }
}
