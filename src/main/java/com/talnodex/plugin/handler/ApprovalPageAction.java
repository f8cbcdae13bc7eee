/*
 * Handles a page bridge call by opening the approval page for the given id through a service
 * looked up with ARouter, then optionally finishing the hosting activity. handle returns null, so
 * no JSON result is built here.
 */
package com.talnodex.plugin.handler;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talnodex.api.approval.ApprovalPageSkipService;
import com.talnodex.approval.h5.config.ApproveCloseParam;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.bridge.BaseJsHandler;
import com.talnodex.plugin.js.JsCallback;

import org.json.JSONObject;

public class ApprovalPageAction extends BaseJsHandler {
    public ApprovalPageAction(String actionName, WebViewFragment fragment) {
        super(actionName, fragment);
    }

    @Override
    protected void createHandler() {
        handler = new JsCallback<ApproveCloseParam>(true) {
            @Override
            protected JSONObject handle(ApproveCloseParam params) {
                ARouter.getInstance()
                        .navigation(ApprovalPageSkipService.class)
                        .openApprovalPage(fragment, -1, -1, params.id, params.continuousExamine);
                //关闭当前页面
                if (params.closeNowPage) {
                    // Finishing the host activity comes after the navigation call, so the approval
                    // page is already requested when the current one closes.
                    fragment.getHostActivity().finish();
                }
                return null;
            }
        };
    }
}
