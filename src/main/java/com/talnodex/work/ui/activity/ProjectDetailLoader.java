/*
 * Helpers shared by the project detail and info pages. projectIdOf takes the id from the Intent,
 * load posts it to the detail URL and reports back through Callback on the UI thread, and text and
 * memberCount read fields from the returned object.
 */
package com.talnodex.work.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talnodex.application.SOSApplication;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;

/**
 * Loads one project's detail (name, description, creator, members) for the project pages. The
 * project is named by the extra "PARAM_PROJECTID" (a number) or "code".
 */
class ProjectDetailLoader {

    static final String PARAM_PROJECTID = "PARAM_PROJECTID";
    static final String PARAM_CODE = "code";

    interface Callback {
        void onLoaded(JsonObject project);

        void onFailed(String message);
    }

    /**
     * A PARAM_PROJECTID extra of any type wins and is turned into a string (a long 42 becomes
     * "42"); only without it is the "code" string extra used.
     */
    static String projectIdOf(Intent intent) {
        if (intent.hasExtra(PARAM_PROJECTID)) {
            Object value = intent.getExtras().get(PARAM_PROJECTID);
            return value == null ? null : String.valueOf(value);
        }
        return intent.getStringExtra(PARAM_CODE);
    }

    static void load(final Activity activity, String projectId, final Callback callback) {
        // An empty or null id fails at once without a request, with a null message.
        if (TextUtils.isEmpty(projectId)) {
            callback.onFailed(null);
            return;
        }
        SOSApplication.getInstance().getHttpClient().post(activity, AppConfig.getProjectDetailUrl(),
                RequestParamBuilder.create().put("projectId", (Object) projectId).build(),
                new RemoteResultHandler<JsonElement>() {
                    @Override
                    protected void onSuccess(final RemoteResult<JsonElement> result, String url) {
                        // The HTTP callback is moved onto the UI thread because the callbacks
                        // touch views.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                JsonElement data = result.getJsonData();
                                // A success flag alone is not enough: the data must also be a JSON
                                // object, otherwise the reply's desc is reported as the failure.
                                if (result.isSuccess() && data != null && data.isJsonObject()) {
                                    callback.onLoaded(data.getAsJsonObject());
                                } else {
                                    callback.onFailed(result.getDesc());
                                }
                            }
                        });
                    }

                    @Override
                    protected void onFailure(int statusCode, boolean connectTimeout, final String response) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Transport failures give no message, so the caller falls back to
                                // its own text.
                                callback.onFailed(null);
                            }
                        });
                    }
                });
    }

    static String text(JsonObject project, String key) {
        JsonElement value = project.get(key);
        // A missing key or a JSON null gives "" rather than null, so results can go straight into
        // a TextView.
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /**
     * The members' count from the comma separated member list.
     */
    static int memberCount(JsonObject project) {
        int count = 0;
        // Blank parts are skipped: "a, b,,c" splits into "a", " b", "" and "c" and counts 3, while
        // an empty list splits into one blank part and counts 0.
        for (String member : text(project, "employeeList").split(",")) {
            if (!TextUtils.isEmpty(member.trim())) {
                count++;
            }
        }
        return count;
    }
}
