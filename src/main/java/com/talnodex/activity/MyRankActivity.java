/*
 * Loads the user's rank figures with one GET request keyed by uid and enterprise code, and shows
 * them once. The response handler pulls three integers from the JSON object. It then moves to the
 * UI thread to call showRank, which does nothing if the page is already gone. A failed request or
 * a response that is not an object leaves the text views as the layout set them.
 */
package com.talnodex.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talnodex.application.SOSApplication;
import com.talnodex.config.AppConfig;
import com.talnodex.data.UserInfo;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.mgm.R;

/**
 * The user's points rank in the enterprise this month: the own rank (the rank before plus one),
 * the own points and the points still needed to pass the one before.
 */
public class MyRankActivity extends UserTrackActivity {

    private TextView rankText;
    private TextView pointsText;
    private TextView gapText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_my_rank);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.my_rank_title));
        rankText = (TextView) findViewById(R.id.tv_my_rank);
        pointsText = (TextView) findViewById(R.id.tv_my_rank_points);
        gapText = (TextView) findViewById(R.id.tv_my_rank_gap);
        loadRank();
    }

    private void loadRank() {
        UserInfo userInfo = UserInfo.getUserInfo();
        SOSApplication.getInstance().getHttpClient().get(this, AppConfig.getIntegralRankUrl(),
                RequestParamBuilder.create().put("uid", (Object) userInfo.getUid())
                        .put("entCode", (Object) userInfo.getEntCode()).build(),
                new RemoteResultHandler<JsonElement>() {
                    @Override
                    protected void onSuccess(RemoteResult<JsonElement> result, String raw) {
                        // An unsuccessful result, missing data or data that is not a JSON object
                        // is dropped silently, and no message is shown.
                        if (!result.isSuccess() || result.getConvertedData() == null
                                || !result.getConvertedData().isJsonObject()) {
                            return;
                        }
                        JsonObject data = result.getConvertedData().getAsJsonObject();
                        final int preRank = intOf(data, "PRE_INTEGRAL_RANK");
                        final int preSum = intOf(data, "PRE_INTEGRAL_SUM");
                        final int selfSum = intOf(data, "SELF_CURRENT_INTEGRA_SUM");
                        // The views are touched only on the UI thread; the three values are final
                        // copies so the runnable can read them.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showRank(preRank, preSum, selfSum);
                            }
                        });
                    }

                    @Override
                    protected void onFailure(int statusCode, boolean connectTimeout, String raw) {
                    }
                });
    }

    void showRank(int preRank, int preSum, int selfSum) {
        if (!isActivityAlive()) {
            return;
        }
        // The rank shown is the previous rank plus one: a previous rank of 4 shows rank 5, and a
        // previous rank of 0 shows rank 1.
        rankText.setText(getString(R.string.my_rank_rank, preRank + 1));
        // For the gap line below, a previous sum of 120 and an own sum of 100 give a gap of 20 to
        // rank 4 when preRank is 4.
        pointsText.setText(getString(R.string.my_rank_points, selfSum));
        // A previous rank of 0 means the user is first: there is no one to catch up with.
        gapText.setText(preRank == 0 ? getString(R.string.my_rank_first)
                : getString(R.string.my_rank_gap, preRank, preSum - selfSum));
    }

    /**
     * A missing key or a JSON null counts as 0. For example, a response without PRE_INTEGRAL_RANK
     * shows rank 1 and the first-place text.
     */
    private static int intOf(JsonObject data, String key) {
        return data.has(key) && !data.get(key).isJsonNull() ? data.get(key).getAsInt() : 0;
    }
}
