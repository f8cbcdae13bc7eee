/*
 * Sends a Duang request to the server off the main thread and reduces the reply to one callback
 * outcome. doInBackground builds form parameters from the request: the channel, immediate or
 * scheduled time, optional business data, content, image URL and receivers. Receivers that have
 * children are expanded into their child items, and each item is mapped to an employee's phone and
 * uid. On success the returned Duang is stored and announced under DuangStateManager.LOCK, and a
 * send-history row is saved. A "-11" reply with data is rewritten into a synthetic partial or
 * total failure result. notifyResult maps the final result, or null, to exactly one listener
 * method.
 */
package com.talnodex.duang.util;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnodex.application.SOSApplication;
import com.talnodex.config.AppConfig;
import com.talnodex.data.UserInfo;
import com.talnodex.db.dao.DuangDao;
import com.talnodex.db.dao.SendHistoryDao;
import com.talnodex.db.entity.Duang;
import com.talnodex.db.entity.DuangSendHistory;
import com.talnodex.db.entity.Employee;
import com.talnodex.duang.entity.DuangFailedReceiver;
import com.talnodex.duang.entity.DuangReceiver;
import com.talnodex.duang.entity.DuangSendRequest;
import com.talnodex.employee.data.EmployeeField;
import com.talnodex.employee.data.EmployeeManager;
import com.talnodex.log.Logger;
import com.talnodex.lib.common.utils.CommonUtil;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.mgm.R;
import com.talnodex.StringResources;
import com.talnodex.contact.DataManagerFactory;
import com.talnodex.util.DateFormatUtils;
import com.talnodex.util.NumberFormatter;
import com.talnodex.widget.popMenu.entity.MenuItem;
import com.loopj.android.http.RequestParams;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Duang发送异步任务
 *
 */
public class DuangSendTask extends AsyncTask<DuangSendRequest,Object,RemoteResult> {

    private DuangSendCallback listener;

    public DuangSendTask(DuangSendCallback listener) {
        this.listener = listener;
    }


    @Override
    protected void onPreExecute() {
        if (this.listener != null) {
            this.listener.onStart();
        }
    }

