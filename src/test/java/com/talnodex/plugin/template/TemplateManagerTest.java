package com.talnodex.plugin.template;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TemplateManagerTest {

    @Test
    public void requestTypeFollowsTheScheduleTypeCodes() {
        assertEquals("1", TemplateManager.toRequestType("visit"));
        assertEquals("2", TemplateManager.toRequestType("task"));
        assertEquals("3", TemplateManager.toRequestType("meet"));
        assertEquals("4", TemplateManager.toRequestType("train"));
        assertEquals("", TemplateManager.toRequestType("log"));
    }
}
