/*
 * Shows a dialog-styled screen for the schedule entry passed in the intent, offering to cancel it,
 * to open DelayStartActivity, or to close. initViews reads the entry and hides each option that
 * ScheduleAuthUtils does not allow for the creator's employee code. Choosing cancel leads to
 * cancelSchedule by one of two routes: a second dialog for repeating entries, which lets the user
 * pick between two cancel modes, or a single confirm dialog. cancelSchedule posts to one of two
 * endpoints and, on result "0", updates the local schedule data, posts refresh events over
 * EventBus and finishes; the other outcomes show a toast.
 */
package com.talnodex.visit.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.config.AppConfig;
import com.talnodex.entity.ScheduleRefreshEvent;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.BaseActivity;
import com.talnodex.util.NetworkUtil;
import com.talnodex.util.ScheduleCacheUtils;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.visit.ScheduleSyncManager;
import com.talnodex.visit.event.VisitRefreshEvent;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.visit.util.ScheduleAuthUtils;
import com.talnodex.visit.schedule.ScheduleRepository;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelDialogActivity extends BaseActivity implements View.OnClickListener {

    private TextView cancelAllView, cancelThisView;
    private View allLine, thisLine;
    private Dialog cancelDialog;
    /**
     * Handle of the latest cancel request; cancelSchedule cancels one that is still running before
     * it sends another.
     */
    private RequestHandle requestHandle;
    private ScheduleEntity entity;
    /**
     * Endpoint picked by cancelSchedule from the entity's visit type for the latest request.
     */
    private String url;

    @Override
    public void initViews() {
        Intent intent = getIntent();
        // The entry and the content text come from the launching intent under the keys
        // param_key_entity and content.
        entity = (ScheduleEntity) intent.getSerializableExtra("param_key_entity");
        String content = intent.getStringExtra("content");
        ((TextView) findViewById(com.talnodex.api.R.id.tv_title)).setText(entity.getName());
        ((TextView) findViewById(R.id.tv_content)).setText(content);
        cancelAllView = (TextView) findViewById(R.id.cancelAll);
        cancelAllView.setText(getString(R.string.chexiaoricheng));
        cancelAllView.setOnClickListener(this);

        cancelThisView = (TextView) findViewById(R.id.cancelThis);
        cancelThisView.setText(getString(R.string.tuichikaishi));
        cancelThisView.setOnClickListener(this);

        TextView cancelCloseView = (TextView) findViewById(R.id.cancelClose);
        cancelCloseView.setText(getString(com.talnodex.api.R.string.zhidaole));

        allLine = findViewById(R.id.all_line);
        thisLine = findViewById(R.id.this_line);

        cancelCloseView.setOnClickListener(this);

        // Runs after every view has been found, because it hides views through these fields.
        updateButtonVisibility();
    }

    /**
     * Hides the cancel option and its divider when canCancel rejects the creator's employee code.
     * Hides the delay option and its divider when canDelay rejects it, or when the entry is
     * all-day (isAllday "1"). Nothing is hidden when entity is null.
     */
    private void updateButtonVisibility() {
        if (entity != null) {
            if (!ScheduleAuthUtils.canCancel(entity.getCreator().getEmpCode())) {
                cancelAllView.setVisibility(View.GONE);
                allLine.setVisibility(View.GONE);
            }

            if (!ScheduleAuthUtils.canDelay(entity.getCreator().getEmpCode())) {
                cancelThisView.setVisibility(View.GONE);
                thisLine.setVisibility(View.GONE);
            } else {
                if (entity.getIsAllday().equals("1")) {
                    cancelThisView.setVisibility(View.GONE);
                    thisLine.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.cancelAll) {
            // Repeating entries (isRepeat "1") get a second dialog where the user chooses isAll
            // true or false. Other entries get one confirm dialog, which always passes true.
            if ("1".equals(entity.getIsRepeat())) {
                // The dialog is built once and reused on later clicks; onDestroy dismisses it if
                // it is still showing.
                if (cancelDialog == null) {
                    cancelDialog = new Dialog(this, com.talnodex.api.R.style.DialogNoTitle);
                    // Inflates the same layout as this activity, so the same view ids are looked
                    // up inside the dialog and wired to their own listeners rather than to this
                    // onClick.
                    View dialogView = LayoutInflater.from(SOSApplication.getAppContext())
                            .inflate(R.layout.cancel_dialog_activity, null);
                    TextView deleteAllView = (TextView) dialogView.findViewById(R.id.cancelAll);
                    TextView deleteThisView = (TextView) dialogView.findViewById(R.id.cancelThis);
                    TextView closeView = (TextView) dialogView.findViewById(R.id.cancelClose);
                    deleteAllView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            cancelSchedule(true, entity);
                        }
                    });
                    deleteThisView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            cancelSchedule(false, entity);
                        }
                    });
                    closeView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Closing the second dialog finishes the whole activity, not only the
                            // dialog.
                            finish();
                        }
                    });
                    cancelDialog.setContentView(dialogView);
                }
                cancelDialog.show();
            } else {
                LoadingDialog.create(this).showConfirm(getString(R.string.chexiaoricheng), getString(R.string.chexiaodangqianricheng), new LoadingDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm() {
                        cancelSchedule(true, entity);
                    }

                    @Override
                    public void onCancel() {
                        // Declining the confirm also finishes the activity.
                        finish();
                    }
                }, false, null);
            }

        } else if (i == R.id.cancelThis) {
            // Passes the same entity on under the same key, and finishes so this screen does not
            // stay behind DelayStartActivity.
            Intent intent = new Intent(this, DelayStartActivity.class);
            intent.putExtra("param_key_entity", entity);
            startActivity(intent);
            finish();
        } else if (i == R.id.cancelClose) {
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.cancel_dialog_activity;
    }

    @Override
    protected void onDestroy() {
        if (cancelDialog != null && cancelDialog.isShowing()) {
            cancelDialog.dismiss();
        }
        super.onDestroy();
    }


    /**
     * Shows progress, then builds and posts the cancel request. Visit type "1" goes to the
     * exec-schedule cancel URL with only exeScheduleId, and isAll is ignored. Any other type goes
     * to the plan cancel URL with dealFlag, startTime, endTime and id. Example: a repeating plan
     * entry cancelled with isAll false sends dealFlag "0" to getCancelScheduleUrl.
     */
    public void cancelSchedule(final boolean isAll, final ScheduleEntity entity) {
        showProgress(StringResources.getString(R.string.qingshaohou_), StringResources.getString(R.string.zhengzaishuaxinshuju_));
        // Cancelling a still-running earlier request leaves only the newest response to update
        // state.
        if (requestHandle != null && !requestHandle.isCancelled()) {
            requestHandle.cancel(true);
        }
        // With no network the progress is dismissed and a toast shown; nothing is sent and the
        // activity stays open.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            dismissProgress();
            ToastUtils.showToast((Context) this, R.string.net_error);
            return;
        }
        RequestParams param;
        RequestParamBuilder builder = RequestParamBuilder.create();
        if ("1".equals(entity.getVisitType())) {
            url = AppConfig.getCancelExecScheduleUrl();
            builder.put("exeScheduleId", (Object) entity.getExeScheduleId());
        } else {
            url = AppConfig.getCancelScheduleUrl();
            if (isAll) {
                builder.put("dealFlag", (Object) "1");
            } else {
                builder.put("dealFlag", (Object) "0");
            }
            builder.put("startTime", Long.valueOf(entity.getStartTime()))
                    .put("endTime", Long.valueOf(entity.getEndTime()))
                    .put("id", (Object) entity.getScheduleId());
        }
        param = builder.build();
        requestHandle = SOSApplication.getInstance().getHttpClient().post(this, url, param, new RemoteResultHandler<JsonElement>() {

            // Called from onSuccess. It parses the raw body as JSON and treats result "0" as
            // success; any other code, or a body that fails to parse, goes to showError.
            protected void handleResult(RemoteResult<JsonElement> result, String content) {

                // Progress is dismissed on the UI thread before the body is inspected.
                runOnUiThread(() -> CancelDialogActivity.this.dismissProgress());

                JSONObject resultObj = null;
                try {
                    resultObj = new JSONObject(content);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (null != resultObj) {
                    String resultCode = resultObj.optString("result");
                    if ("0".equals(resultCode)) {
                        // An exec entry is removed locally through ScheduleSyncManager. For a plan
                        // entry, the response's data object is parsed into both the plan and the
                        // exec schedules of ScheduleRepository, and then the cache is refreshed.
                        if ("1".equals(entity.getVisitType())) {
                            ScheduleSyncManager.getInst().deleteExecSelf(entity);
                        } else {
                            JSONObject dataObject = resultObj.optJSONObject("data");
                            ScheduleRepository.getInstance().parsePlanSchedules(dataObject);
                            ScheduleRepository.getInstance().parseExecSchedules(dataObject);
                            ScheduleCacheUtils.refreshCache(CancelDialogActivity.this);
                        }
                        // Both refresh events are posted before finish, so listening screens can
                        // reload.
                        EventBus.getDefault().post(new ScheduleRefreshEvent());
                        EventBus.getDefault().post(new VisitRefreshEvent());
                        finish();
                    } else {
                        showError(resultObj);
                    }

                } else {
                    showError(resultObj);
                }
            }

            @Override
            protected void onSuccess(RemoteResult<JsonElement> content, String contentJsonString) {
                handleResult(content, contentJsonString);
            }

            @Override
            protected void onFailure(int statusCode, boolean netWorkError, String msg) {
                // TimerTask is used here only as a Runnable for runOnUiThread.
                runOnUiThread(new TimerTask() {
                    @Override
                    public void run() {
                        dismissProgress();
                        ToastUtils.showMessage(CancelDialogActivity.this, getString(R.string.current_unnormal));
                    }
                });
                // A failed request also ends the screen, after the toast is queued.
                finish();
            }
        });
    }

    /**
     * Shows the response's desc in a toast, or the generic current_unnormal message when result is
     * null or desc is empty, then finishes the activity.
     */
    private void showError(final JSONObject result) {
        runOnUiThread(new TimerTask() {
            @Override
            public void run() {
                // the response may not have been valid JSON
                String errStr = result == null ? null : result.optString("desc");
                if (TextUtils.isEmpty(errStr)) {
                    ToastUtils.showToast((Context) CancelDialogActivity.this, R.string.current_unnormal);
                } else {
                    ToastUtils.showMessage(CancelDialogActivity.this, errStr);
                }
            }
        });
        finish();
    }
}
