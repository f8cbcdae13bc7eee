/*
 * Tests how RemoteResultHandler parses a reply. parseResponse reads the envelope fields (result,
 * desc and paging) and decodes data into the type argument given when subclassing. Cases cover a
 * typed list, data whose shape does not match that type, SafeJsonObject items, parsing of the
 * result code, and a raw subclass, which is rejected as it is built.
 */
package com.talnodex.lib.http.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.talnodex.util.json.SafeJsonObject;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemoteResultHandlerTest {

    /**
     * Fields are filled from the JSON keys name and count.
     */
    static class Item {
        String name;
        int count;
    }

    /**
     * The callbacks are empty because the tests call parseResponse directly.
     */
    private static class ItemsHandler extends RemoteResultHandler<List<Item>> {
        @Override
        protected void onSuccess(RemoteResult<List<Item>> response, String rawJsonResponse) {
        }

        @Override
        protected void onFailure(int statusCode, boolean connectTimeout, String rawJsonResponse) {
        }
    }

    @Test
    public void envelopeAndTypedDataAreParsedInTwoPasses() throws Exception {
        // result 0 counts as success; pageIndex 2 lands in the field, and the list item fills name
        // and count.
        RemoteResult<List<Item>> result = new ItemsHandler().parseResponse(
                "{\"result\":\"0\",\"desc\":\"ok\",\"pageIndex\":2,\"pageCount\":3,\"data\":[{\"name\":\"a\",\"count\":4}]}", false);
        assertTrue(result.isSuccess());
        assertEquals(2, result.pageIndex);
        assertEquals("a", result.getConvertedData().get(0).name);
        assertEquals(4, result.getConvertedData().get(0).count);
        // lastUpdateTime keeps its default when the reply has none
        assertEquals("-1", result.getLastUpdateTime());
    }

    @Test
    public void dataOfTheWrongShapeLeavesTheEnvelope() throws Exception {
        // data is an object where a list is expected, so the converted data is null while result
        // -10 and desc are still read; -10 is what isTrialLimit reports.
        RemoteResult<List<Item>> result = new ItemsHandler().parseResponse(
                "{\"result\":\"-10\",\"desc\":\"trial\",\"data\":{\"name\":\"a\"}}", false);
        assertNull(result.getConvertedData());
        assertFalse(result.isSuccess());
        assertTrue(result.isTrialLimit());
        assertEquals("trial", result.getDesc());
    }

    @Test
    public void jsonObjectItemsKeepTheirFieldsAndPrintAsAJsonArray() throws Exception {
        RemoteResult<ArrayList<SafeJsonObject>> result = new RemoteResultHandler<ArrayList<SafeJsonObject>>() {
            @Override
            protected void onSuccess(RemoteResult<ArrayList<SafeJsonObject>> response, String rawJsonResponse) {
            }

            @Override
            protected void onFailure(int statusCode, boolean connectTimeout, String rawJsonResponse) {
            }
        }.parseResponse("{\"result\":\"0\",\"data\":[{\"id\":\"S1\",\"n\":2},{\"id\":\"S2\"}]}", false);
        // getData prints as a JSON array, so it can be parsed back with org.json to check that
        // each item kept its fields.
        JSONArray items = new JSONArray(result.getData().toString());
        assertEquals(2, items.length());
        assertEquals("S1", items.getJSONObject(0).getString("id"));
        assertEquals(2, items.getJSONObject(0).getInt("n"));
        assertEquals("S2", items.getJSONObject(1).getString("id"));
    }

    @Test
    public void resultCodeIsTrimmedAndFallsBackForText() {
        // Spaces are trimmed before parsing, so " -2 " gives -2; non-numeric text and null both
        // give DEFAULT_RESULT_CODE.
        RemoteResult<Object> result = new RemoteResult<>();
        result.result = " -2 ";
        assertEquals(-2, result.getResultCode());
        result.result = "abc";
        assertEquals(RemoteResult.DEFAULT_RESULT_CODE, result.getResultCode());
        result.result = null;
        assertEquals(RemoteResult.DEFAULT_RESULT_CODE, result.getResultCode());
    }

    @Test
    public void aHandlerWithoutTypeArgumentIsRejected() {
        try {
            // A raw type with no type argument: building it throws, so fail() is reached only if
            // it does not.
            new RemoteResultHandler() {
                @Override
                protected void onSuccess(Object response, String rawJsonResponse) {
                }

                @Override
                protected void onFailure(int statusCode, boolean connectTimeout, String rawJsonResponse) {
                }
            };
            fail();
        } catch (RuntimeException e) {
            assertEquals("Missing type parameter.", e.getMessage());
        }
    }
}
