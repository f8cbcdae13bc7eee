/*
 * Shows the customers or projects attached to a schedule entry as a list of names that can be
 * filtered by typing, and opens the detail screen of a tapped entry. setupTitleBar calls
 * loadEntities to turn the intent's ScheduleEntity into menuItems, then hands a copy to the
 * adapter. Each text edit posts a search 100 ms later, which runs FilterTask in the background and
 * replaces the adapter data with the matches. A tap disables the list and runs OpenDetailTask; for
 * projects it fetches the project detail and checks membership through AuthorityManager, then
 * opens the detail screen or shows a tip dialog.
 */
package com.talnodex.visit.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talnodex.StringResources;
import com.talnodex.activity.VisitNoticeRepeatBaseActivity;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.base.ui.adapter.BaseListAdapter;
import com.talnodex.base.ui.adapter.ViewHolder;
import com.talnodex.config.AppConfig;
import com.talnodex.customer.page.detail.CustomerDetailActivity;
import com.talnodex.db.entity.Project;
import com.talnodex.db.entity.ScheduleCustomer;
import com.talnodex.db.entity.ScheduleProject;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.mgm.R;
import com.talnodex.util.PinyinHelper;
import com.talnodex.util.http.HttpClientHelper;
import com.talnodex.visit.ScheduleIdUtil;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.widget.popMenu.entity.MenuItem;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 日程安排，关联客户、项目明细
 */
public class ScheduleDetailProsOrCus extends VisitNoticeRepeatBaseActivity implements TextWatcher, AdapterView.OnItemClickListener {
    /**
     * Created by initHandler from initViews, so it exists before any text change posts a search to
     * it; message what 1 shows the keyboard and 2 hides it.
     */
    private UiHandler uiHandler;
    private ListView listView;
    private EditText keywordEdit;
    private BaseListAdapter<MenuItem> adapter;
    public InputMethodManager inputMethodManager;
    /**
     * Only the most recent filter task is kept here; search cancels the previous one before
     * replacing it.
     */
    private FilterTask filterTask;
    private OpenDetailTask openTask;
    /**
     * Read from the "useFlag" extra; loadEntities builds customer items for 0 and project items
     * for every other value.
     */
    private int entityType = 0;//默认为客户，1为项目
    /**
     * The unfiltered source list, built once by loadEntities; FilterTask always filters this list,
     * never the adapter's current data, so a shorter keyword can bring back hidden entries.
     */
    private List<MenuItem> menuItems;//所有的客户或项目集合
    private static final String TAG = ScheduleDetailProsOrCus.class.getSimpleName();

    @Override
    public int getLayoutId() {
        return R.layout.visitdetail_datalist;
    }

