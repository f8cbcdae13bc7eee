/*
 * Sends a Duang to colleagues picked by employee code. All three entry points, sendToEmployees,
 * send and sendApproval, go through start, which packs receivers, prefilled content, business type
 * and business JSON into the intent. onCreate restores them and shows the receivers' names. send
 * checks content and receivers, builds a DuangSendRequest for immediate sending and runs
 * DuangSendTask, whose callback enables the button again on each failure, replaces the receivers
 * on a partial failure and closes the screen on success. onDestroy cancels the last task.
 */
package com.talnodex.duang;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.db.entity.Employee;
import com.talnodex.duang.entity.DuangSendRequest;
import com.talnodex.duang.util.DuangSendTask;
import com.talnodex.employee.data.EmployeeField;
import com.talnodex.employee.data.EmployeeManager;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.mgm.R;
import com.talnodex.widget.popMenu.entity.MenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发送必达: 给选定的同事发一条必须确认的提醒, 可选应用内、短信或电话提醒
 */
public class DuangSendActivity extends UserTrackActivity implements View.OnClickListener {
    /**
     * Intent extra keys shared by start and onCreate.
     */
    private static final String EXTRA_RECEIVERS = "extra_receivers";
    private static final String EXTRA_CONTENT = "extra_content";
    private static final String EXTRA_BIZ_TYPE = "extra_biz_type";
    private static final String EXTRA_BIZ_JSON = "extra_biz_json";
    /**
     * 关联审批的必达
     */
    public static final int BIZ_TYPE_APPROVAL = 1;

    private TextView receiversView;
    private EditText contentView;
    private RadioGroup styleGroup;
    private Button sendButton;

    /**
     * Employee codes as received; codes with no known employee stay here but are skipped by
     * receivers, so they are never sent to.
     */
    private ArrayList<String> receiverCodes;
    /**
     * bizType is 0 for plain sends and BIZ_TYPE_APPROVAL for approvals; bizJson is null unless an
     * approval started the screen.
     */
    private int bizType;
    private String bizJson;
    /**
     * Only the last started task is kept, so onDestroy cancels that one.
     */
    private DuangSendTask sendTask;

    /**
     * 给这些员工(员工编号)发必达
     */
    public static void sendToEmployees(Activity activity, List<String> employeeCodes) {
        // The list is copied into an ArrayList because putStringArrayListExtra needs one.
        start(activity, new ArrayList<>(employeeCodes), null, 0, null);
    }

    /**
     * 由 H5 页面发起: args 中 content 为预填的内容
     */
    public static void send(Activity activity, ArrayList<String> employeeCodes, Map<String, String> args) {
        // With null args, or no content key, nothing is prefilled; no business type or JSON is
        // attached.
        start(activity, employeeCodes, args == null ? null : args.get("content"), 0, null);
    }

    /**
     * 由审批发起: 关联该审批(args 除 empCode 外的内容)
     */
    public static void sendApproval(Activity activity, ArrayList<String> employeeCodes, Map<String, String> args) {
        // The business JSON is every arg except empCode, content included. Example: args
        // content=x, id=7, empCode=E1 give a JSON object with content and id only; null args give
        // an empty object.
        Map<String, String> biz = new HashMap<>();
        if (args != null) {
            biz.putAll(args);
            biz.remove("empCode");
        }
        start(activity, employeeCodes, args == null ? null : args.get("content"), BIZ_TYPE_APPROVAL, new Gson().toJson(biz));
    }

    /**
     * bizType is put even when 0, so onCreate's default of 0 only matters for intents built
     * elsewhere.
     */
    private static void start(Activity activity, ArrayList<String> employeeCodes, String content, int bizType, String bizJson) {
        Intent intent = new Intent(activity, DuangSendActivity.class);
        intent.putStringArrayListExtra(EXTRA_RECEIVERS, employeeCodes);
        intent.putExtra(EXTRA_CONTENT, content);
        intent.putExtra(EXTRA_BIZ_TYPE, bizType);
        intent.putExtra(EXTRA_BIZ_JSON, bizJson);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_duang_send);
        findViewById(R.id.top_left_imgBtn).setOnClickListener(this);
        receiversView = (TextView) findViewById(R.id.tv_duang_receivers);
        contentView = (EditText) findViewById(R.id.et_duang_content);
        styleGroup = (RadioGroup) findViewById(R.id.rg_duang_style);
        sendButton = (Button) findViewById(R.id.bt_duang_send);
        sendButton.setOnClickListener(this);