    protected RemoteResult doInBackground(final DuangSendRequest... duangSendRequests) {
        // The anonymous handler passes its result out through this slot. If no handler callback
        // sets it, null is returned and notifyResult reports onOtherFailure.
        final RemoteResult[] remoteResults = new RemoteResult[1];
        remoteResults[0] = null;
        try {
            final DuangSendRequest duangSendRequest = duangSendRequests[0];

            RequestParamBuilder builder = RequestParamBuilder.create();
            builder.put("telPhone", UserInfo.getUserInfo().getTelPhone());
            // A send style that matches none of the three constants sends no "type" parameter.
            if (DuangSendRequest.SENDSTYLE_TYPE_IN.equals(duangSendRequest.getSendStyle())) {
                builder.put("type", "0");// 内部短信
            } else if (DuangSendRequest.SENDSTYLE_TYPE_PHONE.equals(duangSendRequest.getSendStyle())) {
                builder.put("type", "1");// 电话
            } else if (DuangSendRequest.SENDSTYLE_TYPE_SMS.equals(duangSendRequest.getSendStyle())) {
                builder.put("type", "2");// 短信
            }
            if (DuangSendRequest.SENDTIME_TYPE_NOW.equals(duangSendRequest.getSendTime_type())) {
                builder.put("sendType", "0");// 立即发送
            } else {
                builder.put("sendType", "1");// 定时发送
                // The scheduled time goes out at minute precision, and any seconds are dropped.
                builder.put("sendTime", DateFormatUtils.format(duangSendRequest.getSendTime_time().getTime(),
                                            "yyyy-MM-dd HH:mm"));
            }
            // A business type of 0 means no business data. Otherwise the type is sent, and the
            // JSON is added only when it is not empty.
            if(duangSendRequest.getBizType()!=0){
                builder.put("busniessType",duangSendRequest.getBizType());
                builder.putIfNotEmpty("busniessJsonData",duangSendRequest.getBizJson());
            }
            builder.put("sendContent", duangSendRequest.getContent());

            if (!TextUtils.isEmpty(duangSendRequest.getUrl())) {
                builder.put("imageUrl", duangSendRequest.getUrl());
            }

            List<MenuItem> tempReceviers;
            // The list chosen here is the one later recorded in the send history, not the expanded
            // list.
            if (duangSendRequest.isGaoguan()) {
                tempReceviers = duangSendRequest.getTrueReceviers();
            } else {
                tempReceviers = duangSendRequest.getReceviers();
            }

            List<MenuItem> tempReceviers2 = new ArrayList<MenuItem>();

            // An item with children is replaced by its children from the data manager. For
            // example, one department with three child items plus one person yields four entries.
            for (MenuItem menu : tempReceviers) {
                if (menu.isHasChild()) {
                    tempReceviers2.addAll(DataManagerFactory.createDataManager().getChildItems(menu.getCode(), true));
                } else {
                    tempReceviers2.add(menu);
                }
            }

            Set<DuangReceiver> duangReceivers = new HashSet<DuangReceiver>();
            for (MenuItem menuItem : tempReceviers2) {
                Employee employee = EmployeeManager.getInstance().getEmployee(EmployeeField.USER_CODE, menuItem.getCode());
                // Codes with no matching employee are silently dropped from the receivers sent to
                // the server.
                if (employee != null) {
                    DuangReceiver duangReceiver = new DuangReceiver();
                    duangReceiver.setTelPhone(employee.getTel());
                    duangReceiver.setUid(employee.getUid());
                    duangReceivers.add(duangReceiver);
                }
            }

            builder.put("toUsers", new Gson().toJson(duangReceivers));

            RequestParams params = builder.build();

            // This is a final copy so the handler can build the history from the unexpanded
            // receiver list.
            final List<MenuItem> receviers = tempReceviers;

            SOSApplication.getInstance().getSyncHttpClient().post(SOSApplication.getAppContext(), AppConfig.getDuangSendUrl(), params, new RemoteResultHandler<Duang>(CommonUtil.getLooper()) {
                @Override
                protected void onSuccess(RemoteResult<Duang> result, String reponseStr) {
                    handleSendResult(result, reponseStr);
                }

                protected void handleSendResult(RemoteResult<Duang> result, String reponseStr) {
                    remoteResults[0] = result;
                    if (result.isSuccess()) {
                        Duang duang = result.getConvertedData();
                        // The server's Duang gets the locally typed content before it is prepared
                        // and inserted.
                        duang.setContent(duangSendRequest.getContent());
                        DuangStateManager.prepareDuang(duang);
                        // The insert, event and self-handling share the lock used by
                        // DuangConfirmTask, so the two tasks do not interleave their writes.
                        synchronized (DuangStateManager.LOCK) {
                            new DuangDao().insert(duang);
                            EventBus.getDefault().post(new DuangMessage(1073741823, duang));
                            if ("1".equals(duang.getIsReveExistCreate())) {
                                // The Duang is handled as the sender's own unless its sendType is
                                // "1" and its sendState is "-1".
                                if (!("1".equals(duang.getSendType()) && "-1".equals(duang.getSendState()))) {
                                    Logger.info("duang", StringResources.getString(R.string.zijifasongdebida));
                                    DuangStateManager.setNeedRefresh(true);
                                    DuangStateManager.handleSelfDuang(duang);
                                }
                            }
                        }
                        DuangSendHistory history = new DuangSendHistory();
                        // Receiver codes are parsed to ints, sorted, then hashed, so the same
                        // receivers in any order give the same key. For example, codes "12" then
                        // "5" become [5, 12] either way, while the history code keeps the original
                        // order with a trailing comma: "12,5,".
                        int receviersHashCode[] = new int[receviers.size()];
                        StringBuilder builder = new StringBuilder();
                        for (int i = 0; i < receviers.size(); i++) {
                            MenuItem m = receviers.get(i);
                            builder.append(m.getCode());
                            builder.append(",");
                            receviersHashCode[i] = NumberFormatter.toInt(m.getCode());
                        }
                        Arrays.sort(receviersHashCode);
                        history.setPrimaryKey(Arrays.hashCode(receviersHashCode));
                        history.setDuangCode(duang.getDuangCode());
                        history.setSendTime(System.currentTimeMillis());
                        history.setSendHistoryCode(builder.toString());
                        new SendHistoryDao().insert(history);
                    } else if ("-11".equals(result.getResult()) && result.getJsonData() != null) {
                        Gson gson = new Gson();
                        List<DuangFailedReceiver> duangFailedReceivers = gson.fromJson(result.getJsonData(), new TypeToken<List<DuangFailedReceiver>>() {}.getType());
                        // If some receivers succeeded, each failed uid is removed from the
                        // expanded list and the remainder is returned as a partial result. For
                        // example, 4 expanded receivers with 1 failure leave 3. Otherwise the
                        // result reports that all of them failed.
                        if (duangFailedReceivers.size() < tempReceviers2.size()) {
                            for (DuangFailedReceiver dFailedReceiver : duangFailedReceivers) {
                                int deleteIndex = -1;
                                for (int i = 0; i < tempReceviers2.size(); i++) {
                                    // The loop keeps the last matching index, so at most one entry
                                    // is removed per failed receiver.
                                    if (dFailedReceiver.getUid().equals(tempReceviers2.get(i).getUid())) {
                                        deleteIndex = i;
                                    }
                                }
                                if (deleteIndex > -1) {
                                    tempReceviers2.remove(deleteIndex);
                                }
                            }
                            RemoteResult<List<MenuItem>> remoteResult = new RemoteResult<>();
                            // These synthetic result codes exist only so notifyResult can route to
                            // onGaoguanPart or onGaoguanAll.
                            remoteResult.result = "RESULT_GAOGUAN_PART";
                            remoteResult.desc = result.getDesc();
                            remoteResult.setConvertedData(tempReceviers2);
                            remoteResults[0] = remoteResult;
                        } else {
                            RemoteResult<Duang> remoteResult = new RemoteResult<>();
                            remoteResult.result = "RESULT_GAOGUAN_ALL";
                            remoteResult.desc = result.getDesc();
                            remoteResults[0] = remoteResult;
                        }
                    }
                }

                // An HTTP failure leaves the result null, which ends in onOtherFailure.
                @Override
                protected void onFailure(int statusCode, boolean isLegacy, String errorDesc) {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        return remoteResults[0];
    }

    protected void onPostExecute(RemoteResult result) {
        notifyResult(result);
    }

    protected void notifyResult(RemoteResult result) {
        // Checks run in this order: success, trial limit, code "8", partial, all failed, then
        // anything else. A null result also maps to onOtherFailure, and with no listener nothing
        // happens.
        if (listener != null && result != null) {
            if (result.isSuccess()) {
                listener.onSuccess();
            } else {
                if(result.isTrialLimit()){
                    listener.onErrorMessage(result.getDesc());
                }else if ("8".equals(result.getResult())) {
                    listener.onCodeError(result.getDesc());
                } else if ("RESULT_GAOGUAN_PART".equals(result.getResult())) {
                    listener.onGaoguanPart(result);
                } else if ("RESULT_GAOGUAN_ALL".equals(result.getResult())) {
                    listener.onGaoguanAll(result);
                } else {
                    listener.onOtherFailure();
                }
            }
        }
        else if (listener != null && result == null) {
            listener.onOtherFailure();
        }
    }


    /**
     * Duang发送回调接口
     *
     */
    public interface DuangSendCallback {
        /**
         * 开始
         */
        void onStart();

        /**
         * 高管部分发送成功
         *
         * @param remoteResult
         */
        void onGaoguanPart(RemoteResult remoteResult);

        /**
         * 错误提示
         *
         * @param msg
         */
        void onErrorMessage(String msg);

        /**
         * 成功
         */
        void onSuccess();

        /**
         * 高管全部失败
         *
         * @param remoteResult
         */
        void onGaoguanAll(RemoteResult remoteResult);

        /**
         * 结果码为8时的错误
         *
         * @param msg
         */
        void onCodeError(String msg);

        /**
         * 其他失败
         */
        void onOtherFailure();
    }
}
