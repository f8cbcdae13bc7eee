/*
 * The page loads one approval record by detailId, renders its header and form rows, and shows the
 * agree/reject panel only for a pending record that the current user did not file. Loading and
 * submitting both post through the application's HTTP client and return to the main thread before
 * touching views, skipping the update while the page is finishing. A successful submit sets
 * RESULT_OK and loads the record again, so the panel and the status follow the server's new state.
 * pendingOperate lets an opening intent go straight into agree or reject the first time a pending
 * record is shown.
 */
package com.talnodex.userdefined.approve;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.config.AppConfig;
import com.talnodex.data.UserInfo;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.mgm.R;
import com.talnodex.plugin.template.model.TemplateRecord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 审批详情: 按 detailId 取审批记录, 显示模板、申请人、时间、状态和表单字段;
 * 待审批时可填理由后同意(flowStatus 1)或拒绝(flowStatus -1)。
 * 通知按钮带 pending_operate("agree"/"reject")打开时, 载入后直接进入该操作。
 * 审批成功后 setResult(RESULT_OK) 并重新载入。
 */
public class ApprovesDetailActivity extends UserTrackActivity implements View.OnClickListener {
    private static final String EXTRA_DETAIL_ID = "detailId";
    private static final String EXTRA_PENDING_OPERATE = "pending_operate";
    private static final String OPERATE_AGREE = "agree";
    private static final String OPERATE_REJECT = "reject";
    /**
     * Equal to ApproveActivity's REQUEST_DETAIL, and the detailId extra key matches the one its
     * openDetail sets.
     */
    private static final int REQUEST_CODE = 4001;

    private String detailId;
    private String pendingOperate;
    /**
     * Set by showRecord; submit does nothing until a record has loaded.
     */
    private TemplateRecord record;

    private TextView titleText;
    private TextView applicantText;
    private TextView timeText;
    private TextView statusText;
    private LinearLayout formsLayout;
    private View operateLayout;
    private EditText reasonEdit;
    private TextView emptyText;

    /**
     * The result reaches the given activity's onActivityResult with request code 4001.
     */
    public static void start(Activity activity, String detailId) {
        Intent intent = new Intent(activity, ApprovesDetailActivity.class);
        intent.putExtra(EXTRA_DETAIL_ID, detailId);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * The result goes to the fragment's onActivityResult rather than to its activity's.
     */
    public static void start(Fragment fragment, String detailId) {
        Intent intent = new Intent(fragment.getContext(), ApprovesDetailActivity.class);
        intent.putExtra(EXTRA_DETAIL_ID, detailId);
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_approves_detail);
        detailId = getIntent().getStringExtra(EXTRA_DETAIL_ID);
        pendingOperate = getIntent().getStringExtra(EXTRA_PENDING_OPERATE);

        ((TextView) findViewById(R.id.top_activity_name)).setText(R.string.shenpixiangqing);
        findViewById(R.id.top_left_text).setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_approve_title);
        applicantText = (TextView) findViewById(R.id.tv_approve_applicant);
        timeText = (TextView) findViewById(R.id.tv_approve_time);
        statusText = (TextView) findViewById(R.id.tv_approve_status);
        formsLayout = (LinearLayout) findViewById(R.id.ll_approve_forms);
        operateLayout = findViewById(R.id.ll_approve_operate);
        reasonEdit = (EditText) findViewById(R.id.et_approve_reason);
        emptyText = (TextView) findViewById(R.id.tv_empty);
        findViewById(R.id.btn_approve_agree).setOnClickListener(this);
        findViewById(R.id.btn_approve_reject).setOnClickListener(this);
        // Hidden until showRecord decides the record can be acted on, so no button works before
        // the data is there.
        operateLayout.setVisibility(View.GONE);

