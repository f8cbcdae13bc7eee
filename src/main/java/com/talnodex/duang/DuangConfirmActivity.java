/*
 * Shows who has and has not entered one Duang record, found by the code passed to start(), on two
 * pager pages, and lets a recallable record's owner send a reminder. Each onResume starts
 * LoadDuangTask, which fetches both member lists synchronously on a background thread, filters
 * them by employee lookup and contact authority, saves updated Duang fields and hands the lists to
 * the pager adapter. Choosing receivers in a fragment opens a style dialog whose choice runs
 * SendRemindTask. EventBus messages for this record add members, and onDestroy cancels all three
 * tasks.
 */
package com.talnodex.duang;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.config.AppConfig;
import com.talnodex.employee.data.EmployeeField;
import com.talnodex.employee.data.EmployeeManager;
import com.talnodex.data.UserInfo;
import com.talnodex.db.dao.DuangDao;
import com.talnodex.db.entity.Duang;
import com.talnodex.db.entity.Employee;
import com.talnodex.duang.adapter.DuangPagerAdapter;
import com.talnodex.duang.entity.DuangMember;
import com.talnodex.duang.entity.DuangReceiver;
import com.talnodex.duang.entity.DuangResponse;
import com.talnodex.duang.entity.DuangSendRequest;
import com.talnodex.duang.util.DuangMessage;
import com.talnodex.duang.util.DuangSendTask;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.lib.common.utils.CommonUtil;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.mgm.R;
import com.talnodex.widget.dialogfragment.helper.DialogShower;
import com.talnodex.widget.popMenu.entity.MenuItem;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Implementing ReceiverSelectListener lets a page report chosen receivers; onReceiverSelected is
 * where the reminder flow starts.
 */
public class DuangConfirmActivity extends UserTrackActivity implements ViewPager.OnPageChangeListener, DuangUnConfirmListFragment.ReceiverSelectListener {

    private RelativeLayout loadingLayout;
    /**
     * 为true时默认选中第一页，否则选中第二页
     */
    private boolean unconfirmedOnly;
    /**
     * Set in readIntent and assumed non-null afterwards: readIntent, the send task and the event
     * handler all call methods on it directly.
     */
    private Duang duang;

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private DuangPagerAdapter pagerAdapter;

    private DuangDao duangDao;
    private TextView leftButton;
    private TextView rightButton;

    /**
     * Holds only the most recent selection; the style dialog reads it when it builds the request.
     */
    private ArrayList<MenuItem> selectedReceivers;

    /**
     * Decided once in readIntent; together with hasNotEntered and the current page, it controls
     * whether the right button shows.
     */
    private boolean recallable;

    private DuangSendTask pendingTask;
    private LoadDuangTask loadTask;
    /**
     * Written during the background fetch and read on the main thread by onPageSelected and
     * handleLoadResult, hence volatile.
     */
    private volatile boolean hasNotEntered;
    private SendRemindTask sendTask;

    /**
     * 提醒的方式：电话、短信、app内
     */
    private String[] sendStyles = {
            DuangSendRequest.SENDSTYLE_TYPE_PHONE,
            DuangSendRequest.SENDSTYLE_TYPE_SMS,
            DuangSendRequest.SENDSTYLE_TYPE_IN,
    };

    /**
     * Cancelling the loading dialog stops pendingTask and loadTask but leaves sendTask running.
     */
    private final LoadingDialog.LoadingCallback dismissCallback = new LoadingDialog.LoadingCallback() {
        @Override
        public void onCancelled() {
            cancelPendingTask();
            cancelLoadTask();
        }
    };

    /**
     * Uses the same extra keys that readIntent reads; true opens the first page and false the
     * second.
     */
    public static void start(Activity activity, boolean isUnconfirmed, @NonNull String duangCode) {
        Intent intent = new Intent(activity, DuangConfirmActivity.class);
        intent.putExtra("PARAM_ISUNCONFIRMED", isUnconfirmed);
        intent.putExtra("PARAM_DUANG_CODE", duangCode);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_duang_confirm);

