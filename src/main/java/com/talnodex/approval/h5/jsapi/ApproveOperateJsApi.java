/*
 * Runs an approval action asked for by an H5 page: execute decodes the body into
 * ApproveDetailParam, builds intent params, and either hands transfer or recruit to the detail
 * activity or opens the shared operation page; the page's reply comes back through
 * onActivityResult under one request code and is passed to onResult.
 */
package com.talnodex.approval.h5.jsapi;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonElement;
import com.talnodex.api.approval.ApprovalPageSkipService;
import com.talnodex.api.h5.H5BasePlugin;
import com.talnodex.approval.data.entity.ApprovalAction;
import com.talnodex.approval.detail.view.ApprovalDetailActivity;
import com.talnodex.approval.h5.config.ApproveDetailParam;
import com.talnodex.base.entity.approval.ApprovalOpereationIntentParams;
import com.talnodex.lib.common.utils.CommonUtil;
import com.talnodex.lib.okhttp.utils.JacksonUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ApproveOperateJsApi extends H5BasePlugin {

    /**
     * 0X3002 is 12290, the same number getType returns.
     */
    private static final int REQUEST_CODE_APPROVE_OPERATION = 0X3002;

    @Override
    public int getType() {
        return 12290;
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public JSONObject handle(Fragment fragment, JsonElement body) {
        return null;
    }

    @Override
    public void execute(Fragment fragment, JsonElement body) {
        try {
            // The Gson tree is written back to a JSON string so Jackson can decode it into the
            // bean.
            String param = CommonUtil.getGson().toJson(body);
            ApproveDetailParam detailParam = JacksonUtil.decode(param, ApproveDetailParam.class);
            // Without an action type there is nothing to open, so an empty result is sent at once.
            if (detailParam.getType() == null) {
                onResult("");
                return;
            }
            ApprovalOpereationIntentParams params = new ApprovalOpereationIntentParams();
            params.setApprovalID(detailParam.getId());
            params.setDetailId(detailParam.getDetailId());
            params.setType(detailParam.getType().getValue());
            // The comment may be left empty when there are no senior settings or the opinion is
            // not marked required.
            params.setCommentEmptyable(detailParam.getSeniorSet() == null || !detailParam.getSeniorSet().isOpinionRequired());
            params.setCommentHint(detailParam.getSeniorSet() == null ? null : detailParam.getSeniorSet().getOpinionTip());

            // For TURN and RECRUIT the detail activity's selectCandidate receives this plugin, the
            // fragment, the request code and the params.
            if (ApprovalAction.TURN == detailParam.getType() || ApprovalAction.RECRUIT == detailParam.getType()) {
                Activity activity = fragment.getActivity();
                // 转交和招人只在审批详情界面处理，其他界面直接返回空结果
                if (activity instanceof ApprovalDetailActivity) {
                    ((ApprovalDetailActivity) activity).selectCandidate(this, fragment, REQUEST_CODE_APPROVE_OPERATION, params);
                } else {
                    onResult("");
                }
            } else {
                // 跳转到公共的审批操作界面
                ApprovalPageSkipService skipService = ARouter.getInstance().navigation(ApprovalPageSkipService.class);
                skipService.openApprovalPage(fragment, REQUEST_CODE_APPROVE_OPERATION, params);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are ignored and still return null.
        if (REQUEST_CODE_APPROVE_OPERATION == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                JSONObject jso = new JSONObject();
                try {
                    // A null intent still yields a JSON object, with an empty string in place of
                    // the intent extra.
                    if (data != null) {
                        jso.put("", data.getStringExtra(""));
                    } else {
                        jso.put("", "");
                    }
                    onResult(jso);
                } catch (JSONException e) {
                    onResult("");
                    e.printStackTrace();
                }
            } else {
                onResult("");
            }
        }
        return null;
    }
}