        // Without a detailId, no request is made and only the empty text shows.
        if (TextUtils.isEmpty(detailId)) {
            emptyText.setVisibility(View.VISIBLE);
            return;
        }
        loadDetail();
    }

    private void loadDetail() {
        SOSApplication.getInstance().getHttpClient().post(this, AppConfig.getApprovalDetailUrl(),
                RequestParamBuilder.create().put("detailId", (Object) detailId).build(),
                new RemoteResultHandler<TemplateRecord>() {
                    @Override
                    protected void onSuccess(RemoteResult<TemplateRecord> result, String rawJson) {
                        // the client calls back on its pool thread: the screen is touched on the main thread
                        runOnUiThread(() -> {
                            // A reply that lands after the page began closing is ignored.
                            if (isFinishing()) {
                                return;
                            }
                            // A reply that reports failure or carries no data counts as not found:
                            // the empty text shows, and the server's desc is toasted if it has
                            // text.
                            if (result.isSuccess() && result.getData() != null) {
                                showRecord(result.getData());
                            } else {
                                emptyText.setVisibility(View.VISIBLE);
                                showToast(result.getDesc());
                            }
                        });
                    }

                    // Transport failures show the same empty text as a missing record, plus the
                    // network toast.
                    @Override
                    protected void onFailure(int errorCode, boolean requestSuccess, String desc) {
                        runOnUiThread(() -> {
                            if (!isFinishing()) {
                                emptyText.setVisibility(View.VISIBLE);
                                showToast(getString(R.string.wangluoyichang_qingjianchawangluo));
                            }
                        });
                    }
                });
    }

    private void showRecord(TemplateRecord data) {
        record = data;
        emptyText.setVisibility(View.GONE);
        String templateName = data.summary != null && data.summary.template != null
                ? data.summary.template.getTemplateName() : "";
        titleText.setText(templateName);
        applicantText.setText(getString(R.string.shenqingren_format, data.empName == null ? "" : data.empName));
        timeText.setText(formatTime(data.createTime));
        statusText.setText(statusName(data.status));

        // Rows from a previous load are removed first, so reloading after a submit does not
        // duplicate the form.
        formsLayout.removeAllViews();
        if (data.summary != null && data.summary.view != null && data.summary.view.forms != null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            for (TemplateRecord.TemplateFormField field : data.summary.view.forms) {
                TextView item = (TextView) inflater.inflate(R.layout.item_work_record_field, formsLayout, false);
                // Each form field becomes one line of the form key: value, with a null value shown
                // as empty.
                item.setText(field.key + ": " + (field.value == null ? "" : field.value));
                formsLayout.addView(item);
            }
        }

        // Only a pending record filed by someone else can be acted on, so applicants never get the
        // panel on their own records.
        boolean pending = ApproveConstants.STATUS_PENDING.equals(data.status)
                && !TextUtils.equals(UserInfo.getUserInfo().getEmpCode(), data.empCode);
        operateLayout.setVisibility(pending ? View.VISIBLE : View.GONE);
        if (pending && !TextUtils.isEmpty(pendingOperate)) {
            // The flag is cleared before submitting, so the reload after a successful agree does
            // not submit again.
            String operate = pendingOperate;
            // 只自动进入一次
            pendingOperate = null;
            reasonEdit.requestFocus();
            if (OPERATE_AGREE.equals(operate)) {
                // Agree goes straight out with whatever reason is typed, which may be empty;
                // reject only prompts, since submit(-1) refuses an empty reason.
                submit(1);
            } else if (OPERATE_REJECT.equals(operate)) {
                showToast(getString(R.string.qingtianxiejujueliyou));
            }
        }
    }

    /**
     * createTime is epoch milliseconds as text; null or non-numeric input such as "abc" throws
     * inside the try and is shown as it is, with null shown as an empty string.
     */
    private static String formatTime(String createTime) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
                    .format(new Date(Long.parseLong(createTime)));
        } catch (RuntimeException e) {
            return createTime == null ? "" : createTime;
        }
    }

    /**
     * The same labels as the list's recordState, without the draft case; an unknown code gives an
     * empty label.
     */
    private String statusName(String status) {
        if (ApproveConstants.STATUS_PENDING.equals(status)) {
            return getString(R.string.daishenpi);
        } else if (ApproveConstants.STATUS_AGREED.equals(status)) {
            return getString(R.string.yitongyi);
        } else if (ApproveConstants.STATUS_REJECTED.equals(status)) {
            return getString(R.string.yijujue);
        } else if (ApproveConstants.STATUS_DELETED.equals(status)) {
            return getString(R.string.yizuofei);
        } else if (ApproveConstants.STATUS_REVOKED.equals(status)) {
            return getString(R.string.yichexiao);
        }
        return "";
    }

    /**
     * 拒绝须填理由, 同意理由可空
     */
    private void submit(final int flowStatus) {
        if (record == null) {
            return;
        }
        String reason = reasonEdit.getText().toString().trim();
        // flowStatus is 1 for agree and -1 for reject, separate from the record status codes. The
        // reason is trimmed first, so spaces alone count as empty.
        if (flowStatus == -1 && TextUtils.isEmpty(reason)) {
            showToast(getString(R.string.qingtianxiejujueliyou));
            return;
        }
        // transfer is always sent empty.
        SOSApplication.getInstance().getHttpClient().post(this, AppConfig.getApprovalActionUrl(),
                RequestParamBuilder.create().put("detailId", (Object) detailId)
                        .put("flowStatus", flowStatus).put("reason", (Object) reason)
                        .put("transfer", (Object) "").build(),
                new RemoteResultHandler<Object>() {
                    @Override
                    protected void onSuccess(RemoteResult<Object> result, String rawJson) {
                        runOnUiThread(() -> {
                            if (isFinishing()) {
                                return;
                            }
                            // On success, the reason box is cleared, RESULT_OK tells the caller to
                            // reload its list, and the record is fetched again for its new status.
                            if (result.isSuccess()) {
                                showToast(getString(R.string.caozuochenggong));
                                reasonEdit.setText("");
                                setResult(RESULT_OK);
                                loadDetail();
                            } else {
                                showToast(result.getDesc());
                            }
                        });
                    }

                    @Override
                    protected void onFailure(int errorCode, boolean requestSuccess, String desc) {
                        runOnUiThread(() -> {
                            if (!isFinishing()) {
                                showToast(getString(R.string.wangluoyichang_qingjianchawangluo));
                            }
                        });
                    }
                });
    }

    private void showToast(String text) {
        // Null or empty text shows nothing, so a server reply without desc stays silent.
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.top_left_text) {
            finish();
        } else if (id == R.id.btn_approve_agree) {
            submit(1);
        } else if (id == R.id.btn_approve_reject) {
            submit(-1);
        }
    }
}
