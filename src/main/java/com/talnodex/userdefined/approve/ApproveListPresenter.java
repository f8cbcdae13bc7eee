/*
 * Loads pages of approval records from the server, and for some list types from the local template
 * table, then posts each result to the UI handler as a Message whose what code encodes the page
 * and the outcome. The public entry points pick a loader by list type. Each loader reads the
 * current page under the lock, builds request parameters and posts through the application's HTTP
 * client inside executeAsync. Its response callback sends the list and then advances the shared
 * page counter. The page number and its generation are the state shared between callers and
 * callbacks, so call loadByRequest or setPageNo before load-more calls to start a list at page 1.
 */
package com.talnodex.userdefined.approve;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.BaseLogicManager;
import com.talnodex.base.ui.handler.UiHandler;
import com.talnodex.config.AppConfig;
import com.talnodex.db.DaoManager;
import com.talnodex.db.dao.TemplateDetailDao;
import com.talnodex.db.entity.TemplateDetail;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.plugin.template.TemplateJsonUtil;
import com.talnodex.plugin.template.TemplateManager;
import com.talnodex.plugin.template.model.CardChangeEvent;
import com.talnodex.plugin.template.model.TemplateRecord;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Extends BaseLogicManager, which supplies mHandler and executeAsync; every loader here relies on
 * both.
 */
public class ApproveListPresenter extends BaseLogicManager {

    /**
     * Next page to request, starting at 1. It advances after each server response for the current
     * list is handled, never after a network failure, so a failed page is requested again.
     */
    private int pageNo = 1;
    /**
     * Bumped whenever pageNo is set, so responses to requests sent before that do not advance it.
     */
    private int pageGeneration;
    /**
     * Set for a customer's related approvals: the lists then hold only that customer's.
     */
    private String customerCode;

    /**
     * The handler passed up receives every result message, so it must handle what codes 5, 6, 9,
     * 10, 12, 20 and 21.
     */
    public ApproveListPresenter(UiHandler handler) {
        super(handler);
    }

    /**
     * Synchronized with currentPage and advancePage so the page and its generation change
     * together. Bumping the generation means a response still in flight for the old list leaves
     * the new page number alone.
     */
    public synchronized void setPageNo(int pageNo) {
        this.pageNo = pageNo;
        pageGeneration++;
    }

    /**
     * Returns the page to request and the generation it belongs to.
     */
    private synchronized int[] currentPage() {
        // Both values are read in one locked step, so a loader never pairs a page number with a
        // later generation.
        return new int[]{pageNo, pageGeneration};
    }

    /**
     * Example: a load-more for page 3 is sent with generation 4. The user refreshes, setPageNo(1)
     * makes the generation 5, and the refresh requests page 1. When the stale page-3 response
     * arrives, 4 != 5, so pageNo stays as the refresh set it.
     */
    private synchronized void advancePage(int generation) {
        if (generation == pageGeneration) {
            pageNo++;
        }
    }

    /**
     * Read when loadPage builds its request. Only loadPage sends it, and only when it is non-null.
     */
    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    /**
     * 根据请求参数从第一页开始加载
     */
    public void loadByRequest(ApproveActivity.ApproveQuery request) {
        // Resetting first also bumps the generation, so a reply to an earlier list's request
        // cannot move this list past page 1.
        setPageNo(1);
        // Type "4" goes to the draft list endpoint and "5" to the flow list endpoint, both with
        // dealFlag forced to "0". Any other type is sent as the dealFlag itself to the approve
        // list endpoint.
        if ("4".equals(request.type)) {
            loadPendingPage(request.type);
        } else if ("5".equals(request.type)) {
            loadFlowPage(request.type);
        } else {
            loadPage(request.type);
        }
    }

    /**
     * 根据type加载更多
     */
    public void loadByType(String type) {
        // Same dispatch as loadByRequest but without resetting, so it requests whatever page the
        // last handled response advanced to.
        if ("4".equals(type)) {
            loadPendingPage(type);
        } else if ("5".equals(type)) {
            loadFlowPage(type);
        } else {
            loadPage(type);
        }
    }