        Intent intent = getIntent();
        receiverCodes = intent.getStringArrayListExtra(EXTRA_RECEIVERS);
        // A missing extra becomes an empty list so later loops run safely; a send then stops at
        // the no-receiver toast.
        if (receiverCodes == null) {
            receiverCodes = new ArrayList<>();
        }
        bizType = intent.getIntExtra(EXTRA_BIZ_TYPE, 0);
        bizJson = intent.getStringExtra(EXTRA_BIZ_JSON);
        String content = intent.getStringExtra(EXTRA_CONTENT);
        // Empty or missing content leaves the field as the layout defines it.
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
        // Names are joined with the separator, for example two found employees A and B show as
        // A、B; codes with no employee add no name.
        receiversView.setText(TextUtils.join("、", receiverNames()));
    }

    private List<String> receiverNames() {
        List<String> names = new ArrayList<>();
        for (MenuItem item : receivers()) {
            names.add(item.getName());
        }
        return names;
    }

    /**
     * 找得到的员工才作为接收人
     */
    private List<MenuItem> receivers() {
        List<MenuItem> items = new ArrayList<>();
        for (String code : receiverCodes) {
            // Each call looks every code up again through EmployeeManager; receivers runs on
            // create, on each send and after a partial failure.
            Employee employee = EmployeeManager.getInstance().getEmployee(EmployeeField.USER_CODE, code);
            if (employee != null) {
                items.add(new MenuItem(false, employee.getName(), code));
            }
        }
        return items;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_left_imgBtn) {
            finish();
        } else if (v.getId() == R.id.bt_duang_send) {
            send();
        }
    }

    private void send() {
        // Trimmed, so content of only spaces counts as empty.
        String content = contentView.getText().toString().trim();
        List<MenuItem> receivers = receivers();
        // Content is checked before receivers, so with both missing only the content toast shows.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(DuangSendActivity.this, StringResources.getString(R.string.qingshurubidaneirong), Toast.LENGTH_SHORT).show();
            return;
        }
        if (receivers.isEmpty()) {
            Toast.makeText(DuangSendActivity.this, StringResources.getString(R.string.qingxuanzejieshouren), Toast.LENGTH_SHORT).show();
            return;
        }
        DuangSendRequest request = new DuangSendRequest();
        // Only the employees found by receivers are sent, not the raw code list.
        request.setReceviers(receivers);
        request.setContent(content);
        request.setSendStyle(selectedStyle());
        // Every send from this screen is immediate.
        request.setSendTime_type(DuangSendRequest.SENDTIME_TYPE_NOW);
        request.setBizType(bizType);
        request.setBizJson(bizJson);
        // A new task runs for each send; the callback's onStart disables the button until a result
        // comes back.
        sendTask = new DuangSendTask(sendCallback);
        sendTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    private String selectedStyle() {
        int checked = styleGroup.getCheckedRadioButtonId();
        // Only the SMS and phone buttons are mapped; no checked button, or any other, sends
        // in-app.
        if (checked == R.id.rb_duang_sms) {
            return DuangSendRequest.SENDSTYLE_TYPE_SMS;
        } else if (checked == R.id.rb_duang_phone) {
            return DuangSendRequest.SENDSTYLE_TYPE_PHONE;
        }
        return DuangSendRequest.SENDSTYLE_TYPE_IN;
    }

    @Override
    protected void onDestroy() {
        // cancel(true) also interrupts the task if it is running.
        if (sendTask != null) {
            sendTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * 发送结果(在主线程)
     */
    private final DuangSendTask.DuangSendCallback sendCallback = new DuangSendTask.DuangSendCallback() {
        @Override
        public void onStart() {
            sendButton.setEnabled(false);
        }

        @Override
        public void onSuccess() {
            Toast.makeText(DuangSendActivity.this, StringResources.getString(R.string.bidayifasong), Toast.LENGTH_SHORT).show();
            // Success is the only result that closes the screen; every other result re-enables the
            // button so the user can try again.
            finish();
        }

        /**
         * 部分接收人不能接收: 去掉他们后再发一次
         */
        @Override
        public void onGaoguanPart(RemoteResult remoteResult) {
            // If the converted data is a List, the receiver codes become the codes of its items,
            // each cast to MenuItem, and the label is redrawn; the next tap on send goes only to
            // those codes. Other data leaves the receivers unchanged and only the description is
            // shown.
            sendButton.setEnabled(true);
            Object data = remoteResult.getConvertedData();
            if (data instanceof List) {
                receiverCodes.clear();
                for (Object item : (List) data) {
                    receiverCodes.add(((MenuItem) item).getCode());
                }
                receiversView.setText(TextUtils.join("、", receiverNames()));
            }
            Toast.makeText(DuangSendActivity.this, remoteResult.getDesc(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onGaoguanAll(RemoteResult remoteResult) {
            // The receivers stay as they were; only the server's description is shown.
            sendButton.setEnabled(true);
            Toast.makeText(DuangSendActivity.this, remoteResult.getDesc(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onErrorMessage(String msg) {
            // The message is shown as given.
            sendButton.setEnabled(true);
            Toast.makeText(DuangSendActivity.this, msg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCodeError(String msg) {
            // The message is shown as given.
            sendButton.setEnabled(true);
            Toast.makeText(DuangSendActivity.this, msg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onOtherFailure() {
            sendButton.setEnabled(true);
            // Any other failure shows the fixed network-failure text, whatever the cause.
            Toast.makeText(DuangSendActivity.this, StringResources.getString(R.string.wangluolianjieshibai), Toast.LENGTH_SHORT).show();
        }
    };
}