    @Override
    public void initViews() {
        super.initViews();
        initHandler();
        listView = (ListView) findViewById(R.id.listview_exeemp);
        keywordEdit = (EditText) findViewById(R.id.et_keyword);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * 获取传递的客户集合、项目集合
     */
    public void loadEntities() {
        //获取实体，此处的实体是ScheduleEntity 形式的
        ScheduleEntity scheduleEntity = (ScheduleEntity) getIntent().getSerializableExtra("entity");
        // A missing "useFlag" extra defaults to 0, so the screen shows customers.
        entityType = getIntent().getIntExtra("useFlag", 0);
        // A fresh list on every call, so calling loadEntities again rebuilds the items rather than
        // appending duplicates.
        this.menuItems = new ArrayList<MenuItem>();
        if (entityType == 0) {// 客户
            List<ScheduleCustomer> customers = scheduleEntity.getCustomer();
            if (customers != null && customers.size() > 0) {
                //遍历客户集合，加入menuItems中
                for (ScheduleCustomer cus : customers) {
                    MenuItem item = new MenuItem();
                    // The customer code becomes the item code, which onItemClick later passes to
                    // OpenDetailTask and CustomerDetailActivity.
                    item.setCode(cus.getCustCode());
                    item.setName(cus.getName());
                    this.menuItems.add(item);
                }
            }
        } else {// 项目
            List<ScheduleProject> projects = scheduleEntity.getProject();
            if (projects != null && projects.size() > 0) {
                //遍历项目集合，加入menuItems中
                for (ScheduleProject project : projects) {
                    MenuItem item = new MenuItem();
                    // For projects the item code is the project id, used as the "projectId" query
                    // parameter in OpenDetailTask.
                    item.setCode(project.getProjectId());
                    item.setName(project.getName());
                    this.menuItems.add(item);
                }
            }
        }
    }

    @Override
    public void setupTitleBar() {
        super.setupTitleBar();
        // Must run before the title and adapter are set up, because both depend on entityType and
        // menuItems being filled in.
        loadEntities();
        if (titleText != null) {
            titleText.setText(entityType == 0 ? StringResources.getString(R.string.guanliankehu) : StringResources.getString(R.string.guanlianxiangmu));
        }
        // The adapter gets its own copy, so later setData calls from FilterTask never change
        // menuItems.
        ArrayList<MenuItem> items = new ArrayList<MenuItem>(menuItems);
        adapter = new BaseListAdapter<MenuItem>(this, items, R.layout.visitdetail_datalist_item) {
            @Override
            public void convert(ViewHolder viewHolder, MenuItem t) {
                viewHolder.setText(R.id.iv_item_name, t.getName());
            }
        };
        // Uses listView bound in initViews, so initViews must already have run.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    public void showKeyboard() {
        keywordEdit.requestFocus();
        // Called when uiHandler receives message what 1.
        inputMethodManager.showSoftInput(keywordEdit, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void hideKeyboard() {
        try {
            // Any exception here is only printed, so hiding the keyboard never interrupts the
            // caller, such as onProjectResolved before the tip dialog.
            inputMethodManager.hideSoftInputFromWindow(keywordEdit.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        final String keyword = s.toString();
        // Every edit posts its own runnable and none are removed. Typing "a" then "ab" quickly
        // queues search("a") and then search("ab"), and each later search cancels the earlier
        // task.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                search(keyword);
            }
        }, 100);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Turns the list back on after onItemClick disabled it, for example when the user returns
        // from a detail screen.
        listView.setEnabled(true);
        // The listener is added here and removed in onPause, so it is registered exactly once
        // while the screen is in the foreground.
        keywordEdit.addTextChangedListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        keywordEdit.removeTextChangedListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling means an AsyncTask delivers onCancelled instead of onPostExecute, so no
        // adapter update or navigation happens after the activity is destroyed.
        if (filterTask != null) {
            filterTask.cancel(true);
        }
        if (openTask != null && !openTask.isCancelled()) {
            openTask.cancel(true);
        }
    }

    /**
     * 匹配关键字，展示对应的客户、项目
     *
     * @param keyword
     */
    public void search(String keyword) {
        // The running task is cancelled so that its older result cannot overwrite the list after a
        // newer keyword's result.
        if (filterTask != null && !filterTask.isCancelled()) {
            filterTask.cancel(true);
        }
        filterTask = new FilterTask(this);
        filterTask.execute(keyword);
    }


    /**
     * Static, and it holds the activity only weakly, so queued messages do not keep a finished
     * activity alive; messages that arrive after it is collected are ignored.
     */
    static class UiHandler extends Handler {
        private WeakReference<ScheduleDetailProsOrCus> activityRef;

        private UiHandler(ScheduleDetailProsOrCus theActivity) {
            activityRef = new WeakReference<ScheduleDetailProsOrCus>(theActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            ScheduleDetailProsOrCus activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case 1:
                        activity.showKeyboard();
                        break;
                    case 2:
                        activity.hideKeyboard();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    protected void initHandler() {
        uiHandler = new UiHandler(this);
    }

    /**
     * 匹配关键字，展示对应的客户、项目
     *
     */
    private class FilterTask extends AsyncTask<String, Integer, List<MenuItem>> {
        private WeakReference<ScheduleDetailProsOrCus> activityRef;
        /**
         * Used by matches to turn each target name into pinyin, so typed pinyin can match names
         * written in characters.
         */
        private PinyinHelper converter = PinyinHelper.getInstance();


        public FilterTask(ScheduleDetailProsOrCus theActivity) {
            activityRef = new WeakReference<ScheduleDetailProsOrCus>(theActivity);
        }

        private boolean matches(String target, String keyword) {
            // An empty keyword matches every item, so clearing the box restores the full list.
            if (TextUtils.isEmpty(keyword)) {
                return true;
            }

            if (TextUtils.isEmpty(target)) {
                return false;
            }

            String upperKeyword = keyword;
            //转换拼音
            String pinyin = converter.toPinyin(target);
            // A plain case-sensitive substring test against either the raw name or its pinyin;
            // upperKeyword is the keyword unchanged. For example, keyword "ab" matches the name
            // "xaby".
            return target.contains(upperKeyword) || pinyin.contains(upperKeyword);
        }

        /**
         * Each FilterTask is new per search, so results never accumulate across searches.
         */
        List<MenuItem> results = new ArrayList<MenuItem>();

        private void collectMatches(String keyword) {
            // Runs on the background thread; if the activity has been collected, results stays
            // empty and the list will be cleared.
            ScheduleDetailProsOrCus activity = activityRef.get();
            if (activity == null) {
                return;
            }
            //  根据关键字匹配，对应的符合条件的列表，展示相应的结果
            for (MenuItem item : activity.menuItems) {
                if (matches(item.getName(), keyword)) {
                    results.add(item);
                }
            }
        }

        @Override
        protected List<MenuItem> doInBackground(String... keywords) {
            return filterItems(keywords);
        }

        protected List<MenuItem> filterItems(String... keywords) {
            // Only the first argument is used; search always passes exactly one keyword.
            String key = keywords[0];
            collectMatches(key);
            return results;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(List<MenuItem> items) {
            showResults(items);
        }

        protected void showResults(List<MenuItem> items) {
            super.onPostExecute(items);
            // A null or empty result becomes an empty list, so the adapter shows no rows rather
            // than stale ones.
            ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>();
            if (items != null && items.size() > 0) {
                menuItems = new ArrayList<MenuItem>(items);
            }
            adapter.setData(menuItems);
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent != null) {
            // Disabling the list blocks repeat taps while the access check runs; onProjectResolved
            // and onResume enable it again.
            parent.setEnabled(false);
        }
        if (openTask != null && !openTask.isCancelled()) {
            openTask.cancel(true);
        }
        openTask = new OpenDetailTask(ScheduleDetailProsOrCus.this);
        // 项目或客户的CODE
        openTask.execute(adapter.getItem(position).getCode());
    }

    /**
     * Resolves whether a tapped code may be opened. A non-empty result means open it, while null
     * or "" means show the no-access dialog.
     */
    private class OpenDetailTask extends AsyncTask<String, Integer, String> {
        private WeakReference<ScheduleDetailProsOrCus> activityRef;

        public OpenDetailTask(ScheduleDetailProsOrCus theActivity) {
            activityRef = new WeakReference<ScheduleDetailProsOrCus>(theActivity);
        }

        @Override
        protected String doInBackground(String... keywords) {
            return resolveAccessibleProject(keywords);
        }

        protected String resolveAccessibleProject(String... keywords) {
            // Stays false on every early exit path that does not return null, including a caught
            // exception or a collected activity, and those paths then yield "".
            boolean canAccessProject = false;
            String code = keywords[0];
            ScheduleDetailProsOrCus activity = activityRef.get();
            // 非其成员项目不能查看项目详情
            if (activity != null) {
                // Only projects need a server check; customers are allowed without a request.
                if (activity.entityType == 1) {// 项目
                    try {
                        // 请求项目详情
                        RequestParams con = RequestParamBuilder.create().put("projectId", (Object) code).build();
                        // A blocking request is acceptable here because this runs in
                        // doInBackground, off the UI thread.
                        String jsonToDecode = HttpClientHelper.syncGet((Object) null,
                                AsyncHttpClient.getUrlWithQueryString(true, AppConfig.getProjectDetailUrl(), con));
                        // No response is treated as no access, not as an error.
                        if (jsonToDecode == null) {
                            return null;
                        }
                        // 解析工具类
                        Gson gson = new Gson();
                        // 封装对象
                        RemoteResult remoteResult = gson.fromJson(jsonToDecode,
                                new RemoteResult().getClass());
                        if (remoteResult != null && remoteResult.isSuccess()) {
                            // 获取项目详情
                            JSONObject skylightJsonData = new JSONObject(remoteResult.getJsonData().toString());
                            Project project = new Project();
                            project.setProjectId(skylightJsonData.optLong("projectId"));
                            project.setCreatedBy(skylightJsonData.optString("createdBy"));
                            project.setEmployeeList(skylightJsonData.optString("employeeList"));
                            // 拼装成功
                            if (project != null) {
                                // 项目成员列表为空或没有，查看详情的权限
                                if (TextUtils.isEmpty(project.getEmployeeList())) {
                                    return null;
                                }
                                // 成员列表
                                String[] tempEmployeeList = project.getEmployeeList().split(",");
                                // 将成员赋值给List中，放入判断
                                List<String> employeeList = new ArrayList<String>();
                                for (String item : tempEmployeeList) {
                                    // 进行空的判断，异常的处理
                                    if (!TextUtils.isEmpty(item)) {
                                        employeeList.add(item);
                                    }
                                }
                                // The creator is appended so that it counts as a member; the
                                // example list becomes a, b, creator.
                                employeeList.add(project.getCreatedBy());
                                // The check is made for function "F_PROJECT" and action "ACCESS",
                                // with the creator as owner and the collected members.
                                if (AuthorityManager.getInstance().hasAuthority("F_PROJECT", "ACCESS", project.getCreatedBy(), employeeList)) {// 达到了访问权限
                                    canAccessProject = true;
                                }
                            }
                        } else {
                            return null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Customers are always allowed whenever the activity is still alive.
                    canAccessProject = true;
                }
            }
            return canAccessProject ? code : "";
        }

        @Override
        protected void onPostExecute(String result) {
            onProjectResolved(result);
        }

        protected void onProjectResolved(String result) {
            super.onPostExecute(result);
            ScheduleDetailProsOrCus activity = activityRef.get();
            if (activity != null) {
                // listView is the outer activity's field, re-enabled whatever the outcome so that
                // another row can be tapped.
                listView.setEnabled(true);
                if (TextUtils.isEmpty(result)) {
                    // The keyboard is hidden first so it does not cover the dialog.
                    hideKeyboard();
                    showTipDialog(activity);
                } else {
                    // 跳转到项目详情或客户详情界面
                    if (activity.entityType == 1) {
                        //项目
                        ScheduleIdUtil.startProjectDetail(activity, result);
                    } else {
                        //客户
                        CustomerDetailActivity.start((Context) activity, result);
                    }
                }
            }
        }

        private void showTipDialog(ScheduleDetailProsOrCus activity) {
            // A new dialog is built on each refusal; it holds no reference kept by the task.
            final Dialog dialog = new Dialog(activity, com.talnodex.api.R.style.DialogNoTitle);
            View view = LayoutInflater.from(activity).inflate(R.layout.export_tip_dialog, null);
            ImageView loading = (ImageView) view.findViewById(R.id.iv_loading);
            loading.setImageResource(R.drawable.customer_popup_editdata);
            TextView tip1 = (TextView) view.findViewById(R.id.tv_tip1);
            // 客户或项目
            if (activity.entityType == 0) {
                tip1.setText(StringResources.getString(R.string.chakankehu));
            } else {
                tip1.setText(StringResources.getString(R.string.chakanxiangmu));
            }

            TextView tip2 = (TextView) view.findViewById(com.talnodex.api.R.id.tv_message);
            // 客户或项目
            if (activity.entityType == 0) {
                tip2.setText(StringResources.getString(R.string.ninbushigaikehudegenjinren));
            } else {
                tip2.setText(StringResources.getString(R.string.ninbushigaixiangmudechengyuan_1));
            }
            TextView tip3 = (TextView) view.findViewById(R.id.tv_close);
            tip3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The close label is the only dismiss action set up here.
                    dialog.dismiss();
                }
            });
            dialog.setContentView(view);
            dialog.show();
        }

    }
}
