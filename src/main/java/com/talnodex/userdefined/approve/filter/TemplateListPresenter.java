/*
 * Loads template lists over HTTP for a view that shows them with a progress indicator. With
 * listType 0 it searches examine templates by name; for any other templateType it only dismisses
 * the progress. With listType 1 it fetches every template of templateType and puts an entry with
 * an empty id, named by quanbu, in front of a non-empty result. Server replies are handled on the
 * main thread through postToMainThread, while network failures call the view directly from
 * onFailure.
 */
package com.talnodex.userdefined.approve.filter;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.config.AppConfig;
import com.talnodex.db.entity.Template;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.mgm.R;
import com.talnodex.StringResources;
import com.talnodex.userdefined.approve.ApproveListView;
import com.talnodex.util.CollectionUtils;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class TemplateListPresenter extends BasePresenter<ApproveListView> {

    private int listType;
    private String templateType;

    public TemplateListPresenter(ApproveListView activity, int listType, String templateType) {
        this.attach(activity);
        this.listType = listType;
        this.templateType = templateType;
    }

    public void loadList(String searchName) {

        // Progress is shown before the branch checks, and the listType 0 and 1 paths dismiss it
        // after their reply or failure.
        getView().showProgress();

        if (listType == 0) {
            if ("examine".equals(templateType)) {
                RequestParamBuilder builder = RequestParamBuilder.create()
                        .putIfNotNull("searchName", searchName);
                RequestParams params = builder.build();
                SOSApplication.getInstance().getHttpClient().post(AppConfig.getExamineTemplateSearchUrl(), params, new RemoteResultHandler<List<Template>>() {
                    @Override
                    protected void onSuccess(RemoteResult<List<Template>> o, String message) {
                        handleResult(o, message);
                    }

                    /**
                     * 处理请求回来的数据。
                     */
                    protected void handleResult(final RemoteResult<List<Template>> result, String message) {

                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // The converted list goes to the view as it is, even null or
                                // empty; a failed result shows a fixed prefix followed by the
                                // server's description.
                                if (result.isSuccess()) {
                                    List<Template> templateList = result.getConvertedData();
                                    getView().showApproves(templateList);
                                } else {
                                    getView().showMessage("获取列表失败" + ":" + result.getDesc());
                                }
                                getView().dismissProgress();
                            }
                        });

                    }


                    // Network or HTTP failure: a fixed message, then the progress is dismissed.
                    @Override
                    protected void onFailure(int statusCode, boolean retry, String error) {
                        getView().showMessage("获取列表失败" + "," + "请检查网络");
                        getView().dismissProgress();
                    }
                });
            } else {
                getView().dismissProgress();
            }
        } else if (listType == 1) {
            RequestParamBuilder builder = RequestParamBuilder.create()
                    .putIfNotNull("templateType", templateType);
            RequestParams params = builder.build();
            SOSApplication.getInstance().getHttpClient().post(AppConfig.getTemplateListByTypeUrl(), params, new RemoteResultHandler<List<Template>>() {
                @Override
                protected void onSuccess(RemoteResult<List<Template>> o, String message) {
                    handleResult(o, message);
                }

                /**
                 * 处理请求回来的数据。
                 */
                protected void handleResult(final RemoteResult<List<Template>> result, String message) {

                    postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (result.isSuccess()) {
                                List<Template> templateList = result.getConvertedData();
                                // The extra entry is added only when templates came back, so an
                                // empty result stays empty; its empty templateId is what
                                // FilterPresenter.isFilterEmpty treats as no template filter.
                                if(!CollectionUtils.isEmpty(templateList)){
                                    Template bean = new Template();
                                    bean.setTemplateId("");
                                    bean.setTemplateName(StringResources.getString(R.string.quanbu));
                                    templateList.add(0, bean);
                                }
                                getView().showApproves(templateList);
                            } else {
                                getView().showMessage("获取列表失败" + ":" + result.getDesc());
                            }
                            getView().dismissProgress();
                        }
                    });

                }


                // Same failure handling as the search branch: a fixed message, then the progress
                // is dismissed.
                @Override
                protected void onFailure(int statusCode, boolean retry, String error) {
                    getView().showMessage("获取列表失败" + "," + "请检查网络");
                    getView().dismissProgress();
                }
            });
        }

    }
}
