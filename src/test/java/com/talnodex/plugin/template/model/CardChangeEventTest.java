/*
 * Parses CardChangeEvent with Gson and checks its action predicates, its validity rule and
 * getAsList, which reads items as a list of the requested type. An event needs both type and
 * action to be valid, and an update sets isUpdate alone. items may be an array, one element per
 * list entry, a single value that becomes a one-element list, or absent, which gives an empty
 * list.
 */
package com.talnodex.plugin.template.model;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CardChangeEventTest {

    private static CardChangeEvent parse(String json) {
        return new Gson().fromJson(json, CardChangeEvent.class);
    }

    @Test
    public void actionsAndValidity() {
        CardChangeEvent event = parse("{\"type\":\"template\",\"action\":\"update\",\"items\":[]}");
        assertTrue(event.isValid());
        assertTrue(event.isUpdate());
        assertFalse(event.isAdd() || event.isDelete() || event.isList());
        assertTrue(parse("{\"type\":\"template\",\"action\":\"add\"}").isAdd());
        assertTrue(parse("{\"type\":\"template\",\"action\":\"delete\"}").isDelete());
        assertTrue(parse("{\"type\":\"template\",\"action\":\"list\"}").isList());
        // A missing type, or a missing action, each makes the event invalid.
        assertFalse(parse("{\"action\":\"add\"}").isValid());
        assertFalse(parse("{\"type\":\"template\"}").isValid());
    }

    @Test
    public void itemsAreReadAsAListOfTheGivenType() {
        CardChangeEvent event = parse("{\"type\":\"template\",\"action\":\"list\",\"items\":["
                + "{\"templateId\":\"t1\",\"templateType\":\"log\"},{\"templateId\":\"t2\",\"templateType\":\"visit\"}]}");
        // Each array element becomes one TemplateItem, in array order.
        List<TemplateItem> items = event.getAsList(TemplateItem.class);
        assertEquals(2, items.size());
        assertEquals("visit", items.get(1).templateType);

        // A lone string as items is wrapped into a one-element list.
        List<String> single = parse("{\"type\":\"cardChange\",\"action\":\"update\",\"items\":\"c1\"}").getAsList(String.class);
        assertEquals(1, single.size());
        assertEquals("c1", single.get(0));

        // An event without items gives an empty list rather than null.
        assertTrue(parse("{\"type\":\"examine\",\"action\":\"update\"}").getAsList(TemplateRecord.class).isEmpty());
    }
}
