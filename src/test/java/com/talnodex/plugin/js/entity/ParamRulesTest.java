/*
 * Parses the page-parameter entities with a plain Gson and checks the rules their predicates
 * apply: order type against its two known values, camera and gallery image sources, and JsRequest
 * validity.
 */
package com.talnodex.plugin.js.entity;

import com.google.gson.Gson;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ParamRulesTest {

    /**
     * A new Gson with no custom adapters, so each entity must parse straight from its JSON field
     * names.
     */
    private static <T> T parse(String json, Class<T> cls) {
        return new Gson().fromJson(json, cls);
    }

    @Test
    public void orderTypeTellsOrderFromReturnOrder() {
        assertTrue(parse("{\"type\":\"order\"}", OrderTypeRequest.class).isTypeOrder());
        assertFalse(parse("{\"type\":\"order\"}", OrderTypeRequest.class).isTypeReturnOrder());
        assertTrue(parse("{\"type\":\"returnOrder\"}", OrderTypeRequest.class).isTypeReturnOrder());
        OrderTypeRequest other = parse("{\"type\":\"x\"}", OrderTypeRequest.class);
        // A type other than the two known ones satisfies neither predicate.
        assertFalse(other.isTypeOrder() || other.isTypeReturnOrder());
    }

    @Test
    public void imageSourcesMayBeCameraGalleryOrBoth() {
        ImageParams both = parse("{\"source\":[\"camera\",\"gallery\"],\"size\":3}", ImageParams.class);
        assertTrue(both.isSourceFromCamera() && both.isSourceFromGallery());
        // A capitalised "Camera" still counts as the camera source.
        SelectFileParam camera = parse("{\"source\":[\"Camera\"]}", SelectFileParam.class);
        assertTrue(camera.isSourceFromCamera());
        assertFalse(camera.isSourceFromGallery());
        // A missing source list is neither camera nor gallery, and raises no error.
        SelectFileParam none = parse("{}", SelectFileParam.class);
        assertFalse(none.isSourceFromCamera() || none.isSourceFromGallery());
    }

    @Test
    public void requestIsValidOnlyWithParams() {
        assertTrue(parse("{\"params\":{}}", JsRequest.class).isValid());
        // An empty params object is enough for a valid request; only a missing params makes it
        // invalid.
        assertFalse(parse("{}", JsRequest.class).isValid());
    }
}
