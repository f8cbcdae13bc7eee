/*
 * Loads the full work list for the main screen. The blocking fetch runs on a cached pool thread,
 * and every view update is posted back to the main thread. On success, locally built order entries
 * are placed in front of the server list when the user holds the matching actions, so the screen
 * receives one combined list. Failures reach the view through showError, carrying either the
 * server's own message or a network-failure text.
 */
package com.talnodex.executivework.presenter;

import com.talnodex.StringResources;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.executivework.entity.WorkTemplate;
import com.talnodex.executivework.api.WorkTemplateApi;
import com.talnodex.executivework.view.ExecuteWorkView;
import com.talnodex.lib.http.client.ResultHolder;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.mgm.R;

import java.util.List;

public class ExecuteWorkPresenter extends BasePresenter<ExecuteWorkView> {

    private WorkTemplateApi api;


    public ExecuteWorkPresenter(ExecuteWorkView view) {
        // The view is attached first so that getView works once loadTemplates runs.
        attach(view);
        api = new WorkTemplateApi();
    }


    public void loadTemplates(final String templateName, final String baseFunDiv) {
        // Called on the main thread. The matching hideLoading is posted on every path below.
        getView().showLoading();
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                final ResultHolder<List<WorkTemplate>> resultHolder = api.fetchTemplates(templateName, baseFunDiv);
                // Posted before the result is handled, so the progress indicator is dismissed
                // whether the request succeeded, failed or returned null.
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        getView().hideLoading();
                    }
                });
                // There are two failure levels. A null or unsuccessful holder means the request
                // itself failed and gets the network-failure text. A successful holder whose
                // RemoteResult reports failure shows the server's desc instead.
                if (null != resultHolder && resultHolder.isSuccess()) {
                    final RemoteResult<List<WorkTemplate>> data = resultHolder.data;
                    if (data.isSuccess()) {
                        final List<WorkTemplate> list = data.getConvertedData();
                        // Both inserts go to index 0. With both actions granted, the refund entry
                        // is added first and then pushed down by the new-order entry, giving [new
                        // order, refund, server entries...]. The list is changed here on the
                        // worker thread before it is handed to the view.
                        if(AuthorityManager.getInstance().hasAction("", "REFUND_CREATE")){
                            WorkTemplate templateFunction = createRefundTemplate();
                            list.add(0, templateFunction);
                        }

                        if(AuthorityManager.getInstance().hasAction("", "CREATE")){
                            WorkTemplate template = createNewOrderTemplate();
                            list.add(0, template);
                        }
                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                getView().showTemplates(list);
                            }
                        });
                    } else {
                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                getView().showError(data.desc);
                            }
                        });
                    }

                } else {
                    postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            getView().showError(StringResources.getString(R.string.wangluolianjieshibai));
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds the local new-order entry. templateDiv PSI_ORDER makes isOrder true, pluginName
     * PSI_ORDER_1 makes the list screen set its order flag to true, and namePy "0" gives it the
     * sort letter "0".
     */
    private WorkTemplate createNewOrderTemplate() {
        WorkTemplate template = new WorkTemplate();
        template.setTemplateDiv(WorkTemplate.PSI_ORDER);
        template.setPluginName(WorkTemplate.PSI_ORDER_1); // 模拟plugin
        template.setNamePy("0");
        template.setTemplateName(StringResources.getString(R.string.xinjiandingdan));
        template.setTemplateIcon("");
        template.setTemplateDesc(StringResources.getString(R.string.yuangongdaikehuxiadandinghuo));
        String templateType = StringResources.joinStrings(new int[]{R.string.excute_work_item_order_function_belong});
        template.setTemplateType(templateType);
        return template;
    }

    /**
     * Built like the new-order entry except for three things: pluginName PSI_ORDER_2, which leaves
     * the order flag false; namePy "1"; and its own name and description texts.
     */
    private WorkTemplate createRefundTemplate() {
        WorkTemplate template = new WorkTemplate();
        template.setTemplateDiv(WorkTemplate.PSI_ORDER);
        template.setPluginName(WorkTemplate.PSI_ORDER_2); // 模拟plugin
        template.setNamePy("1");
        template.setTemplateName(StringResources.getString(R.string.xinjiantuidan));
        template.setTemplateIcon("");
        template.setTemplateDesc(StringResources.getString(R.string.yuangongdaikehufaqituihuoshenqing));
        String templateType = StringResources.joinStrings(new int[]{R.string.excute_work_item_order_function_belong});
        template.setTemplateType(templateType);
        return template;
    }
}
