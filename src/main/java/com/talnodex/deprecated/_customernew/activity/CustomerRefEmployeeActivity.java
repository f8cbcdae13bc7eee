/*
 * Shows a customer's followers in a grid and lets the user add or remove them through a data
 * picker, saving each change to the customer repository. loadFollowers fetches the follower codes
 * on the IO pool and resolves each code to an Employee. When editing is allowed, it appends the
 * type 0 and type 1 placeholder entries, then hands the list to PersonsAdapter on the UI thread.
 * The adapter calls back through FollowerActionListener: add and delete open the picker with
 * request code 101, and its result goes through runWhenLoaded, so it is only applied after the
 * first load has set dataLoaded. handleResult rebuilds the type 2 list, sends the joined employee
 * codes to updateFollowers and posts CustomerUpdatedEvent on success, while leaving by the title's
 * left text or the back key finishes with result code 18.
 */
package com.talnodex.deprecated._customernew.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.StringResources;
import com.talnodex.activity.ContactInfoActivity;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.Event.EventType;
import com.talnodex.customer.data.entity.CustomerFollowerInfo;
import com.talnodex.customer.data.entity.CustomerFollowerItem;
import com.talnodex.customer.data.event.CustomerUpdatedEvent;
import com.talnodex.customer.data.filter.CustomerConfig;
import com.talnodex.customer.data.source.CustomerDataSource;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Employee;
import com.talnodex.deprecated._customernew.adapter.PersonsAdapter;
import com.talnodex.deprecated._customernew.entity.FollowerItem;
import com.talnodex.deprecated._customernew.fragment.FollowerActionListener;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.im.view.widget.ExpandGridView;
import com.talnodex.lib.authority.annotation.AuthorityPage;
import com.talnodex.mgm.R;
import com.talnodex.employee.data.EmployeeField;
import com.talnodex.employee.data.EmployeeManager;
import com.talnodex.treesift.datapicker.DataPickerBuilder;
import com.talnodex.treesift.datapicker.DataPickerLauncher;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DeviceUtil;
import com.talnodex.widget.popMenu.entity.MenuItem;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

public class CustomerRefEmployeeActivity extends UserTrackActivity implements View.OnClickListener, FollowerActionListener {


    /**
     * the title left text view
     */
    private TextView titleLeftText;
    /**
     * the title right text view
     */
    private TextView titleRightText;
    /**
     * the title middle text view
     */
    private TextView titleText;

    /**
     * Grid fed by the adapter; it is bound in bindViews and must exist before initData sets its
     * adapter.
     */
    private ExpandGridView refPersonsGrid;

    /**
     * Customer whose followers are loaded and updated, read from the "customerCode" extra.
     */
    private String customerCode;

    private PersonsAdapter adapter;

    private Dialog progressDialog;

    /**
     * Raw value of the "customer_followers_u8" extra, passed unchanged to the delete picker under
     * "u8Codes".
     */
    private String followerU8Codes;

    @AuthorityPage("com.talnodex.im.message_chatting.chatting.ChattingActivity")
    boolean hasIm;

    @Inject
    CustomerDataSource customerRepository;

    private CustomerConfig customerConfig;

    private boolean canEditFollower;

    /**
     * Becomes true on the UI thread once the first follower load succeeds, and stays false after a
     * failed load.
     */
    private boolean dataLoaded;

    /**
     * Picker results that arrived before dataLoaded was set; the list is created on first use and
     * drained by runPendingActions.
     */
    private List<Runnable> pendingActions;


    /**
     * Starts through the fragment, so that fragment's onActivityResult gets the result code 18 set
     * on exit. The extras are the ones initData reads, and a missing canEditFollower extra counts
     * there as true.
     */
    public static void start(Fragment srcFragment,Context srcContext,int requestCode,String customerCode,
                             boolean canEditFollower,String followersU8){
        Intent intent = new Intent();
        intent.setClass(srcContext, CustomerRefEmployeeActivity.class);
        intent.putExtra("customerCode",customerCode);
        intent.putExtra("canEditFollower",canEditFollower);
        intent.putExtra("customer_followers_u8",followersU8);
        srcFragment.startActivityForResult(intent,requestCode);
    }

