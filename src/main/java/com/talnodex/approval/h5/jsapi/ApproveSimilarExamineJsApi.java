/*
 * Opens the senior-approval similar-search screen for the H5 call named by getName: handle decodes
 * the body, starts CommonTemplateApprovalActivity with the title and id, and answers straight
 * away, so execute and onActivityResult do nothing.
 */
package com.talnodex.approval.h5.jsapi;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.google.gson.JsonElement;
import com.talnodex.api.h5.H5BasePlugin;
import com.talnodex.approval.detail.view.CommonTemplateApprovalActivity;
import com.talnodex.approval.h5.config.ApproveSimilarExamineParam;
import com.talnodex.lib.common.utils.CommonUtil;
import com.talnodex.lib.okhttp.utils.JacksonUtil;

import java.io.IOException;

import org.json.JSONObject;

public class ApproveSimilarExamineJsApi extends H5BasePlugin {


    @Override
    public int getType() {
        return 12289;
    }

    @Override
    public String getName() {
        return "seniorExamine.reviewSimilarExamine";
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public JSONObject handle(Fragment fragment, JsonElement body) {
        //跳转高级审批相似查询
        try {
            String param = CommonUtil.getGson().toJson(body);
            ApproveSimilarExamineParam approveParam = JacksonUtil.decode(param, ApproveSimilarExamineParam.class);
            CommonTemplateApprovalActivity.start(fragment.getContext(), approveParam.getTitle(), approveParam.getId());
            // The cast picks the JSONObject overload of onResult, sending a null result once the
            // screen is started.
            onResult((JSONObject) null);
        } catch (IOException e) {
            // If decoding fails no screen opens and an empty string result is sent instead.
            e.printStackTrace();
            onResult("");
        }

        return null;
    }

    @Override
    public void execute(Fragment fragment, JsonElement body) {

    }

    @Override
    public JSONObject onActivityResult(int requestCode, int resultCode, Intent data) {
        return null;
    }
}
