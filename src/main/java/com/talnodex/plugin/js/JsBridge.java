/*
 * Connects a WebView page to native handlers in both directions. A page call arrives through
 * NativeInterface on the WebView's JavaScript thread and is posted to the main thread. There
 * dispatch finds a JsHandlerProvider by name, gets a JsCallback from it, parses the JSON params
 * into the callback's type argument with Gson, and answers through sendResponse. invoke numbers
 * each native-to-page call and keeps its JsResultCallback in pendingResults until onInvokeResult
 * or onInvokeError removes it. All script evaluation goes through evaluate, which moves to the
 * main thread and does nothing until attachWebView has run or after release has cleared the
 * WebView.
 */
package com.talnodex.plugin.js;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页与原生之间的js-bridge。
 * <p>
 * 页面调用原生：{@code TalnodexNative.call(name, paramsJson, callbackId)}，原生通过
 * {@code TalnodexBridge._handleResponse(callbackId, response)} 应答，response 为
 * {"success":true,"data":{...}} 或 {"success":false,"errorCode":"ERROR_..."}，持续回调的处理器（导航栏按钮）
 * 带 "keep":true。
 * <p>
 * 原生调用页面：{@code TalnodexBridge._invoke(name, dataJson, invokeId)}，页面通过
 * {@code TalnodexNative.onInvokeResult(invokeId, resultJson)} 或
 * {@code TalnodexNative.onInvokeError(invokeId, message)} 返回结果。
 * 页面事件（返回键、从打开的页面返回）通过 {@code TalnodexBridge._fireEvent(name)} 通知。
 */
public class JsBridge {

    /**
     * Name under which NativeInterface is exposed to the page; release removes the interface by
     * this same name.
     */
    public static final String NATIVE_INTERFACE = "TalnodexNative";
    /**
     * Page object that receives responses, invokes and events; evaluate guards every script with
     * window.TalnodexBridge, so a page without it runs nothing.
     */
    public static final String JS_OBJECT = "TalnodexBridge";

    public static final String ERROR_USER_CANCELLED = "ERROR_USER_CANCELLED";
    public static final String ERROR_BAD_ARGUMENT = "ERROR_BAD_ARGUMENT";
    /**
     * Each code is sent to the page exactly as written, so the spelling is part of what the page
     * receives.
     */
    public static final String ERROR_UNKOWN_ERROR = "ERROR_UNKOWN_ERROR";

    /**
     * One Gson instance, shared by every callback, for parsing page parameters.
     */
    private static final Gson GSON = new Gson();