    /**
     * Appends an add placeholder (type 0) and a delete placeholder (type 1) after the followers,
     * changing the list in place. They are added whenever canEditFollower is set; otherwise only
     * when DeviceUtil.isFollowerEditEnabled() and the current user's emp code matches a follower,
     * e.g. followers [A, B] with the user as B become [A, B, type 0, type 1].
     */
    private void addPlaceholders(List<FollowerItem> followerItems) {
        if(canEditFollower){
            FollowerItem addFollower = new FollowerItem();
            addFollower.setType(0);
            FollowerItem delFollower = new FollowerItem();
            delFollower.setType(1);
            followerItems.add(addFollower);
            followerItems.add(delFollower);
        }else if(DeviceUtil.isFollowerEditEnabled()){
            if(followerItems != null){
                int size = followerItems.size();
                // size is read before the loop and break follows the additions, so placeholders
                // appended inside the loop are never themselves checked.
                for(int i = 0;i < size;i++){
                    FollowerItem item = followerItems.get(i);
                    if(UserInfo.getUserInfo().getEmpCode().equals(item.getEmpCode())){
                        FollowerItem addFollower = new FollowerItem();
                        addFollower.setType(0);
                        FollowerItem delFollower = new FollowerItem();
                        delFollower.setType(1);
                        followerItems.add(addFollower);
                        followerItems.add(delFollower);
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection fills customerRepository, which loadFollowers reads from the IO pool.
        SOSApplication.getInstance().activityInjector().inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_ref_employee_layout);
        // bindViews must come before initData, which sets the adapter on refPersonsGrid.
        bindViews();
        // fills hasIm from the chat page's rule
        applyAuthorityRules();
        initData();
        startTrack();
    }

    /**
     * initialize datas
     */
    private void initData() {
        customerConfig = new CustomerConfig();

        Intent intent = getIntent() ;
        customerCode = intent.getStringExtra("customerCode");
        // Without this extra the user counts as able to edit, so placeholders are added.
        canEditFollower = intent.getBooleanExtra("canEditFollower", true);
        followerU8Codes = intent.getStringExtra("customer_followers_u8");
        adapter = new PersonsAdapter(SOSApplication.getAppContext());
        adapter.setListener(this);
        refPersonsGrid.setAdapter(adapter);

        loadFollowers();
    }

    /**
     * The repository call runs on the IO pool; its callbacks build the list there and switch to
     * the UI thread only to touch the dialog and adapter.
     */
    private void loadFollowers(){
        showProgress();
        ThreadPools.getIoPool().execute(new Runnable() {
            @Override
            public void run() {
                customerRepository.getFollowers(customerCode, new DataCallback<List<CustomerFollowerInfo>>() {
                    @Override
                    public void onSuccess(List<CustomerFollowerInfo> value) {
                        final List<FollowerItem> followers = new ArrayList<>();
                        if(!CollectionUtils.isEmpty(value)){
                            // Only the first CustomerFollowerInfo is read; any further entries are
                            // ignored.
                            CustomerFollowerInfo followerInfo = value.get(0);
                            if(followerInfo.getEmp() != null){
                                for(CustomerFollowerItem item : followerInfo.getEmp()){
                                    // Codes that EmployeeManager cannot resolve are dropped, so
                                    // the grid can show fewer people than the server returned.
                                    Employee e = EmployeeManager.getInstance().findEmployee(EmployeeField.USER_CODE,item.getCode());
                                    if(e != null){
                                        FollowerItem follower = new FollowerItem();
                                        follower.setEmpCode(item.getCode());
                                        follower.setName(e.getName());
                                        follower.setLoginId(e.getUid());
                                        follower.setHeadUrl(e.getImage());
                                        follower.setType(2);
                                        followers.add(follower);
                                    }
                                }
                                // Placeholders are added here only when the first record has an
                                // employee list; a record with a null list leaves the grid empty
                                // with no placeholders, while an empty or null response still gets
                                // them below.
                                addPlaceholders(followers);
                            }
                        }else{
                            addPlaceholders(followers);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgress();
                                adapter.setItems(followers);
                                adapter.notifyDataSetChanged();
                                // Set before draining the queue, so any picker result that arrives
                                // from now on runs at once instead of being queued.
                                dataLoaded = true;
                                runPendingActions();
                            }
                        });
                    }
                    @Override
                    public void onFailure(int errCode, String message) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgress();
                                Toast.makeText(CustomerRefEmployeeActivity.this,"获取数据失败",Toast
                                        .LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * The dialog is built on the first call and reused by every later one.
     */
    private void showProgress(){
        if(progressDialog == null){
            progressDialog = LoadingDialog.with(this)
                    .create(getResources().getString(R.string.log_in_show_progress_tips),
                            getResources().getString(R.string.progress_title));
            progressDialog.setCancelable(false);
            // The dialog ignores cancel, but a back key down still dismisses it; returning false
            // leaves the key event unconsumed.
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        progressDialog.dismiss();
                    }

                    return false;
                }
            });
        }
        progressDialog.show();
    }

    /**
     * Does nothing if showProgress has never run.
     */
    private void hideProgress(){
        if(progressDialog != null){
            progressDialog.dismiss();
        }
    }


    /**
     * bind views for the page
     */
    private void bindViews() {
        titleLeftText = (TextView) findViewById(R.id.top_left_text);
        titleRightText = (TextView) findViewById(R.id.top_right_text);
        titleRightText.setVisibility(View.GONE);
        titleText = (TextView) findViewById(R.id.top_activity_name);
        titleText.setText(StringResources.getString(R.string.genjinren));

        titleLeftText.setOnClickListener(this);

        refPersonsGrid = (ExpandGridView)findViewById(R.id.eg_ref_persons);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left_text:
                finishWithResult();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finishWithResult();
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Result code 18 is sent with an Intent that carries no extras.
     */
    private void finishWithResult(){
        Intent data = new Intent();
        setResult(18,data);
        finish();
    }

    /**
     * Joins the login ids of type 2 items with commas, skipping placeholders, and drops the
     * trailing comma, e.g. ids u1 and u2 give "u1,u2"; with no followers the result is "".
     */
    private String getMemberCodes() {
        String memberCodes = "";
        for(FollowerItem item : adapter.getItems()){
            if(item.getType() == 2){
                memberCodes += (item.getLoginId() + ",");
            }
        }
        if(memberCodes.length() > 0){
            memberCodes = memberCodes.substring(0,memberCodes.length() -  1);
        }

        return memberCodes ;
    }

    /**
     * Builds a new list of the type 2 items, so handleResult can add to and remove from it without
     * changing the adapter's own list.
     */
    private List<FollowerItem> getSelectedFollowers(){
        List<FollowerItem> followerItems = new ArrayList<>();
        for(FollowerItem item : adapter.getItems()){
            if(item.getType() == 2){
                followerItems.add(item);
            }
        }
        return followerItems;
    }

    @Override
    public void onAddFollower() {
        // Every non-null adapter item, placeholders included, is passed to the picker as
        // preselected by its emp code.
        ArrayList<MenuItem> selectedItems = buildMenuItems(adapter.getItems());
        Bundle data = DataPickerBuilder.newBuilder()
            .setTitle(StringResources.getString(R.string.xuanzegenjinren))
            .setSelectMode(0)
            .setDataType(14)
            .setSelectedItems(selectedItems)
            .setAuthorityScope(AuthorityManager.getInstance()
            .getDataScope("F_CONTACT"))
            .build().toBundle();
        data.putString("mMembers",getMemberCodes());
        // Request code 101 is the only one onActivityResult accepts.
        DataPickerLauncher.start(CustomerRefEmployeeActivity.this,
                101,data);

    }

    @NonNull
    private ArrayList<MenuItem> buildMenuItems(List<FollowerItem> followerItems) {
        ArrayList<MenuItem> selectedItems = new ArrayList<>();
        if (!CollectionUtils.isEmpty(followerItems)) {// 获取员工列表，跳过空项
            for (FollowerItem followerItem : followerItems) {
                if (followerItem != null) {
                    selectedItems.add(new MenuItem(followerItem.getEmpCode()));
                }
            }
        }
        return selectedItems;
    }

    @Override
    public void onDeleteFollower() {
        // The bundle marks the request with delete and needU8 and carries the current login ids
        // under "delMembers"; handleResult later checks the picker's own "delete" extra to choose
        // between removing and adding.
        Bundle data = DataPickerBuilder.newBuilder()
                .setTitle(StringResources.getString(R.string.shanchugenjinren))
                .setSelectMode(0)
                .setDataType(32)
                .build().toBundle();
        data.putString("delMembers",getMemberCodes());
        data.putBoolean("delete",true);
        data.putBoolean("needU8",true);
        data.putString("u8Codes",followerU8Codes);

        DataPickerLauncher.start(CustomerRefEmployeeActivity.this,
                101, data);
    }

    @Override
    public void onFollowerClick(int position) {
        // Without the chat page's authority, a click does nothing.
        if(hasIm) {
            FollowerItem item = adapter.getPersonAt(position);
            Intent intent2 = new Intent(this, ContactInfoActivity.class);
            intent2.putExtra("im_contact_id", item.getLoginId());
            startActivity(intent2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes, or with no data, are ignored.
        if (101 == requestCode && data != null) {
            // Deferred because handleResult reads adapter items that only exist after
            // loadFollowers succeeds, e.g. when a result arrives while the first load is still
            // running.
            runWhenLoaded(new Runnable() {
                @Override
                public void run() {
                    handleResult(data);
                }
            });
        }
    }

    // Actions requested before the followers are loaded are queued until loading finishes
    @UiThread
    private void runWhenLoaded(Runnable runnable) {
        if (dataLoaded) {
            runnable.run();
        }else{
            if(pendingActions == null){
                pendingActions = new LinkedList<>();
            }
            pendingActions.add(runnable);
        }
    }

    @UiThread
    private void runPendingActions() {
        if (pendingActions != null) {
            // Each runnable is removed before it runs, so none runs twice, and one that throws
            // leaves only the later ones queued.
            for (Iterator<Runnable> it = pendingActions.iterator(); it.hasNext();) {
                Runnable runnable = it.next();
                it.remove();
                runnable.run();
            }
        }
    }

    /**
     * Applies a picker result whose "members" extra holds comma-separated login ids; an empty
     * value does nothing.
     */
    private void handleResult(Intent data) {
        String members = data.getStringExtra("members");
        if (!TextUtils.isEmpty(members)) {
            final boolean delete = data.getBooleanExtra("delete", false);
            // Starts from the current type 2 followers only, so the placeholders are rebuilt after
            // the update.
            final List<FollowerItem> followers = getSelectedFollowers();
            String[] loginIds = members.split(",");
            for (String loginId : loginIds) {
                // Login ids that EmployeeManager cannot resolve are skipped.
                Employee employee = EmployeeManager.getInstance().findEmployee(EmployeeField.LOGIN_ID, loginId);
                if (employee != null) {
                    // Adding skips employees already present by uid and puts new ones at the
                    // front, e.g. followers [A, B] with members "C,A" give [C, A, B].
                    if(!delete) {
                        boolean exist = false;
                        for (FollowerItem item : followers) {
                            if (employee.getUid().equals(item.getLoginId())) {
                                exist = true;
                                break;
                            }
                        }
                        if (!exist) {
                            FollowerItem follower = new FollowerItem();
                            follower.setEmpCode(employee.getCode());
                            follower.setName(employee.getName());
                            follower.setLoginId(employee.getUid());
                            follower.setHeadUrl(employee.getImage());
                            follower.setType(2);
                            followers.add(0, follower);
                        }
                    }else{
                        FollowerItem item;
                        // Deleting removes every entry whose login id matches the employee's uid,
                        // so duplicates go too.
                        for(Iterator<FollowerItem> it = followers.iterator();it.hasNext();){
                            item = it.next();
                            if (employee.getUid().equals(item.getLoginId())) {
                                it.remove();
                            }
                        }
                    }
                }
            }

            showProgress();

            ThreadPools.getIoPool().execute(new Runnable() {
                @Override
                public void run() {
                    // Joins the employee codes of type 2 entries with commas, e.g. [C, A, B] gives
                    // "c,a,b"; removing everyone sends "".
                    String memberCodes = "";
                    FollowerItem item;
                    for(Iterator<FollowerItem> it = followers.iterator();it.hasNext();){
                        item = it.next();
                        memberCodes = 2 == item.getType() ? memberCodes +item.getEmpCode() + "," : memberCodes;
                    }

                    if(!TextUtils.isEmpty(memberCodes)){
                        memberCodes = memberCodes.substring(0,memberCodes.length() - 1);
                    }

                    // The whole follower list is sent, not just the change.
                    customerRepository.updateFollowers(customerCode, memberCodes, new DataCallback<String>() {
                        @Override
                        public void onSuccess(String value) {
                            // Subscribers of CustomerUpdatedEvent are notified before the grid
                            // refreshes.
                            EventBus.getDefault().post(new CustomerUpdatedEvent(EventType.UPDATE,customerCode));
                            // Placeholders are appended on the callback's thread before the list
                            // goes to the adapter on the UI thread.
                            addPlaceholders(followers);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.setItems(followers);
                                    adapter.notifyDataSetChanged();
                                    if(delete){
                                        Toast.makeText(CustomerRefEmployeeActivity.this,
                                                "删除跟进人成功",Toast.LENGTH_SHORT)
                                                .show();
                                    }else{
                                        Toast.makeText(CustomerRefEmployeeActivity.this,
                                                "添加跟进人成功",Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            hideProgress();
                        }

                        @Override
                        public void onFailure(int errCode, String message) {
                            // On failure the adapter keeps its previous items, so the grid still
                            // shows the old followers.
                            hideProgress();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(delete){
                                        Toast.makeText(CustomerRefEmployeeActivity.this,
                                                "删除跟进人失败",Toast.LENGTH_SHORT).show();
                                    }else{
                                        Toast.makeText(CustomerRefEmployeeActivity.this,
                                                "添加跟进人失败",Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    });

                }
            });

        }
    }

}
