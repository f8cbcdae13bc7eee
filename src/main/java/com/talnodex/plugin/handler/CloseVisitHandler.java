/*
 * Bridges a web page's end-visit call to native screens: it checks the cached customer and visit
 * record, opens a location picker, submits the picked point to end the visit, and replies to the
 * page with the updated record. When attendance is open and the loaded attendance record permits
 * clocking, a dialog first asks whether to clock as well. That choice is kept in visitAndClock
 * and, after a successful visit submission, decides whether submitAttendanceClock runs before the
 * reply. handle itself never answers the JS call; it is answered or failed later, from
 * onActivityResult or the asynchronous callbacks it starts. Picker request code 54 links the
 * launch to that result.
 */
package com.talnodex.plugin.handler;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.talnodex.StringResources;
import com.talnodex.attendance.data.entity.AttendanceRecord2;
import com.talnodex.attendance.data.source.AttendanceSource;
import com.talnodex.attendance.data.source.AttendanceSourceImpl;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.callback.Refreshable;
import com.talnodex.customer.data.entity.CustomerDetail;
import com.talnodex.dao.PointInfo;
import com.talnodex.data.CacheManager;
import com.talnodex.log.Logger;
import com.talnodex.location.attendance.sync.AttendanceApi;
import com.talnodex.mgm.R;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.bridge.BaseJsHandler;
import com.talnodex.plugin.js.JsBridge;
import com.talnodex.plugin.js.entity.VisitJsRequest;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.GeoUtils;
import com.talnodex.visit.activity.StartOrEndVisitLocationActivity;
import com.talnodex.visit.activity.VisitDetailActivityNew;
import com.talnodex.visit.event.VisitRefreshEvent;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.visit.entity.ScheduleVisitRecord;
import com.talnodex.visit.entity.VisitStartEndResult;
import com.talnodex.widget.dialog.CommonDialog;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class CloseVisitHandler extends BaseJsHandler {

    private static final String TAG = "CloseVisitHandler";

    /**
     * Does the network work for every step: loadRecord in handle, submitVisitLocation in
     * onActivityResult and clockAttendance in submitAttendanceClock. Each of these calls is
     * started from a cached-pool thread.
     */
    private AttendanceSourceImpl attendanceSource = new AttendanceSourceImpl();
    /**
     * Attendance record from the latest successful loadRecord, which submitAttendanceClock passes
     * to the clock call. If the load fails or attendance is closed, it keeps its earlier value or
     * null. The clocking branch cannot be reached then, because the dialog that sets visitAndClock
     * is only shown after a successful load.
     */
    private AttendanceRecord2 attendance;
    /**
     * True only after the user taps the right-hand dialog button. It is reset when each call
     * starts and again when the dialog opens, so a choice from an earlier call cannot trigger a
     * clock.
     */
    private boolean visitAndClock;

    public CloseVisitHandler(String action, WebViewFragment fragment) {
        super(action, fragment);
    }

    @Override
    protected void createHandler() {
        Logger.debug(TAG, "init: " + System.currentTimeMillis());
        handler = new JsBridge.JsCallback<VisitJsRequest>(false) {
            @Override
            protected JSONObject handle(final VisitJsRequest request) {
                Logger.debug(TAG, "onJsCall: " + System.currentTimeMillis());
                visitAndClock = false;
                // With attendance closed the picker opens straight away; otherwise the attendance
                // record is loaded on a pool thread first.
                if (AttendanceApi.isAttendOpen()) {
                    ThreadPools.getCachedPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            attendanceSource.loadRecord(System.currentTimeMillis(),
                                    false, new DataCallback<AttendanceRecord2>() {
                                        @Override
                                        public void onSuccess(AttendanceRecord2 attendanceRecord2) {
                                            attendance = attendanceRecord2;
                                            // A failed load also goes straight to the picker
                                            // (onError below), so the visit can still end, just
                                            // without the clock question.
                                            if (attendanceRecord2.isPermitAttendanceClock()) {
                                                askClockForAttendance(request);
                                            } else {
                                                launchEndVisitLocation(request);
                                            }
                                        }

                                        @Override
                                        public void onError(int error, String errorMsg) {
                                            launchEndVisitLocation(request);
                                        }
                                    });
                        }
                    });
                } else {
                    launchEndVisitLocation(request);
                }

                // do respond in 'onActivityResult'
                return null;
            }
        };
    }

    /**
     * The dialog is posted to the host activity's UI thread because this method is reached from
     * the loadRecord callback started on a pool thread. It cannot be dismissed without a choice.
     * Both buttons continue to launchEndVisitLocation and differ only in the visitAndClock value
     * they set.
     */
    private void askClockForAttendance(final VisitJsRequest request) {
        Logger.debug(TAG, "toAskClockForAttendance2018: " + System.currentTimeMillis());
        visitAndClock = false;
        fragment.getHostActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new CommonDialog(fragment.getContext())
                        .setCanCancel(false)
                        .setMessage(StringResources.getString(R.string.yongjieshubaifangdeshijianhedidiandaxiabanka))
                        .setLeftText(R.string.jinjieshu)
                        .setRightText(R.string.jieshuqiedaka)
                        .setLeftListener(new View.OnClickListener() { // 仅结束拜访
                            @Override
                            public void onClick(View v) {
                                visitAndClock = false;
                                Logger.debug(TAG,
                                        "visitAndClock = true : " + System.currentTimeMillis());
                                launchEndVisitLocation(request);
                            }
                        })
                        .setRightListener(new View.OnClickListener() { // 结束并打卡
                            @Override
                            public void onClick(View v) {
                                visitAndClock = true;
                                Logger.debug(TAG,
                                        "visitAndClock = true : " + System.currentTimeMillis());
                                launchEndVisitLocation(request);
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Needs the customer detail and the visit record in the cache, and the record needs start
     * info. If any is missing, the call fails without opening the picker.
     */
    private void launchEndVisitLocation(VisitJsRequest request) {
        Logger.debug(TAG, "toLocation: " + System.currentTimeMillis());
        Object customerDetail = CacheManager.getInstance()
                .get("schedule_report_cache_customer_detail");
        if (null == customerDetail || !(customerDetail instanceof CustomerDetail)) {
            handler.fail("ERROR_UNKOWN_ERROR");
            return;
        }
        CustomerDetail customer = (CustomerDetail) customerDetail;

        Object record = CacheManager.getInstance()
                .get("schedule_report_cache_visit_record_detail");
        if (null == record || !(record instanceof ScheduleVisitRecord)) {
            handler.fail("ERROR_UNKOWN_ERROR");
            return;
        }
        ScheduleVisitRecord visitRecord = (ScheduleVisitRecord) record;
        if (null == visitRecord.getStartInfo()) {
            handler.fail("ERROR_UNKOWN_ERROR");
            return;
        }

        // Blocks the calling thread between checks. An interrupt still counts as an attempt, so
        // there are at most ten sleeps of 100 ms, and the launch below runs even if the context is
        // still null.
        int count = 0;
        while (fragment.getContext() == null && count < 10) {// 等待 fragment 拿到 context,最多约 1 秒
            try {
                Thread.sleep(100);
                count++;
            } catch (InterruptedException e) {
                ThrowableExtension.printStackTrace(e);
                count++;
            }
        }
        // Request code 54 is the one onActivityResult matches. The page's detail id is passed as a
        // string (123 becomes "123"), together with the cached customer and the happen time of the
        // record's start info.
        StartOrEndVisitLocationActivity.start(fragment,
                StringResources.getString(R.string.jieshubaifang), false,
                request.getDetailId() + "", 54,
                customer, visitRecord.getStartInfo().getHappenTime());
    }

    /**
     * Handles only request code 54, and a null intent counts as a cancel. Otherwise the picked
     * point and the param_extra string are both required and the cached schedule is checked. The
     * point's distance to the customer is then filled in and the submission runs on a pool thread.
     */
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (requestCode == 54) {
            if (null == data) {
                handler.fail("ERROR_USER_CANCELLED");
            } else {
                final PointInfo point = data.getParcelableExtra("pointInfo");
                String schedule_id = data.getStringExtra("param_extra");
                if (null == point || TextUtils.isEmpty(schedule_id)) {
                    handler.fail("ERROR_UNKOWN_ERROR");
                    return;
                }

                try {
                    // The cast has no instanceof check: a cached object of another type throws
                    // ClassCastException, which the outer catch turns into ERROR_UNKOWN_ERROR.
                    final ScheduleEntity schedule = (ScheduleEntity) CacheManager.getInstance()
                            .get("schedule_report_catche_scheduleentity");
                    if (null == schedule) {
                        handler.fail("ERROR_UNKOWN_ERROR");
                        return;
                    }
                    // An empty customer list passes; the submission stops only when the first
                    // customer's code is empty.
                    if (!CollectionUtils.isEmpty(schedule.getCustomer()) &&
                            TextUtils.isEmpty(schedule.getCustomer().get(0).getCustCode())) {
                        handler.fail("ERROR_UNKOWN_ERROR");
                        return;
                    }

                    Object customerDetail = CacheManager.getInstance()
                            .get("schedule_report_cache_customer_detail");
                    if (null != customerDetail && customerDetail instanceof CustomerDetail) {
                        CustomerDetail customer = (CustomerDetail) customerDetail;
                        // Distance from the customer's coordinates to the picked point, with
                        // longitude passed before latitude. If no customer detail is cached, the
                        // point keeps whatever distance it arrived with.
                        point.setDistance(GeoUtils.calcDistance(customer.getLongitude(), customer.getLatitude(),
                                point.getLongitude(), point.getLatitude()));
                    }

                    ThreadPools.getCachedPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            attendanceSource.submitVisitLocation(schedule, point, null, false,
                                    null, null, new DataCallback<VisitStartEndResult>() {
                                @Override
                                public void onSuccess(VisitStartEndResult visitStartEndResult) {
                                    // The cache is overwritten with the returned record, which may
                                    // be null, before the null checks below. A later
                                    // launchEndVisitLocation therefore reads the record from this
                                    // submission, not the one it started from.
                                    if (visitStartEndResult != null) {
                                        CacheManager.getInstance().put("schedule_report_cache_visit_record_detail",
                                                visitStartEndResult.getVisitRecord());
                                    }
                                    if (visitStartEndResult == null ||
                                            visitStartEndResult.getVisitRecord() == null) {
                                        handler.fail("ERROR_UNKOWN_ERROR");
                                    } else {
                                        ScheduleVisitRecord visitRecord = visitStartEndResult.getVisitRecord();
                                        JSONObject result = new JSONObject();
                                        try {
                                            JSONObject recordJsonObject = new JSONObject();
                                            // The record goes through Gson and back into org.json,
                                            // giving a reply shaped
                                            // {"data":{"visitRecord":{...}}}. This is the same
                                            // object later handed to submitAttendanceClock.
                                            recordJsonObject.put("visitRecord", new JSONObject(new Gson().toJson(visitRecord)));
                                            result.put("data", recordJsonObject);
                                            // In the clocking branch, submitAttendanceClock sends
                                            // the reply after the clock call returns, not here. If
                                            // the result lists no customer, no clock call is made
                                            // and the reply is sent here.
                                            if (visitAndClock) { // 结束拜访并打卡
                                                if (!CollectionUtils.isEmpty(visitStartEndResult.getCustomer())) {
                                                    submitAttendanceClock(point, result,
                                                            visitStartEndResult.getCustomer().get(0).getCustCode());
                                                } else {
                                                    handler.respond(result);
                                                }
                                            } else { // 仅结束拜访
                                                handler.respond(result);
                                            }

                                            // Posted right after the reply is sent or the clock
                                            // task is queued, so in the clocking branch listeners
                                            // hear of the change before the clock call completes.
                                            EventBus.getDefault().post(new VisitRefreshEvent());
                                            EventBus.getDefault().post(new VisitDetailActivityNew.FinishEvent());
                                        } catch (JSONException e) {
                                            ThrowableExtension.printStackTrace(e);
                                            handler.fail("ERROR_UNKOWN_ERROR");
                                        }
                                    }
                                }

                                @Override
                                public void onError(int errCode, final String errMsg) {
                                    // Error 1001 fails the call and also shows the server message
                                    // as a toast. The toast is skipped when the fragment is missing or
                                    // detached. Every other code fails the call.
                                    if (1001 == errCode) {
                                        handler.fail("ERROR_UNKOWN_ERROR");
                                        if (fragment == null || fragment.isDetached()) {
                                            return;
                                        }
                                        fragment.getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(fragment.getContext(), errMsg,
                                                        Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    } else {
                                        handler.fail("ERROR_UNKOWN_ERROR");
                                    }
                                }
                            });
                        }
                    });
                } catch (Exception ex) {
                    ThrowableExtension.printStackTrace(ex);
                    handler.fail("ERROR_UNKOWN_ERROR");
                }
            }
        }
    }

    /**
     * Runs after a successful visit submission when the user chose to clock, using the attendance
     * record loaded in handle, the picked point and the first customer's code. The page gets the
     * visit result either way. On success it replies directly. If the clock fails, a short toast
     * is shown on the UI thread and the same object is still sent, so a clock error does not fail
     * the JS call.
     */
    private void submitAttendanceClock(final PointInfo pointInfo, final JSONObject object, final String customerCode) {
        Logger.debug(TAG, "clock: " + System.currentTimeMillis());

        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                attendanceSource.clockAttendance(attendance, pointInfo, false, customerCode, new Refreshable() {
                    @Override
                    public void refresh() {
                        handler.respond(object);
                    }

                    @Override
                    public void onError(int error, String errorMsg) {

                        fragment.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(fragment.getContext(),
                                        R.string.dakashibai,
                                        Toast.LENGTH_SHORT)
                                        .show();
                            }
                        });

                        handler.respond(object);
                    }
                });
            }
        });
    }
}
