/*
 * Exercises JsBridge against a Robolectric WebView: setUp attaches a new bridge to a new WebView,
 * handlers are registered by name, and dispatch plays a page call with a method name, JSON
 * arguments and a callback id. Answers reach the page as evaluated JavaScript calling
 * TalnodexBridge._handleResponse with the id and a JSON object, which lastResponse cuts apart; a
 * null last evaluated script means no answer has been sent. The tests cover sync and async
 * callbacks, error codes, navigation buttons whose callback stays in use, and native-to-page
 * invoke calls whose results are routed back by id until reset.
 */
package com.talnodex.plugin.js;

import android.webkit.WebView;

import com.google.gson.JsonElement;
import com.talnodex.plugin.js.entity.GoodsIdParam;
import com.talnodex.plugin.js.entity.IconTextParam;
import com.talnodex.plugin.js.entity.JsRequest;
import com.talnodex.plugin.js.entity.StorageKeyParam;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    /**
     * Made anew for each test, so no registration or callback id carries over between tests.
     */
    private JsBridge bridge;
    private WebView webView;

    @Before
    public void setUp() {
        webView = new WebView(RuntimeEnvironment.getApplication());
        bridge = new JsBridge();
        // Answers are evaluated on this WebView and the native interface is added to it, which the
        // first test checks, so attaching must come before any dispatch.
        bridge.attachWebView(webView);
    }

    private JSONObject lastResponse(int callbackId) throws JSONException {
        // Only the most recent script is kept, so each answer must be read before another call
        // replaces it.
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        assertNotNull(js);
        String prefix = "TalnodexBridge._handleResponse(" + callbackId + ",";
        int start = js.indexOf(prefix);
        assertTrue(js, start >= 0);
        // Takes the text after the prefix up to, but not including, the last character, the call's
        // closing parenthesis; for an answer to id 7 that leaves just the JSON object.
        return new JSONObject(js.substring(start + prefix.length(), js.length() - 1));
    }

    @Test
    public void syncHandlerAnswersWithItsReturnValueParsedFromTypedParams() throws Exception {
        assertNotNull(shadowOf(webView).getJavascriptInterface(JsBridge.NATIVE_INTERFACE));
        bridge.register("t.sync", new JsHandlerProvider() {
            @Override
            public JsBridge.JsCallback createCallback(int callbackId) {
                // true makes this a sync callback: the object that handle returns is sent as data,
                // with success true, as part of dispatch itself.
                return new JsCallback<StorageKeyParam>(true) {
                    @Override
                    protected JSONObject handle(StorageKeyParam param) {
                        JSONObject o = new JSONObject();
                        try {
                            // The dispatched JSON is parsed into StorageKeyParam, so "name":"k1"
                            // arrives as getName().
                            o.put("value", param.getName());
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        return o;
                    }
                };
            }
        });
        bridge.dispatch("t.sync", "{\"name\":\"k1\"}", 7);
        JSONObject response = lastResponse(7);
        assertTrue(response.getBoolean("success"));
        assertEquals("k1", response.getJSONObject("data").getString("value"));
    }

    @Test
    public void asyncHandlerAnswersOnlyWhenItResponds() throws Exception {
        // false makes this async: dispatch runs execute, but nothing reaches the page until
        // respondWith is called.
        final JsBridge.JsCallback<JsRequest<GoodsIdParam>> callback = new JsBridge.JsCallback<JsRequest<GoodsIdParam>>(false) {
            @Override
            protected JSONObject execute(JsRequest<GoodsIdParam> param) {
                assertTrue(param.isValid());
                // The JSON's params object is parsed into the request's typed params; isValid
                // holds because params is present.
                assertEquals("g9", param.getParams().getGoodsId());
                return new JSONObject();
            }
        };
        bridge.register("t.async", new JsHandlerProvider() {
            @Override
            public JsBridge.JsCallback getHandler(int callbackId) {
                return callback;
            }
        });
        bridge.dispatch("t.async", "{\"params\":{\"goodsId\":\"g9\"}}", 3);
        // A null script shows that dispatch sent nothing for the async callback.
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());

        // respondWith sends data holding this one key and value under dispatch's callback id, 3.
        callback.respondWith("buttonIndex", 1);
        assertEquals(1, lastResponse(3).getJSONObject("data").getInt("buttonIndex"));
    }

    @Test
    public void errorsReachThePageAsErrorCodes() throws Exception {
        // An async callback with nothing overridden; it sends nothing until respond is given an
        // error code.
        final JsBridge.JsCallback<StorageKeyParam> callback = new JsCallback<StorageKeyParam>(false) {
        };
        bridge.register("t.err", new JsHandlerProvider() {
            @Override
            public JsBridge.JsCallback getHandler(int callbackId) {
                return callback;
            }
        });
        bridge.dispatch("t.err", "{}", 1);
        // respond with an error code sends success false and that code as errorCode.
        callback.respond("ERROR_USER_CANCELLED");
        JSONObject response = lastResponse(1);
        assertTrue(!response.getBoolean("success"));
        assertEquals("ERROR_USER_CANCELLED", response.getString("errorCode"));

        // A name that was never registered is answered under its own id with ERROR_UNKOWN_ERROR.
        bridge.dispatch("t.missing", "{}", 2);
        assertEquals("ERROR_UNKOWN_ERROR", lastResponse(2).getString("errorCode"));

        // Arguments that do not parse as JSON give ERROR_BAD_ARGUMENT, even for a registered name.
        bridge.dispatch("t.err", "{not json", 4);
        assertEquals("ERROR_BAD_ARGUMENT", lastResponse(4).getString("errorCode"));
    }

    @Test
    public void navigationButtonClicksReuseTheCallbackAndKeepIt() throws Exception {
        final String[] seen = new String[1];
        // A NavigationHandler is registered directly rather than through a provider; handle gets
        // the parsed button description, and setEnabled(true) marks the button as active.
        JsBridge.NavigationHandler<IconTextParam> nav = new JsBridge.NavigationHandler<IconTextParam>() {
            @Override
            protected void handle(IconTextParam param) {
                seen[0] = param.getType() + ":" + param.getValue()[0];
                setEnabled(true);
            }
        };
        bridge.register("biz.navigation.setRight", nav);
        bridge.dispatch("biz.navigation.setRight", "{\"type\":\"text\",\"value\":[\"保存\"]}", 11);
        assertEquals("text:保存", seen[0]);
        assertTrue(nav.isEnabled());
        // Setting the button sends no answer; only a click does.
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());

        // A click answers the original callback id, 11, with the button index as data and keep
        // true, so the same callback answers later clicks too.
        nav.onClick(1);
        JSONObject response = lastResponse(11);
        assertTrue(response.getBoolean("keep"));
        assertEquals(1, response.getJSONObject("data").getInt("index"));
    }

    @Test
    public void invokeResultsGoToTheirCallbackUntilReset() {
        final JsonElement[] results = new JsonElement[2];
        final String[] errors = new String[1];
        JsBridge.JsResultCallback callback = new JsBridge.JsResultCallback() {
            @Override
            public void onResult(JsonElement result) {
                // The first result fills slot 0 and any later one fills slot 1, so slot 1 staying
                // null proves the answer after reset went nowhere.
                results[results[0] == null ? 0 : 1] = result;
            }

            @Override
            public void onError(String message) {
                errors[0] = message;
            }
        };
        // Each invoke takes the next id, starting from 1; the evaluated script calls _invoke with
        // the method, null arguments and that id.
        bridge.invoke("biz.rpc.getUserInput", null, callback);
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("_invoke(\"biz.rpc.getUserInput\",null,1)"));
        // The result text is parsed into a JsonElement and handed to the callback kept under id 1.
        bridge.onInvokeResult(1, "{\"name\":\"a\"}");
        assertEquals("a", results[0].getAsJsonObject().get("name").getAsString());

        bridge.invoke("biz.rpc.getUserInput", null, callback);
        // Id 2 belongs to the second invoke; the error message reaches onError unchanged.
        bridge.onInvokeError(2, "bad");
        assertEquals("bad", errors[0]);

        bridge.invoke("biz.rpc.getUserInput", null, callback);
        // reset forgets pending callbacks, so the result for id 3 reaches no callback.
        bridge.reset();
        bridge.onInvokeResult(3, "{}");
        assertNull(results[1]);
    }
}