    /**
     * Providers keyed by method name; registering a name again replaces the earlier provider.
     */
    private final Map<String, JsHandlerProvider> providers = new HashMap<>();
    /**
     * Result callbacks of pending native-to-page invokes, keyed by invokeId; entries leave on
     * result, error, reset or release.
     */
    private final SparseArray<JsResultCallback> pendingResults = new SparseArray<>();
    /**
     * Moves calls from the JavaScript thread, and evaluations started off the UI thread, onto the
     * main looper.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private WebView webView;
    /**
     * Last invokeId issued; it is pre-incremented, so the first invoke uses 1.
     */
    private int nextInvokeId;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void attachWebView(WebView webView) {
        // The view is stored first so that getActivity and evaluate can reach it; JavaScript must
        // be enabled for the page to call the interface at all.
        this.webView = webView;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new NativeInterface(), NATIVE_INTERFACE);
    }

    public void register(String name, JsHandlerProvider provider) {
        providers.put(name, provider);
    }

    /**
     * Same as register.
     */
    public void registerHandler(String name, JsHandlerProvider provider) {
        register(name, provider);
    }

    public Activity getActivity() {
        if (webView == null) {
            return null;
        }
        // Unwraps ContextWrapper layers until an Activity is found; a chain that ends in a context
        // that is neither gives null.
        Context context = webView.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * 处理页面的一次调用：找到处理器，解析参数，执行；同步处理器以返回值应答。
     */
    public void dispatch(String name, String params, int callbackId) {
        // An unknown name, or a provider whose getHandler returns null, is answered at once with
        // ERROR_UNKOWN_ERROR, so the page still gets a response for callbackId.
        JsHandlerProvider provider = providers.get(name);
        JsCallback callback = provider == null ? null : provider.getHandler(callbackId);
        if (callback == null) {
            sendResponse(callbackId, errorResponse(ERROR_UNKOWN_ERROR), false);
            return;
        }
        // A callback without a bridge is bound to this one; a bridge set earlier is kept.
        if (callback.jsBridge == null) {
            callback.jsBridge = this;
        }
        // Resetting answered lets a callback instance that is handed out again for a new call
        // respond once more; otherwise firstAnswer would block it.
        callback.callbackId = callbackId;
        callback.answered = false;
        Object param;
        try {
            // Only JsonSyntaxException becomes ERROR_BAD_ARGUMENT. The callback is already bound
            // here, so respondError reaches the page.
            param = callback.parseParam(params);
        } catch (JsonSyntaxException e) {
            callback.respondError(ERROR_BAD_ARGUMENT);
            return;
        }
        // The cast is unchecked because param is an Object while execute expects T; the Gson type
        // from getParamType is what makes it hold.
        @SuppressWarnings("unchecked")
        JSONObject result = callback.execute(param);
        // Async callbacks answer later themselves. A sync callback answers with the returned
        // object, and null gives an empty data object.
        if (callback.sync) {
            callback.respond(result);
        }
    }

    /**
     * 调用页面注册的方法，结果通过callback返回。
     */
    public void invoke(String name, JSONObject data, JsResultCallback callback) {
        // A null callback still uses up an id, but nothing is stored, so the page's reply for that
        // id is dropped.
        int invokeId = ++nextInvokeId;
        if (callback != null) {
            pendingResults.put(invokeId, callback);
        }
        // name is quoted as a JS string and data is inlined as an object literal, with null data
        // becoming the literal null. Example: as the third invoke, invoke("scan", {"a":1}, cb)
        // evaluates TalnodexBridge._invoke("scan",{"a":1},3).
        evaluate(JS_OBJECT + "._invoke(" + JSONObject.quote(name) + "," + (data == null ? "null" : data.toString())
                + "," + invokeId + ")");
    }

    /**
     * 页面返回了invoke的结果。
     */
    public void onInvokeResult(int invokeId, String result) {
        // The entry is removed before the callback runs, so each invokeId is handled at most once
        // and a late duplicate finds nothing.
        JsResultCallback callback = pendingResults.get(invokeId);
        pendingResults.remove(invokeId);
        if (callback != null) {
            JsonElement element;
            try {
                // Empty or missing text counts as no result; text that is not JSON goes to onError
                // with ERROR_BAD_ARGUMENT instead of onResult.
                element = TextUtils.isEmpty(result) ? null : new JsonParser().parse(result);
            } catch (JsonParseException e) {
                callback.onError(ERROR_BAD_ARGUMENT);
                return;
            }
            // A JSON null literal is passed on as Java null, so callbacks see a single form for
            // "no result".
            callback.onResult(element == null || element.isJsonNull() ? null : element);
        }
    }

    public void onInvokeError(int invokeId, String message) {
        // Removed before use, as in onInvokeResult, so a second error or a result for the same id
        // is ignored.
        JsResultCallback callback = pendingResults.get(invokeId);
        pendingResults.remove(invokeId);
        if (callback != null) {
            callback.onError(message);
        }
    }

    /**
     * 从本页打开的页面返回
     */
    public void onResult() {
        fireEvent("resume");
    }

    /**
     * 用户按下了返回键
     */
    public void handleBack() {
        fireEvent("back");
    }

    /**
     * 页面跳转时丢弃尚未返回的原生调用
     */
    public void reset() {
        // Only pending invokes are dropped; the handlers and the WebView stay attached, and
        // replies to old invokeIds find no entry.
        pendingResults.clear();
    }

    /**
     * @param removeHandlers 是否同时移除已注册的处理器
     */
    public void release(boolean removeHandlers) {
        // After release, evaluate finds no WebView and drops every script, including late answers
        // from async handlers, and getActivity returns null. Keeping the handlers lets the bridge
        // be attached to another WebView.
        pendingResults.clear();
        if (removeHandlers) {
            providers.clear();
        }
        if (webView != null) {
            webView.removeJavascriptInterface(NATIVE_INTERFACE);
            webView = null;
        }
    }

    private void fireEvent(String event) {
        evaluate(JS_OBJECT + "._fireEvent(" + JSONObject.quote(event) + ")");
    }

    /**
     * Package-private so that JsCallback and NavigationHandler can send. keep adds "keep":true to
     * the given object, marking a callback that keeps being answered, as for navigation buttons.
     */
    void sendResponse(int callbackId, JSONObject response, boolean keep) {
        try {
            if (keep) {
                response.put("keep", true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The response is inlined as an object literal, for example
        // TalnodexBridge._handleResponse(7,{"success":true,"data":{}}).
        evaluate(JS_OBJECT + "._handleResponse(" + callbackId + "," + response.toString() + ")");
    }

    private void evaluate(final String script) {
        // When called off the main thread, evaluate re-posts itself because WebView methods must
        // run on the UI thread; the webView check then happens at run time, after release may have
        // cleared it.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    evaluate(script);
                }
            });
            return;
        }
        // The prefix makes the script run only if the page has defined the bridge object; the
        // evaluation result is ignored.
        if (webView != null) {
            webView.evaluateJavascript("window." + JS_OBJECT + " && " + script, null);
        }
    }

    static JSONObject successResponse(Object data) {
        JSONObject response = new JSONObject();
        try {
            response.put("success", true);
            // JSONObject.put with null removes the key, so null data becomes an empty object and
            // the page always gets a data field. data may also be a plain string, through
            // sendResult(String).
            response.put("data", data == null ? new JSONObject() : data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    static JSONObject errorResponse(String errorCode) {
        JSONObject response = new JSONObject();
        try {
            response.put("success", false);
            // Shape {"success":false,"errorCode":code}; a null code leaves errorCode out, because
            // put removes the key for null.
            response.put("errorCode", errorCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 子类声明的第一个具体类型参数，如 new JsCallback&lt;UrlParam&gt;(){} 的 UrlParam
     */
    static Type typeArgument(Class<?> c, Class<?> base) {
        // Walks up from c toward base, looking at each generic superclass, and the first argument
        // that is a Class or a parameterized type wins. A type variable, from a subclass that is
        // still generic, is skipped and the search goes one level up. If nothing is found, Object
        // is returned and Gson parses into generic maps and lists.
        while (c != null && c != base) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (arg instanceof Class || arg instanceof ParameterizedType) {
                    return arg;
                }
            }
            c = c.getSuperclass();
        }
        return Object.class;
    }

    /**
     * 页面调用的入口，运行在WebView的js线程，转到主线程处理
     */
    private class NativeInterface {

        @JavascriptInterface
        public void call(final String name, final String params, final int callbackId) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(name, params, callbackId);
                }
            });
        }

        @JavascriptInterface
        public void onInvokeResult(final int invokeId, final String result) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    JsBridge.this.onInvokeResult(invokeId, result);
                }
            });
        }

        @JavascriptInterface
        public void onInvokeError(final int invokeId, final String message) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    JsBridge.this.onInvokeError(invokeId, message);
                }
            });
        }
    }

    /**
     * 原生调用页面的结果
     */
    public interface JsResultCallback {
        /**
         * Gets parsed JSON or null; onError gets the page's message, or ERROR_BAD_ARGUMENT when
         * the result was not JSON.
         */
        void onResult(JsonElement result);

        void onError(String message);
    }

    /**
     * 一个js方法的处理器。参数按类型参数T从页面传来的json解析；sync为true时以execute的返回值应答，
     * 否则由处理器稍后调用respond/onSuccess等应答。
     */
    public abstract static class JsCallback<T> implements JsResultCallback {

        /**
         * Set by dispatch when it is null; it is public, so outside code can also bind a callback
         * to a bridge.
         */
        public JsBridge jsBridge;
        /**
         * Fixed at construction; it decides whether dispatch answers with the return value of
         * execute.
         */
        final boolean sync;
        /**
         * Id of the current page call, rewritten by dispatch for each call.
         */
        int callbackId;
        /**
         * True once a response has been sent for the current call; dispatch clears it.
         */
        boolean answered;

        /**
         * The default is asynchronous: the handler must answer by itself.
         */
        public JsCallback() {
            this(false);
        }

        public JsCallback(boolean sync) {
            this.sync = sync;
        }

        /**
         * The chain is execute, then handle, then onCall, and a subclass may override any level.
         * The default returns null, which for a sync callback sends an empty data object.
         */
        protected JSONObject execute(T param) {
            return handle(param);
        }

        protected JSONObject handle(T param) {
            return onCall(param);
        }

        protected JSONObject onCall(T param) {
            return null;
        }

        /**
         * 参数的类型，默认取子类声明的类型参数
         */
        protected Type getParamType() {
            // Resolved from the runtime class, so it works only when a subclass fixes T
            // concretely; a subclass that leaves T open must override this.
            return typeArgument(getClass(), JsCallback.class);
        }

        Object parseParam(String params) {
            Type type = getParamType();
            // Void means the call takes no parameters. Empty text also gives null, so execute may
            // receive null and has to handle it.
            if (type == Void.class || TextUtils.isEmpty(params)) {
                return null;
            }
            // Bad JSON, or JSON that does not fit the type, throws JsonSyntaxException, which
            // dispatch turns into ERROR_BAD_ARGUMENT.
            return GSON.fromJson(params, type);
        }

        /**
         * 一次调用只应答一次：选择后关闭弹窗时的取消等后到的应答不再发给页面
         */
        private boolean firstAnswer() {
            // Test-and-set: after dispatch resets the flag, only the first caller gets true.
            boolean first = !answered;
            answered = true;
            return first;
        }

        /**
         * Does nothing without a bridge or after an answer; a null result becomes an empty data
         * object.
         */
        public void respond(JSONObject result) {
            if (jsBridge != null && firstAnswer()) {
                jsBridge.sendResponse(callbackId, successResponse(result), false);
            }
        }

        /**
         * A String here is an error code, not data; sendResult(String) sends string data.
         */
        public void respond(String errorCode) {
            respondError(errorCode);
        }

        /**
         * Example: respondWith("index", 2) answers {"success":true,"data":{"index":2}}. If put
         * throws, for example on NaN, the error is printed and an empty object is sent.
         */
        public void respondWith(String key, Object value) {
            JSONObject result = new JSONObject();
            try {
                result.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            respond(result);
        }

        public void respondError(String errorCode) {
            if (jsBridge != null && firstAnswer()) {
                jsBridge.sendResponse(callbackId, errorResponse(errorCode), false);
            }
        }

        public void sendResult(JSONObject result) {
            respond(result);
        }

        /**
         * @param result json格式的数据
         */
        public void sendResult(String result) {
            // The answer is claimed before parsing, so even text that cannot be parsed counts as
            // the one answer.
            if (jsBridge == null || !firstAnswer()) {
                return;
            }
            // Text that parses as a JSON object is sent as an object; anything else, including a
            // JSON array, is sent as a string. Example: "[1]" gives data "[1]", and null gives {}.
            Object data = result;
            if (result != null) {
                try {
                    data = new JSONObject(result);
                } catch (JSONException e) {
                    data = result;
                }
            }
            jsBridge.sendResponse(callbackId, successResponse(data), false);
        }

        public void sendError(String errorCode) {
            respondError(errorCode);
        }

        public void succeed(JSONObject result) {
            respond(result);
        }

        public void fail(String errorCode) {
            respondError(errorCode);
        }

        public void onSuccess(JSONObject result) {
            respond(result);
        }

        /**
         * The JSONObject overload; the JsonElement overload below comes from JsResultCallback.
         */
        public void onResult(JSONObject result) {
            respond(result);
        }

        /**
         * Lets a JsCallback serve as the result callback of an invoke and forward the page's
         * result to the page call waiting on it. JSON null answers with empty data, and every
         * other element goes through sendResult(String), so only objects stay objects.
         */
        @Override
        public void onResult(JsonElement result) {
            if (result == null || result instanceof JsonNull) {
                respond((JSONObject) null);
            } else {
                sendResult(result.toString());
            }
        }

        @Override
        public void onError(String errorCode) {
            respondError(errorCode);
        }
    }

    /**
     * 导航栏按钮的处理器：页面设置按钮后，每次点击都回调同一个js回调。
     */
    public abstract static class NavigationHandler<T> implements JsHandlerProvider {

        /**
         * Only stored and read back; neither getHandler nor click checks it.
         */
        private boolean enabled;
        /**
         * Callback of the latest page call. Clicks answer its callbackId, so a later call replaces
         * the target.
         */
        private JsCallback<T> current;

        protected abstract void handle(T param);

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }

        @Override
        public JsCallback getHandler(int callbackId) {
            // Taken from the NavigationHandler subclass, because the anonymous JsCallback below
            // has T as a type variable, and typeArgument would fall back to Object for it.
            final Type paramType = typeArgument(getClass(), NavigationHandler.class);
            // A fresh async callback for each call. execute passes the param to handle and never
            // answers, so the callback stays open for clicks.
            current = new JsCallback<T>(false) {
                @Override
                protected JSONObject execute(T param) {
                    NavigationHandler.this.handle(param);
                    return null;
                }

                @Override
                protected Type getParamType() {
                    return paramType;
                }
            };
            return current;
        }

        public void onClick() {
            // A click without an index sends empty data.
            click(new JSONObject());
        }

        /**
         * Example: onClick(1) sends {"success":true,"data":{"index":1},"keep":true} to the current
         * callbackId.
         */
        public void onClick(int index) {
            JSONObject result = new JSONObject();
            try {
                result.put("index", index);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            click(result);
        }

        private void click(JSONObject result) {
            // Needs a page call that has already been dispatched, and earlier clicks are dropped.
            // answered is not checked, so every click reaches the same page callback.
            if (current != null && current.jsBridge != null) {
                current.jsBridge.sendResponse(current.callbackId, successResponse(result), true);
            }
        }

    }
}