        readIntent();
        bindViews();
        setListeners();
        setupPager();
    }

    private void readIntent() {
        // Defaults to true, so a missing extra opens the first page.
        unconfirmedOnly = getIntent().getBooleanExtra("PARAM_ISUNCONFIRMED", true);
        String duangCode = getIntent()
                .getStringExtra("PARAM_DUANG_CODE");
        duangDao = new DuangDao();
        // If findByCode returns null, the getIsMyCreate call below throws a NullPointerException.
        duang = (Duang) duangDao.findByCode(duangCode);
        // recallable becomes true only when getIsMyCreate is "1". Then a send type of "1" also
        // needs a send state other than "-1", while any other send type is enough. Example: send
        // type "1" with state "-1" leaves it false.
        if ("1".equals(duang.getIsMyCreate())) {
            /*自己创建的*/
            if ("1".equals(duang.getSendType())) {
                if (!"-1".equals(duang.getSendState())) {
                    recallable = true;
                }
            } else {
                recallable = true;
            }
        }
    }

    private void bindViews() {
        loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);
        leftButton = (TextView) findViewById(R.id.top_left_imgBtn);
        rightButton = (TextView) findViewById(R.id.top_right);
        tabLayout = (TabLayout) findViewById(R.id.tl_tabs);
        viewPager = (ViewPager) findViewById(R.id.vp_fragments);
    }

    private void setListeners() {
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleRecall();
            }
        });
        viewPager.addOnPageChangeListener(this);
    }

    private void setupPager() {
        pagerAdapter = new DuangPagerAdapter(getSupportFragmentManager());
        // The adapter is attached before setupWithViewPager so the tabs are built from its pages.
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        int currentPage = unconfirmedOnly ? 0 : 1;
        viewPager.setCurrentItem(currentPage);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so the lists refresh after returning to the screen; loadData
        // first cancels any load still running.
        loadData(duang);
    }

    @Override
    protected void onDestroy() {
        // Unregistering first keeps onEventMainThread from reaching the adapter while the tasks
        // are cancelled.
        EventBus.getDefault().unregister(this);
        cancelPendingTask();
        cancelLoadTask();
        cancelSendTask();
        super.onDestroy();
    }

    private void closeActivity() {
        finish();
    }

    private void toggleRecall() {
        // The mode is read back from the button text rather than a flag, so the two texts must
        // differ and each branch must set the other. handleSendResult also resets the text to
        // R.string.zaicitixing.
        if (StringResources.getString(R.string.zaicitixing).equals(rightButton.getText().toString())) {
            /*显示的是【再次提醒】，点击之后要变成【取消】操作*/
            pagerAdapter.enterRemindMode();
            rightButton.setText(StringResources.getString(R.string.quxiao));
        } else {
            /*显示的是取消*/
            pagerAdapter.exitRemindMode();
            rightButton.setText(StringResources.getString(R.string.zaicitixing));
        }
    }

    @Override
    public void onReceiverSelected(ArrayList<MenuItem> receviers) {
        // Stored before the dialog opens because the dialog's click handler reads
        // selectedReceivers when it builds the request.
        selectedReceivers = receviers;
        // showDialog caches the dialog that onCreateDialog builds for id 0, so later selections
        // reuse it.
        showDialog(0);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only id 0 is built here; any other id falls through to the superclass.
        if (id == 0) {
            return new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
                    .setTitle(StringResources.getString(R.string.tixingfangshi))
                    .setSingleChoiceItems(sendStyles, 0, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            sendByStyle(sendStyles[i]);
                            dialogInterface.dismiss();
                        }
                    })
                    .create();
        }
        return super.onCreateDialog(id);
    }

    private void cancelPendingTask() {
        if (pendingTask != null && !pendingTask.isCancelled()) {
            pendingTask.cancel(true);
        }
        pendingTask = null;
    }

    private void sendByStyle(String sendStyle) {
        // Each send targets the last selection with the immediate send-time type; no scheduled
        // time is set.
        DuangSendRequest request = new DuangSendRequest();
        request.setReceviers(selectedReceivers);
        request.setSendStyle(sendStyle);
        request.setSendTime_type(DuangSendRequest.SENDTIME_TYPE_NOW);
        sendRemind(request);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Same rule as in handleLoadResult: the button shows only on page 0, when some not-entered
        // member survived filtering and recallable is set. On page 1 it is always hidden.
        if (position == 0 && hasNotEntered && recallable) {
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 开始加载动态的信息
     *
     * @param duang 加载此动态的信息
     */
    private void loadData(Duang duang) {
        // Keeps at most one load alive; a cancelled AsyncTask skips onPostExecute, so an older
        // load cannot overwrite newer results.
        cancelLoadTask();
        loadTask = new LoadDuangTask();
        // THREAD_POOL_EXECUTOR lets the load run beside SendRemindTask instead of waiting behind
        // it on the serial default executor.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, duang);
    }

    private void cancelLoadTask() {
        if (loadTask != null && !loadTask.isCancelled()) {
            // cancel(true) requests interruption of the worker; whatever the request does
            // afterwards, onPostExecute is skipped for a cancelled task.
            loadTask.cancel(true);
        }
        loadTask = null;
    }

    private class LoadDuangTask extends AsyncTask<Duang, Void, List<List<DuangMember>>> {

        @Override
        protected void onPreExecute() {
            // Uses the inline overlay, not the LoadingDialog that sends use.
            loadingLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected List<List<DuangMember>> doInBackground(Duang... params) {
            return fetchDuangMembers(params);
        }

        @Override
        protected void onPostExecute(List<List<DuangMember>> result) {
            handleLoadResult(result);
        }

        /**
         * Because the client is synchronous, members is filled by the time get returns. Index 0
         * holds not-entered members and index 1 entered ones. If onSuccess sees an unsuccessful
         * result or onFailure runs, members stays empty, and an exception returns null;
         * handleLoadResult treats both as failure.
         */
        protected List<List<DuangMember>> fetchDuangMembers(Duang... duang) {
            final List<List<DuangMember>> members = new ArrayList<>();
            try {
                final Duang currentDuang = duang[0];
                RequestParams p = RequestParamBuilder.create()
                        .put("duangCode", (Object) currentDuang.getDuangCode())
                        .build();
                SOSApplication.getInstance().getSyncHttpClient().get(SOSApplication.getAppContext(),
                        AppConfig.getDuangConfirmUrl(), p, new RemoteResultHandler<JsonElement>(CommonUtil.getDefault()) {
                            @Override
                            protected void onSuccess(RemoteResult<JsonElement> data, String error) {
                                RemoteResult<JsonElement> result = data;
                                if (result.isSuccess()) {
                                    Gson gson = new Gson();
                                    // The same object is read twice: first for the noEnterArr and
                                    // enterArr arrays, then as a whole DuangResponse.
                                    JsonObject json = result.getConvertedData().getAsJsonObject();

                                    //noenter user
                                    JsonArray noEnterArr = json.get("noEnterArr").getAsJsonArray();
                                    List<DuangMember> noEnterrs = new ArrayList<>();
                                    DuangMember duangMember;
                                    EmployeeManager manager = EmployeeManager.getInstance();
                                    Employee employee;
                                    for (JsonElement je : noEnterArr) {
                                        duangMember = gson.fromJson(je, DuangMember.class);
                                        employee = manager.getEmployee(EmployeeField.UID, duangMember.getUid());
                                        // Members whose uid has no local employee are dropped
                                        // silently. Example: 5 server entries with 2 unknown uids
                                        // give at most 3 rows.
                                        if (employee != null && AuthorityManager.getInstance().hasAuthority("F_CONTACT", "ACCESS", employee.getCode())) {
                                            /*模块与人员都有权限的情况下，将人员加进list中*/
                                            duangMember.setUserCode(employee.getCode());
                                            noEnterrs.add(duangMember);
                                        }
                                    }
                                    members.add(noEnterrs);
                                    // Counted after filtering, so members dropped by the authority
                                    // check do not make the right button appear.
                                    hasNotEntered = noEnterrs.size() > 0;

                                    //entered user
                                    JsonArray enterArr = json.get("enterArr").getAsJsonArray();
                                    List<DuangMember> enterrs = new ArrayList<>();
                                    for (JsonElement je : enterArr) {
                                        duangMember = gson.fromJson(je, DuangMember.class);
                                        employee = manager.getEmployee(EmployeeField.UID, duangMember.getUid());
                                        if (employee != null && AuthorityManager.getInstance().hasAuthority("F_CONTACT", "ACCESS", employee.getCode())) {
                                            /*模块与人员都有权限的情况下，将人员加进list中*/
                                            duangMember.setUserCode(employee.getCode());
                                            enterrs.add(duangMember);
                                        }
                                    }
                                    // Added second so the list order matches the pages:
                                    // not-entered first, entered second.
                                    members.add(enterrs);

                                    // upgradeDuang copies the response fields into the cached
                                    // Duang, which is then stored, still on the background thread.
                                    DuangResponse response = gson.fromJson(json, DuangResponse.class);
                                    response.upgradeDuang(currentDuang);
                                    duangDao.update(currentDuang);
                                }
                            }

                            @Override
                            protected void onFailure(int rawJsonResponse, boolean localSaveSuccess, String error) {
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
                // null marks an exception, as opposed to an empty result, though handleLoadResult
                // fails on both.
                return null;
            }
            return members;
        }

        protected void handleLoadResult(List<List<DuangMember>> members) {
            // Applies data only when exactly two lists were built. Otherwise the loading overlay
            // is hidden and the failure is shown.
            if (members != null && members.size() == 2) {
                // The overlay is hidden before notifyDataSetChanged so the refreshed pages are
                // visible at once.
                pagerAdapter.setData(members);
                if (viewPager.getCurrentItem() == 0
                        && hasNotEntered
                        && recallable) {
                    rightButton.setVisibility(View.VISIBLE);
                } else {
                    rightButton.setVisibility(View.GONE);
                }
                loadingLayout.setVisibility(View.GONE);
                pagerAdapter.notifyDataSetChanged();
            } else {
                loadingLayout.setVisibility(View.GONE);
                Toast.makeText(DuangConfirmActivity.this, StringResources.getString(R.string.jiazaishibai), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void sendRemind(DuangSendRequest request) {
        // Cancelling a running send means its result is dropped, since onPostExecute is skipped
        // for a cancelled task.
        cancelSendTask();
        sendTask = new SendRemindTask();
        sendTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    private void cancelSendTask() {
        if (sendTask != null && !sendTask.isCancelled()) {
            sendTask.cancel(true);
        }
        sendTask = null;
    }

    private class SendRemindTask extends AsyncTask<DuangSendRequest, Void, RemoteResult> {

        @Override
        protected void onPreExecute() {
            // Shows the LoadingDialog only if it is not already up, so repeated sends don't stack
            // dialogs.
            if (!isLoading()) {
                showLoading(StringResources.getString(R.string.qingshaohou__));
            }
        }

        @Override
        protected RemoteResult doInBackground(DuangSendRequest... params) {
            return sendRemindRequest(params);
        }

        @Override
        protected void onPostExecute(RemoteResult remoteResult) {
            handleSendResult(remoteResult);
        }

        protected RemoteResult sendRemindRequest(DuangSendRequest... requests) {
            // A one-element array lets the anonymous handler store the result; it stays null on
            // failure or exception, which handleSendResult reports as a network error.
            final RemoteResult[] result = new RemoteResult[1];
            try {
                DuangSendRequest request = requests[0];
                RequestParamBuilder builder = RequestParamBuilder.create();
                // The current user's own phone is sent as telPhone, separate from the target list.
                String phone = UserInfo.getUserInfo().getTelPhone();
                builder.put("telPhone", (Object) phone);
                // Maps the chosen style to type "0", "1" or "2"; a style matching none leaves type
                // unset.
                if (DuangSendRequest.SENDSTYLE_TYPE_IN.equals(request.getSendStyle())) {
                    builder.put("type", (Object) "0");
                } else if (DuangSendRequest.SENDSTYLE_TYPE_PHONE.equals(request.getSendStyle())) {
                    builder.put("type", (Object) "1");
                } else if (DuangSendRequest.SENDSTYLE_TYPE_SMS.equals(request.getSendStyle())) {
                    builder.put("type", (Object) "2");
                }
                builder.put("duangCode", (Object) duang.getDuangCode());

                List<MenuItem> datas;
                // Requests where isGaoguan is true use getTrueReceviers instead of the selected
                // items.
                if (request.isGaoguan()) {
                    datas = request.getTrueReceviers();
                } else {
                    datas = request.getReceviers();
                }
                /*构建需要提醒的用户集合（电话与uid）*/
                Set<DuangReceiver> recevierMap = new HashSet<DuangReceiver>();
                for (MenuItem dept : datas) {
                    // Receivers are looked up by USER_CODE here, whereas loading looks members up
                    // by UID.
                    Employee employee = EmployeeManager.getInstance().getEmployee(EmployeeField.USER_CODE, dept.getCode());
                    if (employee != null) {
                        DuangReceiver recevier = new DuangReceiver();
                        recevier.setTelPhone(employee.getTel());
                        recevier.setUid(employee.getUid());
                        recevierMap.add(recevier);
                    }
                }
                Gson gson = new Gson();
                // The whole receiver set goes to the server as one JSON string in the toUsers
                // parameter.
                String recevierMapStr = gson.toJson(recevierMap);
                builder.put("toUsers", (Object) recevierMapStr);
                RequestParams p = builder.build();
                SOSApplication.getInstance()
                        .getSyncHttpClient()
                        .post(SOSApplication.getAppContext(), AppConfig.getDuangRemindUrl(), p, new RemoteResultHandler<Object>(CommonUtil.getDefault()) {
                            @Override
                            protected void onSuccess(RemoteResult<Object> data, String error) {
                                storeResult(data, error);
                            }

                            protected void storeResult(RemoteResult<Object> remoteResult, String error) {
                                result[0] = remoteResult;
                            }

                            @Override
                            protected void onFailure(int rawJsonResponse, boolean localSaveSuccess, String error) {
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Read after post returns, relying on the synchronous client having already called
            // onSuccess.
            return result[0];
        }

        protected void handleSendResult(RemoteResult remoteResult) {
            // A null result hides the dialog and shows the failure. An unsuccessful one other than
            // "-3" leaves the dialog, the mode and the button text as they are.
            if (remoteResult != null) {
                if (remoteResult.isSuccess()) {
                    hideLoading();

                    // Success leaves remind mode and restores the button text, the same state
                    // toggleRecall reaches from the cancel side.
                    pagerAdapter.exitRemindMode();
                    rightButton.setText(StringResources.getString(R.string.zaicitixing));
                    Toast.makeText(DuangConfirmActivity.this, StringResources.getString(R.string.yitixing), Toast.LENGTH_SHORT).show();
                } else if ("-3".equals(remoteResult.getResult())) {
                    hideLoading();
                    if (isAlive()) {
                        DialogShower.show(getSupportFragmentManager(), StringResources.getString(R.string.tixingguoyupinfan_meicijian), StringResources.getString(com.talnodex.api.R.string.queding));
                    }
                }
            } else {
                hideLoading();
                Toast.makeText(DuangConfirmActivity.this, StringResources.getString(R.string.wangluolianjieshibai), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 接收动态消息，属于当前动态时交给列表处理
     */
    public void onEventMainThread(DuangMessage m) {
        // EventBus calls this on the main thread, so the adapter is updated from the UI thread.
        // Only messages of that one type and for this screen's duang code pass; m.getData() is
        // dereferenced once the type matches.
        if (m != null
                && 1073741832 == m.getType()
                && m.getData().getDuangCode().equals(duang.getDuangCode())) {
            pagerAdapter.addMember(m.getData());
        }
    }

    protected void showLoading(String text) {
        // LoadingDialog is fetched for the parent activity when this one is embedded; showLoading,
        // hideLoading and isLoading must choose the activity the same way to reach the same
        // dialog.
        Activity activity = getParent() != null ? getParent() : this;
        LoadingDialog.getInstance(activity).show(StringResources.getString(R.string.qingshaohou___), text, dismissCallback);
        // Making it cancelable lets the user dismiss it, and a cancel reported through
        // dismissCallback stops the pending and load tasks.
        LoadingDialog.getInstance(activity).setCancelable(true);
    }

    protected void hideLoading() {
        Activity activity = getParent() != null ? getParent() : this;
        LoadingDialog.getInstance(activity).dismiss();
    }

    protected boolean isLoading() {
        Activity activity = getParent() != null ? getParent() : this;
        return LoadingDialog.getInstance(activity).isShowing();
    }
}