    /**
     * 获取本地流程配置的详情列表
     */
    public List<TemplateRecord> loadLocalApproves() {
        // Selects rows of type "examine" that have no DetailId, newest CreateTime first.
        List<TemplateDetail> details = getTemplateDetailDao()
                .queryBuilder()
                .where(TemplateDetailDao.Properties.Type.eq("examine"))
                .where(TemplateDetailDao.Properties.DetailId.isNull())
                .orderDesc(TemplateDetailDao.Properties.CreateTime)
                .list();
        List<TemplateRecord> result = new ArrayList<>();
        // The null and size check makes an empty or absent query result produce an empty list.
        if (details != null && details.size() > 0) {
            for (TemplateDetail detail : details) {
                // Each row is converted through TemplateJsonUtil into the same record type the
                // server lists use, so local and remote entries can share one list.
                result.add(TemplateJsonUtil.convert(detail, TemplateRecord.class));
            }
        }
        return result;
    }

    /**
     * dealFlag is both the request parameter and the type put into the result message's Bundle.
     */
    private void loadPage(final String dealFlag) {
        executeAsync(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // 消息what：1为第一页，2为后续页，再与4（成功）或8（失败）组合
                final int[] page = currentPage();
                // A page[0] of 1 gives flag 1, and any other page gives 2. The flag is fixed here,
                // so the message reflects the page requested even if pageNo changes before the
                // response.
                final int flag = (page[0] == 1) ? 1 : 2;
                final List<TemplateRecord> list = new ArrayList<>();
                // Local records go ahead of server records on every page for dealFlag "0", only on
                // page 1 for dealFlag "1", and never for other values. They stay in the list on
                // failure too, so the 8|flag message still carries them.
                if ("0".equals(dealFlag) || ("1".equals(dealFlag) && flag == 1)) {
                    list.addAll(loadLocalApproves());
                }
                // customerCode is added only when it is set, which limits the list to that
                // customer; each page holds 20 records.
                RequestParams params = RequestParamBuilder.create()
                        .put("dealFlag", (Object) dealFlag)
                        .put("pageSize", 20)
                        .put("pageNo", page[0])
                        .putIfNotNull("customerCode", customerCode)
                        .build();
                SOSApplication.getInstance().getSyncHttpClient().post(AppConfig.getApproveListUrl(), params, new RemoteResultHandler<CardChangeEvent>() {
                    @Override
                    protected void onSuccess(RemoteResult<CardChangeEvent> remoteResult, String orginalResultJson) {
                        handleResult(remoteResult, orginalResultJson);
                    }

                    /**
                     * 发送消息给ui线程
                     */
                    protected void handleResult(RemoteResult<CardChangeEvent> remoteResult, String orginalResultJson) {
                        // A server-reported failure or a missing body sends 8|flag, but unlike
                        // onFailure this path still advances the page.
                        if (remoteResult.isSuccess() && remoteResult.getConvertedData() != null) {
                            // An empty type is defaulted to "examine" before the event is
                            // dispatched, so listeners receive a typed event.
                            if (TextUtils.isEmpty(remoteResult.getConvertedData().type)) {
                                remoteResult.getConvertedData().type = "examine";
                            }
                            CardChangeEvent event = remoteResult.getConvertedData();
                            //收到审批，通知监听者
                            TemplateManager.getInstance().dispatchToListener(event);
                            List<TemplateRecord> returnList = event.getAsList(TemplateRecord.class);
                            // Server records are appended after any local ones, so the message
                            // lists local records first.
                            list.addAll(returnList);
                            // Example: page 1 succeeding gives 4 | 1 = 5, and page 2 succeeding
                            // gives 4 | 2 = 6.
                            sendResultMessage(4 | flag, dealFlag, list);
                        } else {
                            sendResultMessage(8 | flag, dealFlag, list);
                        }
                        // Runs after the message is sent and uses the generation captured when the
                        // request was built.
                        advancePage(page[1]);
                    }

                    @Override
                    protected void onFailure(int statusCode, boolean throwable, String orginalResultJson) {
                        // Message 12 reports that the request itself failed. The usual 8|flag
                        // message follows with whatever local records were gathered, and the page
                        // is not advanced.
                        mHandler.obtainMessage(12).sendToTarget();
                        sendResultMessage(8 | flag, dealFlag, list);
                    }
                });

                return null;
            }
        }, null);
    }

    /**
     * Posts to the draft list endpoint with dealFlag fixed to "0" and no customerCode. Unlike
     * loadPage, it adds no local records and does not dispatch the event to TemplateManager
     * listeners.
     */
    private void loadPendingPage(final String dealFlag) {
        executeAsync(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                final int[] page = currentPage();
                final int flag = (page[0] == 1) ? 1 : 2;
                final List<TemplateRecord> list = new ArrayList<>();
                RequestParams params = RequestParamBuilder.create()
                        .put("dealFlag", (Object) "0")
                        .put("pageSize", 20)
                        .put("pageNo", page[0])
                        .build();
                SOSApplication.getInstance().getSyncHttpClient().post(AppConfig.getDraftListUrl(), params, new RemoteResultHandler<CardChangeEvent>() {
                    @Override
                    protected void onSuccess(RemoteResult<CardChangeEvent> remoteResult, String orginalResultJson) {
                        handleResult(remoteResult, orginalResultJson);
                    }

                    /**
                     * 发送消息给ui线程
                     */
                    protected void handleResult(RemoteResult<CardChangeEvent> remoteResult, String orginalResultJson) {
                        if (remoteResult.isSuccess() && remoteResult.getConvertedData() != null) {
                            if (TextUtils.isEmpty(remoteResult.getConvertedData().type)) {
                                remoteResult.getConvertedData().type = "examine";
                            }
                            CardChangeEvent event = remoteResult.getConvertedData();
                            List<TemplateRecord> returnList = event.getAsList(TemplateRecord.class);
                            list.addAll(returnList);
                            // The message carries the caller's type, such as "4", not the "0" sent
                            // to the server.
                            sendResultMessage(4 | flag, dealFlag, list);
                        } else {
                            sendResultMessage(8 | flag, dealFlag, list);
                        }
                        // Same generation check as the other loaders, so a stale reply cannot skip
                        // a page of the current list.
                        advancePage(page[1]);
                    }

                    @Override
                    protected void onFailure(int statusCode, boolean throwable, String orginalResultJson) {
                        mHandler.obtainMessage(12).sendToTarget();
                        sendResultMessage(8 | flag, dealFlag, list);
                    }
                });

                return null;
            }
        }, null);
    }

    /**
     * The list travels as Message.obj and the list type as the "type" string in the Bundle.
     */
    private void sendResultMessage(int what, String type, List<TemplateRecord> list) {
        Message message = mHandler.obtainMessage(what, list);
        Bundle data = new Bundle();
        data.putString("type", type);
        message.setData(data);
        message.sendToTarget();
    }

    /**
     * 根据用户编码加载更多
     */
    public void loadByEmpCode(final String empCode) {
        // Not reachable through loadByRequest or loadByType and does not reset the page, so call
        // setPageNo(1) first to start from page 1.
        executeAsync(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                final int[] page = currentPage();
                final int flag = (page[0] == 1) ? 1 : 2;
                final List<TemplateRecord> list = new ArrayList<>();
                // Filters by empCode only; customerCode is not sent here.
                RequestParams params = RequestParamBuilder.create()
                        .put("empCode", (Object) empCode)
                        .put("pageSize", 20)
                        .put("pageNo", page[0])
                        .build();
                SOSApplication.getInstance().getSyncHttpClient()
                        .post(AppConfig.getEmpApproveListUrl(), params,
                                new RemoteResultHandler<CardChangeEvent>() {
                                    @Override
                                    protected void onSuccess(RemoteResult<CardChangeEvent> remoteResult, String orginalResultJson) {
                                        handleResult(remoteResult, orginalResultJson);
                                    }

                                    /**
                                     * 发送消息给ui线程
                                     */
                                    protected void handleResult(RemoteResult<CardChangeEvent> remoteResult, String orginalResultJson) {
                                        if (remoteResult.isSuccess() && remoteResult.getConvertedData() != null) {
                                            if (TextUtils.isEmpty(remoteResult.getConvertedData().type)) {
                                                remoteResult.getConvertedData().type = "examine";
                                            }
                                            CardChangeEvent event = remoteResult.getConvertedData();
                                            //收到审批，通知监听者
                                            TemplateManager.getInstance().dispatchToListener(event);
                                            List<TemplateRecord> returnList = event.getAsList(TemplateRecord.class);
                                            list.addAll(returnList);
                                            // Sent straight through the handler without a Bundle,
                                            // so these results carry no "type" string, unlike
                                            // those from sendResultMessage.
                                            mHandler.obtainMessage(4 | flag, list).sendToTarget();
                                        } else {
                                            mHandler.obtainMessage(8 | flag, list).sendToTarget();
                                        }
                                        advancePage(page[1]);
                                    }

                                    @Override
                                    protected void onFailure(int statusCode, boolean throwable, String orginalResultJson) {
                                        mHandler.obtainMessage(12).sendToTarget();
                                        mHandler.obtainMessage(8 | flag, list).sendToTarget();
                                    }
                                });

                return null;
            }
        }, null);
    }

    /**
     * 加载待审批角标信息
     */
    public void loadPendingCount() {
        // Posts with no parameters and never reads or changes the page state.
        executeAsync(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                RequestParams params = RequestParamBuilder.create().build();
                SOSApplication.getInstance()
                        .getSyncHttpClient()
                        .post(AppConfig.getPendingCountUrl(), params, new RemoteResultHandler<Map<String, Integer>>() {
                            @Override
                            protected void onSuccess(RemoteResult<Map<String, Integer>> remoteResult, String orginalResultJson) {
                                handleResult(remoteResult, orginalResultJson);
                            }

                            // A network failure sends no message at all.
                            @Override
                            protected void onFailure(int statusCode, boolean throwable, String orginalResultJson) {
                            }

                            protected void handleResult(RemoteResult<Map<String, Integer>> remoteResult, String orginalResultJson) {
                                if (remoteResult.isSuccess() && remoteResult.getConvertedData() != null) {
                                    // The value is unboxed from the map's "count" entry and sent
                                    // as message 20; a server-reported failure sends message 21
                                    // instead.
                                    int count = remoteResult.getConvertedData().get("count");
                                    mHandler.obtainMessage(20, count).sendToTarget();
                                } else {
                                    mHandler.obtainMessage(21, "").sendToTarget();
                                }
                            }
                        });
                return null;
            }
        }, null);
    }

    /**
     * Looked up through DaoManager on each call rather than kept in a field.
     */
    private static TemplateDetailDao getTemplateDetailDao() {
        return DaoManager.getInstance().getTemplateDetailDao();
    }

    /**
     * Requests the flow list with dealFlag "0", flowStatus "0" and isSub 0. Like loadPendingPage,
     * it adds no local records and skips the listener dispatch.
     */
    private void loadFlowPage(final String dealFlag) {
        executeAsync(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                final int[] page = currentPage();
                final int flag = (page[0] == 1) ? 1 : 2;
                final List<TemplateRecord> list = new ArrayList<>();
                RequestParams params = RequestParamBuilder.create()
                        .put("dealFlag", (Object) "0")
                        .put("flowStatus", (Object) "0")
                        .put("isSub", 0)
                        .put("pageSize", 20)
                        .put("pageNo", page[0])
                        .build();
                SOSApplication.getInstance().getSyncHttpClient().post(AppConfig.getFlowListUrl(), params, new RemoteResultHandler<CardChangeEvent>() {
                    @Override
                    protected void onSuccess(RemoteResult<CardChangeEvent> remoteResult, String orginalResultJson) {
                        handleResult(remoteResult, orginalResultJson);
                    }

                    /**
                     * 发送消息给ui线程
                     */
                    protected void handleResult(RemoteResult<CardChangeEvent> remoteResult, String orginalResultJson) {
                        if (remoteResult.isSuccess() && remoteResult.getConvertedData() != null) {
                            if (TextUtils.isEmpty(remoteResult.getConvertedData().type)) {
                                remoteResult.getConvertedData().type = "examine";
                            }
                            CardChangeEvent event = remoteResult.getConvertedData();
                            List<TemplateRecord> returnList = event.getAsList(TemplateRecord.class);
                            list.addAll(returnList);
                            sendResultMessage(4 | flag, dealFlag, list);
                        } else {
                            sendResultMessage(8 | flag, dealFlag, list);
                        }
                        // Advances only if no setPageNo call happened since this request read its
                        // page.
                        advancePage(page[1]);
                    }

                    @Override
                    protected void onFailure(int statusCode, boolean throwable, String orginalResultJson) {
                        mHandler.obtainMessage(12).sendToTarget();
                        sendResultMessage(8 | flag, dealFlag, list);
                    }
                });

                return null;
            }
        }, null);
    }
}
