/*
 * Checks that Gender.fromCode maps the server codes "m" and "w" to MALE and FEMALE, and gives null
 * for an unknown code or null.
 */
package com.talnodex.usercenter.model.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class GenderTest {

    @Test
    public void serverCodesMapToSexes() {
        assertEquals(Gender.MALE, Gender.fromCode("m"));
        assertEquals(Gender.FEMALE, Gender.fromCode("w"));
    }

    @Test
    public void unknownCodeGivesNull() {
        assertNull(Gender.fromCode("x"));
        assertNull(Gender.fromCode(null));
    }
}
