/*
 * Lets the user pick one customer. It hosts SelectCustomerListFragment and receives its choices
 * through CustomerSelectListener. A pick, or a switch to selected, returns the customer under the
 * "customer" extra with RESULT_OK and closes the screen; cancel returns RESULT_CANCELED. The
 * new-customer button opens a two-row popup that starts a card scan or the create screen. While
 * the screen is alive it watches EventBus for event type 1028 and sets a flag, and the next
 * onResume refreshes the fragment's list, so the refresh happens once the screen is back in front.
 */
package com.talnodex.customer.page.select_single.listmode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.customer.data.entity.Customer;
import com.talnodex.customer.page.createorupdate.CustomerCreateOrUpdateActivity;
import com.talnodex.customer.page.select_single.CustomerSelectListener;
import com.talnodex.customer.page.select_single.listmode.selectcustomerlist.SelectCustomerListFragment;
import com.talnodex.messages.EventBusObject;
import com.talnodex.mgm.R;
import com.talnodex.util.scan.ScanHelper;

import de.greenrobot.event.EventBus;

public class SelectCustomerSingleModeActivity extends UserTrackActivity implements CustomerSelectListener {

    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_xinjian)
    TextView tvXinjian;
    /**
     * A plain reference to this activity, used by the anonymous Runnables and the popup code.
     */
    private Activity activity;
    private String customerCode;
    private SelectCustomerListFragment listFragment;

    // 被选中的客户
    private Customer selectedCustomer;

    // 添加客户后，有添加后的数据由事件传递。先记下来，onResume中标识列表进行刷新。false - 不刷新；true - 刷新
    private boolean onAddedCustomer;

    /**
     * @param startFragment 启动的fragment
     * @param customerCode 需要选中的客户
     */
    public static void startFromFragment(Fragment startFragment, int requestCode, String customerCode) {
        Intent intent = new Intent(startFragment.getContext(), SelectCustomerSingleModeActivity.class);
        // The extra is only added when the code is non-empty, so in other cases initFields reads
        // null.
        if (!TextUtils.isEmpty(customerCode)) {
            intent.putExtra(SelectCustomerSingleModeActivity.PARAM_CUSTOMER_CODE, customerCode);
        }
        startFragment.startActivityForResult(intent, requestCode);
    }

    public static void startFromActivity(Activity context, int requestCode) {
        // Starts the screen with no customer code, so nothing is preselected.
        context.startActivityForResult(new Intent(context, SelectCustomerSingleModeActivity.class), requestCode);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initFields must run before initView, because initFragment passes customerCode into
        // newInstance.
        initFields();
        initView();
        // 注册事件，监听添加客户后刷新列表
        EventBus.getDefault().register(this);
    }

    private void initFields() {
        activity = this;
        Intent intent = getIntent();
        customerCode = intent.getStringExtra(SelectCustomerSingleModeActivity.PARAM_CUSTOMER_CODE);
    }

    public void initView() {
        setContentView(R.layout.activity_choose_customer_single_mode);
        ButterKnife.bind(this);

        initFragment();
    }

    private void initFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After the activity is recreated the fragment manager has already restored the fragment.
        // It is reused here, and the listener is set again because this is a new activity
        // instance, so no second copy is added.
        Fragment fragment = fragmentManager.findFragmentById(R.id.fl_customer_list_fragment_container);
        if (null != fragment) {
            listFragment = (SelectCustomerListFragment) fragment;
            listFragment.setSelectListener(this);
        } else {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            listFragment = SelectCustomerListFragment.newInstance(customerCode);
            listFragment.setSelectListener(this);
            // commit is asynchronous, so the fragment is attached some time after onCreate
            // returns.
            transaction.add(R.id.fl_customer_list_fragment_container, listFragment).commit();
        }
    }

    @OnClick({R.id.tv_cancel, R.id.tv_xinjian})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.tv_xinjian:
                // The first popup row shows mingpiansaomiao with the scancodeinput icon and starts
                // a scan. The second row shows shoudongshuru with the handinput icon and opens the
                // create screen.
                final String tel = getString(R.string.shoudongshuru);
                final String camera = getString(R.string.mingpiansaomiao);
                showPopupMenu(camera,
                        tel,
                        R.drawable.scancodeinput,
                        R.drawable.handinput, new Runnable() {
                            @Override
                            public void run() {
                                ScanHelper.startScan(activity);
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent();
                                intent.setClass(activity,CustomerCreateOrUpdateActivity.class);
                                startActivityForResult(intent, 104);
                            }
                        });
                break;
        }
    }

    /***
     *
     * 弹出popupwindow
     */
    private void showPopupMenu(String firstStr,
                               String secStr,
                               int firstResId,
                               int secResId,
                               final Runnable firstR,
                               final Runnable secR) {
        // The view is inflated with no parent, because the PopupWindow becomes its container.
        final View popupmenuView = activity.getLayoutInflater().inflate(R.layout.contact_menu, null);
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // 130dp is converted to pixels with the display density; at density 3.0 this gives 390 px.
        final int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 130, metrics);
        final PopupWindow popupWindow = new PopupWindow(popupmenuView, w, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);//设置具有获取焦点的能力
        popupWindow.setBackgroundDrawable(new ColorDrawable());//设置背景
        popupWindow.setOutsideTouchable(true);//触摸背景消失

        TextView firstTv = (TextView) popupmenuView.findViewById(R.id.tv_first);
        TextView secondTv = (TextView) popupmenuView.findViewById(R.id.tv_second);
        firstTv.setText(firstStr);
        secondTv.setText(secStr);

        ImageView firstIv = (ImageView) popupmenuView.findViewById(R.id.iv_first);
        ImageView secondIv = (ImageView) popupmenuView.findViewById(R.id.iv_second);
        firstIv.setImageResource(firstResId);
        secondIv.setImageResource(secResId);

        // Each row runs its action first and then dismisses the popup.
        popupmenuView.findViewById(R.id.scan_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstR.run();
                popupWindow.dismiss();
            }
        });
        popupmenuView.findViewById(R.id.handputin_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                secR.run();
                popupWindow.dismiss();
            }
        });


        // The x offset is -0.7 of the width; for w = 390 it is -273 px, which moves the popup left
        // of the button's left edge. The popup also sits 5 px higher.
        popupWindow.showAsDropDown(tvXinjian, (int) (-w * 0.7F), -5);
    }

    /**
     * 在列表模式下选中某个客户时，返回此客户对象，关闭页面
     */
    @Override
    public void onCustomerPicked(Customer customer) {
        Intent intent = new Intent();
        if (customer != null) {
            // This changes the caller's Customer object itself, so the instance passed in also
            // loses its follow-up list.
            customer.setFollowupList(null);
            intent.putExtra(SelectCustomerSingleModeActivity.PARAM_CUSTOMER, customer);
        }
        // RESULT_OK is sent even for a null customer; in that case the intent carries no customer
        // extra.
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 在列表模式下选中或取消选中某个客户时，都会返回变化的客户对象。
     * @param isSwitchedToSelected 是由未选中切换为选中此按钮，还是由选中切换为未选中
     */
    @Override
    public void onCustomerChosen(Customer selectedCustomer, boolean isSwitchedToSelected) {
        // A switch to selected returns at once just like onCustomerPicked, so selectedCustomer
        // holds a value only until finish.
        if (isSwitchedToSelected) {
            this.selectedCustomer = selectedCustomer;

            Intent intent = new Intent();
            if (this.selectedCustomer != null) {
                this.selectedCustomer.setFollowupList(null);
                intent.putExtra(SelectCustomerSingleModeActivity.PARAM_CUSTOMER, this.selectedCustomer);
            }

            setResult(RESULT_OK, intent);
            finish();

        } else {
            // 取消选中的是当前已选中的客户时，清除已选中的客户
            if (null != this.selectedCustomer
                    && null != selectedCustomer
                    && TextUtils.equals(this.selectedCustomer.getCode(), selectedCustomer.getCode())) {
                this.selectedCustomer = null;
            }
        }
    }

    private static final String PARAM_CUSTOMER_CODE = "param_customer_code";
    /**
     * Intent extra key for the returned customer; the caller reads the result under this same key.
     */
    private static final String PARAM_CUSTOMER = "customer";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ScanHelper.handleResult receives every result along with REQUEST_SCAN as the code it is
        // given to match.
        ScanHelper.handleResult(this, requestCode, resultCode, data, ScanHelper.REQUEST_SCAN);
    }

    /**
     * With greenrobot EventBus, a method with this name is called on the main thread for each
     * posted EventBusObject. Null events, and any type other than 1028, are ignored.
     */
    public void onEventMainThread(EventBusObject event) {
        if (event == null) {
            return;
        }

        if (1028 == event.getType()) {
            // 由事件传递得到值，不立即响应，标志为真，在onResume中使用
            onAddedCustomer = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (onAddedCustomer) {
            // 响应添加客户后，刷新列表操作
            onAddedCustomer = false;
            // initFragment has always set listFragment by the time the screen resumes.
            listFragment.refreshList();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, which pairs with the register call in onCreate so
        // that events stop reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
