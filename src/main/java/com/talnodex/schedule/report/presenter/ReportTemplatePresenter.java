/*
 * Gathers what ReportTemplateView needs: the template detail (statement, factors, two flags) and,
 * for visit reports, a list of order templates. For type "visit" with order-create or
 * refund-create authority, loadTemplates first fetches the report template list. It keeps only the
 * entries the user may create, stores them in visitTemplates, and then calls fetchStatement
 * whatever the outcome. Other types go straight to fetchStatement, which passes visitTemplates
 * along with the detail to the view on the main thread.
 */
package com.talnodex.schedule.report.presenter;

import android.text.TextUtils;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.config.AppConfig;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.plugin.template.TemplateManager;
import com.talnodex.schedule.report.entity.ReportTemplateItem;
import com.talnodex.schedule.report.view.ReportTemplateView;
import com.talnodex.util.CollectionUtils;
import com.talnodex.visit.entity.TemplateDetail;
import com.talnodex.visit.entity.VisitTemplate;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collection;

public class ReportTemplatePresenter extends BasePresenter<ReportTemplateView> {

    /**
     * Filled only by the visit branch, and cleared only when that request returns a successful,
     * non-empty list. Otherwise it keeps whatever an earlier call stored, and that content is what
     * showTemplates receives.
     */
    public ArrayList<VisitTemplate> visitTemplates = new ArrayList<>();
    public ReportTemplatePresenter(ReportTemplateView view) {
        attach(view);
    }

    public void loadTemplates(final String executeId, final String type) {
        // inside the response handler "type" names the handler's own field
        final String reportType = type;
        // This check only decides whether to fetch the list at all. Below, each item is checked
        // again against the authority that matches its own type.
        if("visit".equals(type) && (AuthorityManager.getInstance().hasAuthority("F_PSI_ORDER", "CREATE") || AuthorityManager.getInstance().hasAuthority("F_PSI_REFUND", "REFUND_CREATE"))) {
            ThreadPools.getCachedPool().execute(new Runnable() {
                @Override
                public void run() {
                    RequestParamBuilder paramBuilder = RequestParamBuilder.create();
                    SOSApplication.getInstance().getHttpClient().post(getActivity2(), AppConfig.getReportTemplateListUrl(),
                            paramBuilder.build(), new RemoteResultHandler<ArrayList<ReportTemplateItem>>() {
                        @Override
                        protected void onSuccess(RemoteResult<ArrayList<ReportTemplateItem>> result, String from) {
                            // A failed or empty reply skips the rebuild but still goes on to
                            // fetchStatement.
                            if(result.isSuccess() && !CollectionUtils.isEmpty((Collection) result.getConvertedData())) {
                                ArrayList<ReportTemplateItem> list = result.getConvertedData();
                                visitTemplates.clear();
                                for(ReportTemplateItem reportTemplateItem : list) {
                                    // && binds tighter than ||, so this reads as (order type and
                                    // order-create right) or (return type and refund-create
                                    // right). Example: a return-order item is kept only for a user
                                    // who holds REFUND_CREATE on F_PSI_REFUND.
                                    if((reportTemplateItem.isPsiOrderType() && AuthorityManager.getInstance().hasAuthority("F_PSI_ORDER", "CREATE")) ||
                                            reportTemplateItem.isPsiReturnOrderType() && AuthorityManager.getInstance().hasAuthority("F_PSI_REFUND", "REFUND_CREATE")) {
                                        VisitTemplate visitTemplate = new VisitTemplate();
                                        visitTemplate.setType(reportTemplateItem.getTemplateType());
                                        visitTemplate.setName(reportTemplateItem.getTemplateName());
                                        // The numeric id is turned into a string for
                                        // VisitTemplate.
                                        visitTemplate.setId("" + reportTemplateItem.getId());
                                        visitTemplates.add(visitTemplate);
                                    }
                                }
                            }
                            // Called from inside the list callback, so the detail request starts
                            // only after the list has been processed, and showTemplates gets the
                            // rebuilt list.
                            fetchStatement(executeId, reportType);
                        }

                        @Override
                        protected void onFailure(int errCode, boolean showMsg, String desc) {
                            fetchStatement(executeId, reportType);
                        }
                    });
                }
            });
        } else {
            fetchStatement(executeId, type);
        }
    }

    /**
     * Builds the same request as ReportAuthPresenter: executeId becomes "0" when empty, and type
     * goes through toRequestType.
     */
    private void fetchStatement(final String executeId, final String type) {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                RequestParamBuilder requestParamBuilder = RequestParamBuilder.create();
                requestParamBuilder.put("executeId", TextUtils.isEmpty(executeId) ? "0" : (Object) executeId);
                requestParamBuilder.put("type", (Object) TemplateManager.toRequestType(type));
                RequestParams params = requestParamBuilder.build();
                SOSApplication.getInstance().getHttpClient().post(getActivity2(), AppConfig.getTemplateDetailUrl(), params, new RemoteResultHandler<TemplateDetail>() {
                    @Override
                    protected void onSuccess(final RemoteResult<TemplateDetail> result, String from) {
                        if(result.isSuccess()) {
                            postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    // visitTemplates is read when this runnable runs on the main
                                    // thread, not when the reply arrives.
                                    getView2().showTemplates(result.getConvertedData().getStatement(),
                                            result.getConvertedData().getFactors(), visitTemplates,
                                            result.getConvertedData().isAllowOtherTemplate(),
                                            result.getConvertedData().isNothingForAuthority());
                                }
                            });
                        } else {
                            // An unsuccessful reply shows the server's desc. A transport failure
                            // in onFailure shows null.
                            postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    getView2().showError(result.getDesc());
                                }
                            });
                        }
                    }

                    @Override
                    protected void onFailure(int resultCode, boolean isCache, String desc) {
                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                getView2().showError(null);
                            }
                        });
                    }
                });
            }
        });
    }

}
