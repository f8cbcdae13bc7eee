/*
 * Shows the detail screen for one schedule item (the types "1" to "4" map to visit, task, meet and
 * train templates in loadWebDetail) and turns the user's taps into presenter calls.
 * VisitDetailPresenter loads the data and calls back through the VisitContract.View2 methods here.
 * bindSchedule fills the header fields, onScheduleLoaded and the oper callbacks rebuild the bottom
 * action bar from a VisitOperState, and loadWebDetail and showComment attach the web and comment
 * fragments. initOperState must run before operState or executorPanel is read, because it works
 * out the viewer's role and creates or updates both. A CountdownTimer runs while a visit is in
 * progress and supplies the elapsed time to location reports and the presenter, while EventBus
 * events trigger reloads, finishing, toasts and report results.
 */
package com.talnodex.visit.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.talnodex.StringResources;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.activity.VisitDetailChooseEmpActivity;
import com.talnodex.api.h5.buildin.loading.LoadingHelper;
import com.talnodex.api.h5.buildin.loading.LoadingView;
import com.talnodex.application.SOSApplication;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.ui.handler.UiHandler;
import com.talnodex.comment.CommentBaseActivity;
import com.talnodex.comment.fragment.CommentFragment;
import com.talnodex.comment.repository.CommentPresenter;
import com.talnodex.config.AppConfig;
import com.talnodex.config.schedule.RepeatRuleHelper;
import com.talnodex.customer.contact.detail.CustomerContactDetailActivity;
import com.talnodex.customer.data.entity.CustomerContactInfo;
import com.talnodex.customer.data.entity.CustomerDetail;
import com.talnodex.customer.data.source.CustomerRepository;
import com.talnodex.customer.page.detail.CustomerDetailActivity;
import com.talnodex.customer.page.map.mappoint.CustomerMapPointActivity;
import com.talnodex.dao.PointInfo;
import com.talnodex.data.CacheManager;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Employee;
import com.talnodex.db.entity.ScheduleCustomer;
import com.talnodex.db.entity.ScheduleDraft;
import com.talnodex.db.entity.ScheduleExecutor;
import com.talnodex.desktop_widget.DesktopWidgetType;
import com.talnodex.desktop_widget.DesktopWidgetUpdater;
import com.talnodex.duang.DuangSendActivity;
import com.talnodex.employee.data.EmployeeField;
import com.talnodex.employee.data.EmployeeManager;
import com.talnodex.entity.ScheduleRefreshEvent;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.im.share.ShareActivity;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;
import com.talnodex.im.utils.EmployeeFormatter;
import com.talnodex.location.page.newattendance.sign.model.SignResultEvent;
import com.talnodex.location.page.newattendance.sign.model.SignUploadWrapper;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.common.acitivity.FileDownloadDetailActivity;
import com.talnodex.plugin.template.TemplateManager;
import com.talnodex.report.module.sign.entity.AttendanceResult;
import com.talnodex.schedule.add.AddOrEditScheduleActivity;
import com.talnodex.crashlog.CrashLogHelper;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.CommonUtil;
import com.talnodex.util.DateFormatUtils;
import com.talnodex.util.DateUtils;
import com.talnodex.util.DeviceUtil;
import com.talnodex.util.PreferenceHelper;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.util.timer.CountdownTimer;
import com.talnodex.visit.ScheduleIdUtil;
import com.talnodex.visit.adapter.AttachmentAdapter;
import com.talnodex.visit.util.ScheduleAuthUtils;
import com.talnodex.visit.di.CrmProjectRouter;
import com.talnodex.visit.entity.AttachmentEntity;
import com.talnodex.visit.entity.RouteOrderType;
import com.talnodex.visit.entity.ScheduleCustomerContact;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.visit.entity.ScheduleVisitLocInfo;
import com.talnodex.visit.entity.ScheduleVisitRecord;
import com.talnodex.visit.entity.VisitSignInfo;
import com.talnodex.visit.entity.VisitStartEndResult;
import com.talnodex.visit.event.ScheduleReportDoneEvent;
import com.talnodex.visit.event.ScheduleReportEvent;
import com.talnodex.visit.event.ToastEvent;
import com.talnodex.visit.helper.ExecutorPanel;
import com.talnodex.visit.util.ScheduleFinalTimeCalculator;
import com.talnodex.visit.locationreport.VisitLocationReportActivity;
import com.talnodex.visit.presenter.VisitContract;
import com.talnodex.visit.presenter.VisitDetailPresenter;
import com.talnodex.visit.state.VisitOperState;
import com.talnodex.visit.state.VisitOperStateFactory;
import com.talnodex.widget.FlowLayout;
import com.talnodex.widget.NoticeBackgroundDrawable;
import com.talnodex.widget.TagAdapter;
import com.talnodex.widget.TagFlowLayout;
import com.talnodex.widget.dialog.MessageDialogBuilder;
import com.talnodex.widget.dialog.OperationDialog;
import com.talnodex.widget.popMenu.entity.MenuItem;
import com.talnodex.widget.views.AutoEllipsisTextView;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.HasSupportFragmentInjector;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * Works as the presenter's view, as the H5 LoadingView for the embedded web page and as the click
 * listener for most of the fields. Fragments obtain their injector from it through
 * HasSupportFragmentInjector.
 */
public class VisitDetailActivityNew extends CommentBaseActivity implements View.OnClickListener, LoadingView, VisitContract.View2, HasSupportFragmentInjector {
    private static final String TAG = VisitDetailActivityNew.class.getSimpleName();
    private View line0;
    private View line1;
    private View line2;
    private View belowCrmProjectLine;
    private View loadingView;
    private TextView okText;
    private View belowCustomerLine;

    /**
     * Injected in onCreate and handed to the presenter through getCrmProjectRouter.
     */
    @Inject
    CrmProjectRouter crmProjectRouter;

    /**
     * Returned by supportFragmentInjector so that fragments hosted here, such as the web and
     * comment fragments, can be injected.
     */
    @Inject
    DispatchingAndroidInjector<Fragment> dispatchingAndroidInjector;

    /**
     * Created in onCreate and released in onDestroy. Every UI callback goes through it, and most
     * of them check it for null so that taps arriving before creation are ignored.
     */
    private VisitDetailPresenter presenter;
    /**
     * Drives the H5 loading overlay that onShow and onHide toggle, using the view returned by
     * getLoadingView.
     */
    private LoadingHelper h5LoadingController;
    /**
     * Rebuilt on every showOperMenu call and destroyed in onDestroy. Each button's listener
     * dismisses it after forwarding the tap.
     */
    private OperationDialog operDialog;
    private TextView topTitleText;
    private ImageView topRightIcon;

    private LinearLayout addressLayout;
    private ImageView addressIcon;
    private TextView placeText;
    private LinearLayout empLayout;
    private RelativeLayout projectLayout;
    private RelativeLayout crmProjectLayout;
    private RelativeLayout customerLayout;
    private RelativeLayout customerContactLayout;
    private TextView projectText;
    private TextView customerText;
    private TextView repeatText;
    /**
     * Replaced on every initOperState call with one bound to the current schedule. bindSchedule
     * uses it to render the executor names.
     */
    private ExecutorPanel executorPanel;
    private AutoEllipsisTextView executorsText;
    private AutoEllipsisTextView relatedProjectText;
    private AutoEllipsisTextView relatedCrmProjectText;
    private TextView routeNameText;
    private TextView descText;
    private FrameLayout operContainer;
    private LinearLayout operLayout;
    private LinearLayout oper2Layout;
    private TextView operText;
    private TextView cancelText;
    private TextView timeText;
    private TextView topLeftText;
    private ListView historyListView;
    private ScrollView scrollView;
    /**
     * Backs historyListView. Its list is filled by showVisitRecords.
     */
    private RecordAdapter recordAdapter;
    private TextView completeText;
    private AttachmentAdapter attachmentAdapter;
    private LinearLayout attachmentLayout;
    private TextView attachmentText;
    private RecyclerView attachmentRecycler;
    private LinearLayout customerContactsLayout;
    private TagFlowLayout contactTagLayout;
    /**
     * Starts empty in initViews and receives the first customer's contacts in bindSchedule.
     */
    private ContactTagAdapter contactAdapter;
    private ImageView operLoadingIcon;
    /**
     * Loaded once in initViews and reused for the operation spinner. showLoadingState starts it,
     * and updateOperButtons, onOperSuccess and onOperFailed cancel it.
     */
    private Animation loadingAnimation = null;
    private LinearLayout visitRecordLayout;
    private LinearLayout notStartedLayout;
    private LinearLayout locTimeLayout;
    private LinearLayout locTimeStartLayout;
    private LinearLayout locTimeEndLayout;
    private LinearLayout locTimeWarmTipLayout;
    private LinearLayout delayLayout;
    private TextView delayText;
    private TextView delayUnitText;
    private TextView startVisitText;
    private TextView endVisitText;//结束拜访
    private TextView visitTimeCounterText;//拜访计时
    private TextView locStartDetailText;
    private TextView locEndDetailText;
    private TextView locWarmText;
    private TextView locTipText;
    private TextView visitRecordTitleText;
    private View visitRecordTitleLine;
    private LinearLayout startEndLayout;
    private LinearLayout bottomLayout;
    /**
     * Holds the "PARAM_FLAG_FROM" extra. exitPage compares it with "param_flag_widget" to decide
     * whether to reopen the main screen on exit.
     */
    private CharSequence fromFlag;
    /**
     * Created lazily by showProgressDialog and set back to null by hideProgressDialog, so each
     * show after a hide builds a new dialog.
     */
    private Dialog progressDialog;
    private Dialog editTipDialog = null;
    /**
     * Built once by whichever cancel dialog method runs first, then reused on later calls.
     * onDestroy dismisses it.
     */
    private Dialog cancelDialog = null;
    /**
     * Rebuilt by showSignOutDialog whenever it is null or not showing, so each new sign-out
     * request binds its own arguments.
     */
    private Dialog signOutDialog = null;
    private TextView titleText;
    private TextView titleTagText;
    private ImageView addressNeedCheckIv;
    private FrameLayout containerLayout;
    private ConstraintLayout topLayout;
    private WebViewFragment webViewFragment;
    private CommentFragment commentFragment;

    /**
     * Decides the title, which fields are visible and the bottom button texts. It stays null until
     * initOperState first runs, so handleOperClick and updateOperButtons depend on a schedule
     * having been bound.
     */
    private VisitOperState operState;//操作对象

    /**
     * Built on first use by startCountdown and then restarted with a new start value on every
     * visit-in-progress refresh.
     */
    private CountdownTimer countdownTimer;
    /**
     * Local copy of the running visit time. updateVisitStatus takes the larger of this value and
     * the server's passed time, so a refresh never moves the counter backwards. For example, a
     * server value of 30000 with a local value of 45000 resumes at 45000.
     */
    private long visitElapsedMillis;

    /**
     * Set in onCreate and used to build the key "ScheduleReportHelper" + openTime. Only report
     * events carrying that exact key are handled by this instance.
     */
    public long openTime;

    /**
     * Opens the screen in sign-in mode with request code 333. The entity, the sign result and the
     * upload wrapper travel as extras for the presenter to read in init.
     */
    public static void startForSignIn(Activity context, ScheduleEntity entity, AttendanceResult signInfo, SignUploadWrapper uploadWrapper) {
        Intent intent = new Intent(context, VisitDetailActivityNew.class);
        intent.putExtra("param_key_entity", entity);
        intent.putExtra("sign_in_out_tag", true);
        intent.putExtra("sign_arguments", signInfo);
        intent.putExtra("signUploadDataWrapper", uploadWrapper);
        context.startActivityForResult(intent, 333);
    }

    /**
     * Opens the screen for a schedule entity without expecting a result.
     */
    public static void start(Activity context, ScheduleEntity entity) {
        Intent intent = new Intent(context, VisitDetailActivityNew.class);
        intent.putExtra("param_key_entity", entity);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, as dagger.android requires, so the injected fields
        // are set before any fragments restored by super are attached and ask for their own
        // injector.
        SOSApplication.getInstance().activityInjector().inject(this);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        fromFlag = intent.getStringExtra("PARAM_FLAG_FROM");
        setContentView(R.layout.activity_visitdetail);
        // The presenter is created after setContentView but before initViews and initData, because
        // both of those rely on it.
        presenter = new VisitDetailPresenter(this, this);
        this.h5LoadingController = new LoadingHelper(this);
        initViews();
        initData(savedInstanceState);
        // Registration stays active until onDestroy, so events posted while the screen is paused
        // are still delivered.
        EventBus.getDefault().register(this);

        openTime = System.currentTimeMillis();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug(TAG, "=onResume=");
        // The top and bottom bars follow a preference, choosing either a NoticeBackgroundDrawable
        // or plain white. Checking it on every resume picks up a change made on another screen.
        if (PreferenceHelper.useNoticeBackground()) {
            topLayout.setBackgroundDrawable(new NoticeBackgroundDrawable());
            bottomLayout.setBackgroundDrawable(new NoticeBackgroundDrawable());
        } else {
            topLayout.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            bottomLayout.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }
        // Re-enables the operation buttons that onClick disabled before starting another screen,
        // so they work again after returning.
        oper2Layout.setEnabled(true);
        okText.setEnabled(true);
        if (attachmentAdapter != null) {
            attachmentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown order: stop the presenter, remove the report cache entry, and unregister from
        // EventBus so no events reach a destroyed activity. Dialogs are then dismissed so their
        // windows do not outlive the activity, and finally the visit timer is stopped.
        presenter.destroy();
        CacheManager.getInstance().remove("schedule_report_cache_data");//移除报告缓存的key
        EventBus.getDefault().unregister(this);

        if (cancelDialog != null) {
            cancelDialog.dismiss();
            cancelDialog = null;
        }

        if (editTipDialog != null) {
            editTipDialog.dismiss();
            editTipDialog = null;
        }

        if (operDialog != null) {
            operDialog.destroy();
            operDialog = null;
        }

        LoadingDialog.with(this).dismissAll();
        stopCountdown();
        super.onDestroy();
    }

    @UiThread
    public void initData(Bundle savedInstanceState) {
        // The saved state is passed only here, so a recreated screen restores presenter state
        // before the first loadData.
        presenter.init(getIntent(), savedInstanceState);
        presenter.loadData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance re-initialises the presenter from the new intent with no saved state,
        // then reloads.
        presenter.init(intent, null);
        presenter.loadData();
    }

    /**
     * Looks up every view and wires the click listeners once. Fields that depend on a schedule are
     * filled later by bindSchedule.
     */
    public void initViews() {
        attachmentLayout = findViewById(R.id.ll_attahment);
        attachmentText = findViewById(R.id.tv_attachment);
        attachmentRecycler = findViewById(R.id.rv_attachment);
        // The attachment list sits inside the page's ScrollView. Turning nested scrolling off lets
        // the outer view handle scrolling, and fixed size skips relayout when the adapter changes.
        attachmentRecycler.setLayoutManager(new LinearLayoutManager(this));
        attachmentRecycler.setHasFixedSize(true);
        attachmentRecycler.setNestedScrollingEnabled(false);
        line0 = findViewById(R.id.linein0);
        line1 = findViewById(R.id.linein1);
        line2 = findViewById(R.id.linein2);
        belowCrmProjectLine = findViewById(R.id.linebelowcrmproject);
        belowCustomerLine = findViewById(R.id.linebelowcustomer);
        historyListView = (ListView) findViewById(R.id.history_list_view);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_detaibottom);
        titleText = (TextView) findViewById(R.id.detail_title);
        titleTagText = (TextView) findViewById(R.id.detail_title_tag);

        timeText = (TextView) findViewById(R.id.detail_time);
        repeatText = (TextView) findViewById(R.id.detail_repeat);
        customerContactsLayout = (LinearLayout) findViewById(R.id.ll_customer_contact);
        customerContactText = (TextView) findViewById(R.id.tv_customer_contact);
        contactTagLayout = (TagFlowLayout) findViewById(R.id.contact_content);
        routeNameText = (TextView) findViewById(R.id.tv_route_name);
        descText = (TextView) findViewById(R.id.detail_desc);

        addressLayout = (LinearLayout) findViewById(R.id.detail_address);
        placeText = (TextView) findViewById(R.id.tv_place);
        empLayout = (LinearLayout) findViewById(R.id.detail_emp);
        executorsText = (AutoEllipsisTextView) findViewById(R.id.tv_exectors);
        projectLayout = (RelativeLayout) findViewById(R.id.detail_project);
        crmProjectLayout = (RelativeLayout) findViewById(R.id.detail_crmproject);
        customerLayout = (RelativeLayout) findViewById(R.id.detail_customer);
        customerContactLayout = findViewById(R.id.detail_customer_contact);
        projectText = (TextView) findViewById(R.id.tv_project);
        // When CRM projects are enabled, the internal project row gets a different label, and the
        // CRM project row is made visible and clickable below.
        if (DeviceUtil.isCrmProjectEnabled()) {
            projectText.setText(StringResources.getString(R.string.neibuxiangmu));
        }
        relatedProjectText = (AutoEllipsisTextView) findViewById(R.id.tv_relationpro);
        relatedCrmProjectText = (AutoEllipsisTextView) findViewById(R.id.tv_relationcrmpro);
        customerText = (TextView) findViewById(R.id.tv_customer);
        operContainer = (FrameLayout) findViewById(R.id.detail_oper);
        operLayout = (LinearLayout) findViewById(R.id.detail_oper1);
        operText = (TextView) findViewById(R.id.detail_oper2);
        oper2Layout = (LinearLayout) findViewById(R.id.ll_oper2);
        operLoadingIcon = (ImageView) findViewById(R.id.iv_operloading);
        okText = (TextView) findViewById(R.id.tv_oper_ok);
        cancelText = (TextView) findViewById(R.id.tv_oper_cancel);

        containerLayout = (FrameLayout) findViewById(R.id.fl_container);
        topLayout = (ConstraintLayout) findViewById(R.id.detail_top);
        topLeftText = (TextView) findViewById(R.id.top_left_text);
        topTitleText = (TextView) findViewById(R.id.top_activity_name);
        topRightIcon = (ImageView) findViewById(R.id.top_right_text);
        loadingView = findViewById(R.id.h5_loading);

        scrollView = (ScrollView) findViewById(com.talnodex.api.R.id.scroll_view);
        completeText = (TextView) findViewById(R.id.detail_comp);

        visitRecordLayout = findViewById(R.id.ll_visit_record);
        notStartedLayout = findViewById(R.id.ll_visit_not_started);
        locTimeLayout = findViewById(R.id.ll_visit_loc_time);
        locTimeStartLayout = findViewById(R.id.ll_visit_loc_time_start);
        locTimeEndLayout = findViewById(R.id.ll_visit_loc_time_end);
        locTimeWarmTipLayout = findViewById(R.id.ll_visit_loc_time_warm_tip);
        startVisitText = findViewById(R.id.tv_start_visit);
        endVisitText = findViewById(R.id.tv_end_visit);
        visitTimeCounterText = findViewById(R.id.tv_visit_time_counter);
        locStartDetailText = findViewById(R.id.tv_visit_loc_start_detail);
        locEndDetailText = findViewById(R.id.tv_visit_loc_end_detail);
        locWarmText = findViewById(R.id.visit_loc_warm);
        locTipText = findViewById(R.id.visit_loc_tip);
        startEndLayout = findViewById(R.id.ll_visit_start_end_layout);
        visitRecordTitleText = findViewById(R.id.tv_visit_record_title);
        visitRecordTitleLine = findViewById(R.id.visit_record_title_line);
        delayLayout = findViewById(R.id.ll_delay);
        delayText = findViewById(R.id.tv_delay);
        delayUnitText = findViewById(R.id.tv_delay_unit);

        customerContactLayout.setOnClickListener(this);
        startVisitText.setOnClickListener(this);
        endVisitText.setOnClickListener(this);
        locTipText.setOnClickListener(this);

        topLeftText.setOnClickListener(this);
        topRightIcon.setOnClickListener(this);
        titleText.setOnClickListener(this);
        titleTagText.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        empLayout.setOnClickListener(this);
        projectLayout.setOnClickListener(this);
        if (DeviceUtil.isCrmProjectEnabled()) {
            crmProjectLayout.setOnClickListener(this);
        }
        customerLayout.setOnClickListener(this);
        customerText.setOnClickListener(this);
        okText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        oper2Layout.setOnClickListener(this);
        completeText.setOnClickListener(this);

        loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.top_refresh_anim);


        if (DeviceUtil.isCrmProjectEnabled()) {
            crmProjectLayout.setVisibility(View.VISIBLE);
            belowCrmProjectLine.setVisibility(View.VISIBLE);
        }
        addressNeedCheckIv = (ImageView) findViewById(R.id.iv_address);
        addressNeedCheckIv.setOnClickListener(this);
        recordAdapter = new RecordAdapter(this);
        historyListView.setAdapter(recordAdapter);
        topRightIcon.setVisibility(View.VISIBLE);
        topRightIcon.setImageResource(R.drawable.public_nav_more_press);
        oper2Layout.setVisibility(View.GONE);
        startEndLayout.setOnClickListener(this);


        // A tag tap passes only the position to the presenter, with a null second argument.
        // Returning false leaves the event for other handling.
        contactTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                presenter.onContactClick(position, null);
                return false;
            }
        });

        contactAdapter = new ContactTagAdapter(this, new ArrayList<ScheduleCustomerContact>());
        contactTagLayout.setAdapter(contactAdapter);
    }

    /**
     * Loads the customer on the IO pool. When the customer is deleted or not viewable, a toast is
     * posted back to the UI thread; when it is viewable, contactCode opens the contact detail with
     * request code 9000. Every branch acts only when context is an Activity.
     */
    private void openCustomerContact(Context context, String customerCode, String contactCode) {
        ThreadPools.getIoPool().execute(new Runnable() {
            @Override
            public void run() {
                CustomerRepository customerRepository = new CustomerRepository();
                customerRepository.loadCustomerInfo(customerCode, new DataCallback<CustomerContactInfo>() {
                    @Override
                    public void onSuccess(CustomerContactInfo customerContactInfo) {
                        if (customerContactInfo.isDeleted()) {
                            if (context instanceof Activity) {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.show(context, StringResources.getString(R.string.gaikehuyishanchu));
                                    }
                                });
                            }
                        } else {
                            if (customerContactInfo.isAuthority()) {
                                if (context instanceof Activity) {
                                    CustomerContactDetailActivity.start((Activity) context, 9000, contactCode);
                                }
                            } else {
                                if (context instanceof Activity) {
                                    ((Activity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtils.show(context, StringResources.getString(R.string.wuquanxianchakangaikehu));
                                        }
                                    });
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        // Failures show the error message from the repository as a toast.
                        if (context instanceof Activity) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.show(context, errMsg);
                                }
                            });
                        }
                    }
                });
            }
        });
    }


    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Presenter state written here is read back by presenter.init in initData when the
        // activity is recreated.
        if (presenter != null) {
            presenter.saveInstanceState(savedInstanceState);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from the edit screen (request code 1001), the contact detail and the other
        // started screens are all handled by the presenter.
        if (presenter != null) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    //后台线程接收到数据变化 刷新页面
    public void onEventBackgroundThread(ScheduleEntity refreshEvent) {
        Logger.info(TAG, "onEventBackgroundThread>>>>" + refreshEvent);
        if (presenter != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    presenter.loadData();
                }
            });
        }
    }

    /**
     * Always moves the presenter to the event's schedule id, and reloads only when needRefresh is
     * true.
     */
    public void onEventMainThread(RefreshEvent event) {
        if (presenter != null) {
            presenter.setScheduleId(event.scheduleId);
            if (event.isNeedRefresh()) {
                presenter.refreshSchedule();
            }
        }
    }

    /**
     * A result code of 1 closes the screen. Any other code, including 0 from the no-argument
     * constructor, reloads the data.
     */
    public void onEventMainThread(FinishEvent finishEvent) {
        if (presenter != null) {
            if (1 == finishEvent.getResultCode()) {
                finish();
            } else {
                presenter.loadData();
            }
        }
    }

    /**
     * Events for other screens are ignored by comparing keys. A done event is answered with a
     * ScheduleReportDoneEvent; otherwise the event's data intent, when present, goes to the
     * presenter.
     */
    public void onEventMainThread(ScheduleReportEvent reportEvent) {
        String scheduleReportPrifle = "ScheduleReportHelper" + openTime;
        if (scheduleReportPrifle.equals(reportEvent.getKey())) {
            if (reportEvent.isDone()) {
                EventBus.getDefault().post(new ScheduleReportDoneEvent());
            } else {
                Intent reportData = reportEvent.getData();
                if (reportData != null && presenter != null) {
                    presenter.onReportResult(reportData);
                }
            }
        }
    }


    /**
     * Any sign result ends this screen with RESULT_CANCELED.
     */
    public void onEventMainThread(SignResultEvent event) {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * 当提示语为空时，不进行toast显示
     *
     * @param event
     */
    public void onEventMainThread(ToastEvent event) {
        if (!TextUtils.isEmpty(event.getMessage())) {
            com.talnodex.lib.common.utils.ToastUtils.showText(this, event.getMessage());
        }
    }

    @Override
    public CrmProjectRouter getCrmProjectRouter() {
        return crmProjectRouter;
    }

    @Override
    public UiHandler getUiHandler() {
        return uiHandler;
    }

    /**
     * Each open method below returns quietly on missing input or while the activity is finishing,
     * so late presenter callbacks start no new screens.
     */
    @Override
    public void openCustomerById(String customerId) {
        if (TextUtils.isEmpty(customerId) || isFinishing()) {
            return;
        }

        CustomerDetailActivity.start((Context) this, customerId);
    }

    @Override
    public void openChooseEmployee(ScheduleEntity scheduleEntity) {
        if (scheduleEntity == null || isFinishing()) {
            return;
        }
        Intent intent = new Intent(this, VisitDetailChooseEmpActivity.class);
        intent.putExtra("entity", scheduleEntity);
        startActivity(intent);
    }

    @Override
    public void showMessage(String message) {
        if (isFinishing()) {
            return;
        }
        ScheduleIdUtil.open(this, message);
    }

    @Override
    public void openProjectSchedule(ScheduleEntity scheduleEntity) {
        if (scheduleEntity == null || isFinishing()) {
            return;
        }
        // This method and openCustomerSchedule open the same screen and differ only in useFlag: 1
        // here and 0 for the customer variant.
        Intent intent = new Intent(this, ScheduleDetailProsOrCus.class);
        intent.putExtra("entity", scheduleEntity);
        intent.putExtra("useFlag", 1);
        startActivity(intent);
    }

    @Override
    public void openCustomerSchedule(ScheduleEntity scheduleEntity) {
        if (scheduleEntity == null || isFinishing()) {
            return;
        }

        Intent intent = new Intent(this, ScheduleDetailProsOrCus.class);
        intent.putExtra("entity", scheduleEntity);
        intent.putExtra("useFlag", 0);
        startActivity(intent);
    }

    @Override
    public void startVisitLocation(ScheduleEntity scheduleEntity, CustomerDetail customerDetail, boolean mustReport) {
        // Starts the location step for the start of a visit. mustReport becomes "1" or "0", and
        // the start time is 0 because no visit has begun yet.
        StartOrEndVisitLocationActivity.start(
                this,
                StringResources.getString(R.string.kaishibaifang),
                true,
                mustReport ? "1" : "0",
                customerDetail,
                scheduleEntity,
                0L);
    }

    @Override
    public void endVisitLocation(ScheduleEntity scheduleEntity, CustomerDetail customerDetail) {
        // The visit start time is read from visitRecord.startInfo.happenTime and stays 0 when any
        // link in that chain is null.
        long visitStartTime = 0L;
        if (scheduleEntity != null) {
            ScheduleVisitRecord visitRecord = scheduleEntity.getVisitRecord();
            if (visitRecord != null) {
                ScheduleVisitLocInfo startInfo = visitRecord.getStartInfo();
                if (startInfo != null) {
                    visitStartTime = startInfo.getHappenTime();
                }
            }
        }

        StartOrEndVisitLocationActivity
                .start(this, StringResources.getString(R.string.jieshubaifang), false, "", customerDetail, scheduleEntity, visitStartTime);
    }

    /**
     * Shows the more menu with up to four actions: share, edit, revoke and resume. The menu is
     * skipped entirely when none is allowed.
     */
    @Override
    public void showOperMenu(ScheduleEntity scheduleEntity) {
        if (scheduleEntity == null) {
            return;
        }

        boolean canResume = canResume(scheduleEntity);
        boolean canVisit = isVisitPermitted();
        boolean canEdit = false, canCancel = false;
        // Edit and revoke are checked only when the schedule cannot be resumed and the two-button
        // layout is hidden. In every other case both stay false.
        if (!canResume) {
            if (operLayout.getVisibility() == View.VISIBLE) {
            } else {
                canEdit = canEdit(scheduleEntity);
                canCancel = canRevoke(scheduleEntity);
            }
        }

        //有一种访问都没有的话，不弹对话框了
        if (!canVisit && !canEdit && !canCancel && !canResume)
            return;

        operDialog = new OperationDialog(this, R.layout.dialog_schedule_oper, true);
        View share = operDialog.findView(R.id.btn_card_share);

        View edit = operDialog.findView(R.id.btn_card_edit);

        View revoke = operDialog.findView(R.id.btn_card_revoke);

        View resume = operDialog.findView(R.id.btn_card_resume);

        // Route visits relabel all three actions for the whole route. A repeating schedule that
        // has expired relabels only the edit action.
        if (scheduleEntity.getRouteInfo() != null) {
            ((TextView) edit).setText(StringResources.getString(com.talnodex.api.R.string.bianji) + StringResources.getString(R.string.xianlubaifang));
            ((TextView) revoke).setText(StringResources.getString(R.string.chexiaozhengtiaoxianlu));
            ((TextView) resume).setText(StringResources.getString(R.string.huifuzhengtiaoxianlu));
        } else if ("1".equals(scheduleEntity.getIsRepeat()) && isScheduleExpired(scheduleEntity)) {
            ((TextView)edit).setText(StringResources.getString(com.talnodex.api.R.string.bianji)+StringResources.getString(R.string.benci));
        }

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.onShareClick();
                }
                operDialog.dismiss();
            }
        });

        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.onEditClick();
                }
                operDialog.dismiss();
            }
        });

        revoke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.onRevokeClick();
                }
                operDialog.dismiss();
            }
        });

        resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.onResumeClick();
                }
                operDialog.dismiss();
            }
        });

        // Each action's divider line is shown or hidden with its button, so no divider remains
        // above a hidden row.
        if (canVisit) {
            share.setVisibility(View.VISIBLE);
        } else {
            share.setVisibility(View.GONE);
        }

        if (canEdit) {
            edit.setVisibility(View.VISIBLE);
            operDialog.findView(R.id.line01).setVisibility(View.VISIBLE);
        } else {
            edit.setVisibility(View.GONE);
            operDialog.findView(R.id.line01).setVisibility(View.GONE);
        }

        if (canCancel) {
            revoke.setVisibility(View.VISIBLE);
            operDialog.findView(R.id.line02).setVisibility(View.VISIBLE);
        } else {
            revoke.setVisibility(View.GONE);
            operDialog.findView(R.id.line02).setVisibility(View.GONE);
        }

        if (canResume) {
            resume.setVisibility(View.VISIBLE);
            operDialog.findView(R.id.line03).setVisibility(View.VISIBLE);
        } else {
            resume.setVisibility(View.GONE);
            operDialog.findView(R.id.line03).setVisibility(View.GONE);
        }

        operDialog.show();
    }

    @Override
    public void shareSchedule(ScheduleEntity scheduleEntity) {
        if (scheduleEntity == null || isFinishing()) {
            return;
        }
        // Converts the schedule to an IM card and passes it to the share screen as JSON, with
        // other-company groups hidden. Any exception is printed and skipped, so no share screen
        // opens.
        try {
            IMCardEntity entity = scheduleEntity.toNewCardJson(scheduleEntity.getCreateon());
            Intent it = new Intent(this, ShareActivity.class);
            it.putExtra("start_mode", "start_mode_card");
            it.putExtra("shareactivity_hide_othercompany_group", true);
            it.putExtra("im_card", new Gson().toJson(entity));
            startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void editSchedule(ScheduleEntity scheduleEntity, boolean partial, String upFlag) {
        if (scheduleEntity == null || isFinishing()) {
            return;
        }

        Intent intent = new Intent();
        intent.setClass(this, AddOrEditScheduleActivity.class);
        // Partial edit is requested when the report status is "12", when the caller asked for it,
        // when the visit is in progress or done, or when the schedule has expired.
        if ("12".equals(scheduleEntity.getReportStatus()) ||
                partial || scheduleEntity.isVisiting() || scheduleEntity.isVisited()) {
            intent.putExtra("partialEdit", true);
        } else if (isScheduleExpired(scheduleEntity)) {
            intent.putExtra("partialEdit", true);
        }

        // The string type becomes an int extra. Type "1" with route info also sets visittype 1,
        // and unknown types add no type extra.
        switch (scheduleEntity.getType()) {
            case "1":
                intent.putExtra("type", 1);
                if (scheduleEntity.getRouteInfo() != null) {
                    intent.putExtra("visittype", 1);
                }
                break;
            case "2":
                intent.putExtra("type", 2);
                break;
            case "3":
                intent.putExtra("type", 3);
                break;
            case "4":
                intent.putExtra("type", 4);
                break;
        }

        if (scheduleEntity.getRouteInfo() != null) {
            intent.putExtra("titleName", StringResources.getString(R.string.bianjixianlubaifang));
        } else {
            intent.putExtra("titleName", StringResources.getString(R.string.bianjiricheng));
        }
        // VisitStartEndResult entities are passed as a deep clone, while other entities are passed
        // as they are.
        if (scheduleEntity instanceof VisitStartEndResult) {
            intent.putExtra("entity", scheduleEntity.deepClone());
        } else {
            intent.putExtra("entity", scheduleEntity);
        }
        intent.putExtra("upFlag", upFlag);
        // The result comes back through onActivityResult with request code 1001 and is handed to
        // the presenter.
        startActivityForResult(intent, 1001);

    }

    @Override
    public void showEditTip(final ScheduleEntity scheduleEntity, final boolean partialEdit) {
        // A new dialog is built on every call and stored in editTipDialog so that onDestroy can
        // dismiss it. The two choices call editSchedule with upFlag "1" and "0".
        editTipDialog = new Dialog(this, com.talnodex.api.R.style.DialogNoTitle);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_visitedittip, null);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView editThisTv = (TextView) view.findViewById(R.id.edit_this_tv);
        TextView editAllTv = (TextView) view.findViewById(R.id.edit_all_tv);
        SimpleDateFormat sdf = new SimpleDateFormat("");
        if (scheduleEntity != null) {
            String onlyDay = sdf.format(new Date().getTime());
            String scheduleDay = (sdf.format(scheduleEntity.getStartTime()));
            if (onlyDay.equals(scheduleDay)) {
                editThisTv.setText(getString(R.string.bianjijinriricheng));
            }
        }

        editThisTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editSchedule(scheduleEntity, partialEdit, "1");
                editTipDialog.cancel();
            }
        });
        editAllTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editSchedule(scheduleEntity, partialEdit, "0");
                editTipDialog.cancel();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editTipDialog.cancel();
            }
        });
        editTipDialog.setContentView(view);
        editTipDialog.show();
    }

    @Override
    public void showCancelDialog(final ScheduleEntity scheduleEntity) {
        // Built once. Its listeners do not use scheduleEntity, so reusing the dialog for a later
        // entity still calls cancelSchedule on the presenter's current schedule: true from
        // cancelAll, false from cancelThis.
        if (cancelDialog == null) {
            cancelDialog = new Dialog(this, com.talnodex.api.R.style.DialogNoTitle);
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.dialog_visitcancel, null);
            TextView cancelAll = (TextView) view.findViewById(R.id.cancelAll);
            TextView cancelThis = (TextView) view.findViewById(R.id.cancelThis);
            TextView cancelClose = (TextView) view.findViewById(R.id.cancelClose);
            cancelAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelDialog.dismiss();
                    if (presenter != null) {
                        presenter.cancelSchedule(true);
                    }
                }
            });
            cancelThis.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelDialog.dismiss();
                    if (presenter != null) {
                        presenter.cancelSchedule(false);
                    }
                }
            });
            cancelClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelDialog.dismiss();
                }
            });
            cancelDialog.setContentView(view);
        }
        cancelDialog.show();
    }

    @Override
    public void showCancelRouteDialog(ScheduleEntity scheduleEntity) {
        // Built once and reused like showCancelDialog. The message includes the route name, so
        // scheduleEntity must have route info the first time. The red right button cancels the
        // whole route with true.
        if (cancelDialog == null) {
            cancelDialog = new Dialog(this, com.talnodex.api.R.style.DialogNoTitle);
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.dialog_title_info_two_button, null);

            TextView titleView = (TextView) view.findViewById(com.talnodex.api.R.id.tv_title);
            titleView.setText(R.string.chexiaoxianlubaifang);

            TextView infoView = (TextView) view.findViewById(R.id.tv_info);
            infoView.setText(StringResources.format(R.string.xianlubaohanduogericheng,
                    new Object[]{scheduleEntity.getRouteInfo().getName()}));

            TextView leftButton = (TextView) view.findViewById(R.id.tv_left_button);
            leftButton.setText(com.talnodex.api.R.string.cancel);

            TextView rightButton = (TextView) view.findViewById(R.id.tv_right_button);
            rightButton.setText(R.string.chexiaozhengtiaoxianlu);
            rightButton.setTextColor(StringResources.getColor(R.color.main_red));

            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (presenter != null) {
                        presenter.cancelSchedule(true);
                    }
                    cancelDialog.dismiss();
                }
            });

            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelDialog.dismiss();
                }
            });

            cancelDialog.setContentView(view);
        }
        cancelDialog.show();
    }

    /**
     * Only sets the activity result, to 1005, and adds the partial edit flag when requested. The
     * activity stays open, and nothing is set when needRefresh is false.
     */
    @Override
    public void finishWithResult(boolean needRefresh, boolean partialEdit) {
        if (needRefresh) {
            if (partialEdit) {
                setResult(1005, AddOrEditScheduleActivity.putPartialEdit(new Intent(), partialEdit));
            } else {
                setResult(1005);
            }
        }
    }

    /**
     * Confirming calls cancelSchedule(true). Dismissing the dialog does nothing.
     */
    @Override
    public void showCancelDayDialog(ScheduleEntity scheduleEntity) {
        LoadingDialog.with(this)
                .showConfirm(getString(R.string.chexiaoricheng),
                        getString(R.string.chexiaodangqianricheng),
                        new LoadingDialog.ConfirmDialogListener() {
                            @Override
                            public void onConfirm() {
                                if (presenter != null) {
                                    presenter.cancelSchedule(true);
                                }
                            }

                            @Override
                            public void onCancel() {

                            }
                        }, false, null);
    }

    /**
     * Dispatches by view id. Most branches forward to a presenter method, while the operation
     * buttons go through handleOperClick with 0 for the primary action and 1 for the secondary
     * one.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.detail_title || id == R.id.detail_title_tag) {
            if (presenter != null) {
                presenter.onTitleClick();
            }

        } else if (id == R.id.detail_emp) {
            if (presenter != null) {
                presenter.onEmployeeClick();
            }


        } else if (id == R.id.detail_project) {
            if (presenter != null) {
                presenter.onProjectClick();
            }


        } else if (id == R.id.detail_crmproject) {
            if (presenter != null) {
                presenter.onCrmProjectClick();
            }


        } else if (id == R.id.detail_customer
                || id == R.id.tv_customer) {
            if (presenter != null) {
                presenter.onCustomerClick();
            }


        } else if (id == R.id.tv_oper_ok) {
            // The button is disabled before the operation starts so a double tap cannot send it
            // twice. onResume and onScheduleLoaded enable it again.
            okText.setEnabled(false);
            handleOperClick(0);

        } else if (id == R.id.tv_oper_cancel) {
            handleOperClick(1);

        } else if (id == R.id.ll_oper2) {
            // The single-button layout is disabled for the same reason. onResume or
            // enableOperButton turn it back on.
            oper2Layout.setEnabled(false);
            handleOperClick(0);

        } else if (id == R.id.top_left_text) {
            exitPage();

        } else if (id == R.id.top_right_text) {
            if (presenter != null) {
                presenter.onMoreClick();
            }


        } else if (id == R.id.detail_comp) {
            if (presenter != null) {
                presenter.onCompleteClick();
            }

        } else if (id == R.id.iv_address) {
            if (presenter != null) {
                presenter.onAddressClick();
            }

        } else if (id == R.id.tv_start_visit) {
            if (presenter != null) {
                presenter.onStartVisitClick();
            }


        } else if (id == R.id.tv_end_visit) {
            if (presenter != null) {
                presenter.onEndVisitClick();
            }

        } else if (id == R.id.visit_loc_tip) {
            if (presenter != null) {
                presenter.onLocTipClick();
            }

        } else if (id == R.id.ll_visit_start_end_layout) {
            if (presenter != null) {
                presenter.onStartEndLayoutClick();
            }

        } else if (id == R.id.detail_customer_contact) {
            if (presenter != null) {
                presenter.onCustomerContactClick();
            }
        }
    }

    @Override
    public void onBackPressed() {
        exitPage();
    }

    /**
     * Lets the presenter run its exit logic first. When the screen was opened with the widget
     * flag, it also starts the main screen on its "VisitFragment" tab without an animation, so the
     * user does not land outside the app.
     */
    @Override
    public void exitPage() {
        if (presenter != null) {
            presenter.onExit();
        }
        if (TextUtils.equals("param_flag_widget", fromFlag)) {
            Intent intent = new Intent(this, MainFragmentActivity.class);
            intent.putExtra("fragmentTag", "VisitFragment");
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void enableOperButton() {
        if (oper2Layout != null) {
            oper2Layout.setEnabled(true);
        }
    }

    /**
     * The report start time is now minus the running visit time. For example, 600000 ms on the
     * timer gives now − 600000. Without closeDialog, or when there is no timer, the start time is
     * simply now.
     */
    @Override
    public void openLocationReport(ScheduleVisitRecord record, CustomerDetail customerDetail, boolean closeDialog) {

        CustomerDetail copy = copyLocation(customerDetail);
        long visitDuration = 0L;
        if (closeDialog && countdownTimer != null) {
            visitDuration = countdownTimer.getCurrentMillis();
        }

        VisitLocationReportActivity.start(this, record, copy, closeDialog, DateUtils.now() - visitDuration);
    }

    /**
     * Copies only the customer's name and coordinates. The numeric latitude and longitude become
     * strings in the loc fields.
     */
    private CustomerDetail copyLocation(CustomerDetail customerDetail) {
        CustomerDetail copy = new CustomerDetail();
        copy.setLocLatitude(String.valueOf(customerDetail.getLatitude()));
        copy.setLocLongitude(String.valueOf(customerDetail.getLongitude()));
        copy.setName(customerDetail.getName());
        return copy;
    }

    /**
     * Needs operState from initOperState. The presenter receives the current state code together
     * with the tapped button index.
     */
    private void handleOperClick(int index) {
        int current = operState.getState();
        if (presenter != null) {
            presenter.handleOperation(current, index);
        }
    }

    /**
     * An empty list does nothing, a single contact opens that customer's contact directly, and two
     * or more open the list screen.
     */
    @Override
    public void showCustomerContacts(ArrayList<ScheduleCustomerContact> customerContacts) {
        if (CollectionUtils.isEmpty(customerContacts)) {
            return;
        }

        if (customerContacts.size() == 1) {
            openCustomerContact(this, customerContacts.get(0).getCustomerCode(), customerContacts.get(0).getCode());
        } else {
            ContactListShowActivity.start(this, customerContacts);
        }
    }

    /**
     * Collects the employee codes of the visit's start and end records. The end code is added only
     * when it differs from the start code, so one person who did both appears once, and no screen
     * opens when no code is found.
     */
    @Override
    public void forwardSchedule(ScheduleEntity scheduleEntity) {
        String endCode;
        String startCode;
        if (scheduleEntity == null) {
            return;
        }
        if (scheduleEntity.getVisitRecord() != null) {
            ArrayList<String> codes = new ArrayList<>();
            if (scheduleEntity.getVisitRecord().getStartInfo() != null) {
                startCode = scheduleEntity.getVisitRecord().getStartInfo().getEmpCode();
            } else {
                startCode = null;
            }
            if (!TextUtils.isEmpty(startCode)) {
                codes.add(startCode);
            }
            if (scheduleEntity.getVisitRecord().getEndInfo() != null) {
                endCode = scheduleEntity.getVisitRecord().getEndInfo().getEmpCode();
            } else {
                endCode = null;
            }
            if (!TextUtils.isEmpty(endCode) && !endCode.equals(startCode)) {
                codes.add(endCode);
            }
            if (!CollectionUtils.isEmpty(codes)) {
                DuangSendActivity.sendToEmployees(this, codes);
            }
        }
    }

    @Override
    public void openMapPoint(PointInfo pointInfo) {
        CustomerMapPointActivity.start(this,
                pointInfo.getPoiName(),
                pointInfo.getAddress(),
                pointInfo.getLatitude(),
                pointInfo.getLongitude());
    }

    ///////////////////////////////h5 controller////////////////////////////////////

    @Override
    public void onBind() {
    }

    /**
     * The H5 LoadingView callbacks show and hide the overlay through the LoadingHelper. isLoading
     * reports true for as long as the activity is not finishing.
     */
    @Override
    public void onShow() {
        this.h5LoadingController.showLoading();
    }

    @Override
    public void onUnbind() {
    }

    @Override
    public void onHide() {
        this.h5LoadingController.hideLoading();
    }

    @Override
    public View getLoadingView() {
        return loadingView;
    }

    @Override
    public boolean isLoading() {
        return !this.isFinishing();
    }

    @Override
    public void reset() {
    }


    @Override
    public ScrollView getScrollView() {
        return scrollView;
    }

    @Override
    public NestedScrollView getNestedScrollView() {
        return null;
    }

    /**
     * Returns null before the presenter exists. Otherwise the comment fragment gets its request
     * object from the presenter.
     */
    @Override
    public CommentPresenter getRequestSpec() {
        if (presenter != null) {
            return presenter.getCommentPresenter();
        }
        return null;
    }

    @Override
    public void showProgressDialog() {
        // Built lazily and cancelable by tapping outside or pressing back.
        if (progressDialog == null) {
            progressDialog =
                    LoadingDialog.with(this).createProgress(
                            getResources().getString(R.string.log_in_show_progress_tips),
                            getResources().getString(R.string.progress_title));
            progressDialog.setCanceledOnTouchOutside(true);
            progressDialog.setCancelable(true);
        }
        progressDialog.show();
    }

    @Override
    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Marks the title tag with the deleted label and shows a message whose button does nothing
     * beyond closing it.
     */
    @Override
    public void showCustomerDeleted() {
        titleTagText.setText(R.string.yishanchu);
        LoadingDialog
                .with(getApplicationContext())
                .showMessage(
                        null,
                        StringResources.getString(R.string.this_customer_has_been_deleted),
                        StringResources.getString(com.talnodex.api.R.string.zhidaole),
                        new LoadingDialog.DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        });
    }

    @Override
    public void showProjectDeleted() {
        LoadingDialog
                .with(this)
                .showMessage(
                        null,
                        StringResources.getString(R.string.xiangmuyishanchu),
                        StringResources.getString(com.talnodex.api.R.string.queding),
                        new LoadingDialog.DialogCallback() {

                            @Override
                            public void onClick() {
                            }
                        });
    }

    @Override
    public void showMustReportTip() {
        LoadingDialog
                .with(this)
                .showMessage(
                        null,
                        StringResources.getString(R.string.visit_must_report_before_finish),
                        StringResources.getString(R.string.i_know),
                        new LoadingDialog.DialogCallback() {

                            @Override
                            public void onClick() {
                            }
                        });
    }

    @Override
    public void showDialogTip(String msg) {
        LoadingDialog
                .with(this)
                .showMessage(
                        null,
                        msg,
                        StringResources.getString(R.string.i_know),
                        new LoadingDialog.DialogCallback() {

                            @Override
                            public void onClick() {
                            }
                        });
    }

    /**
     * A dialog that is already showing is shown again as is. Otherwise a new one is built with
     * these arguments. It cannot be cancelled by back, so the user must pick a button, and the
     * right button's label depends on whether an old sign-out record would be replaced.
     */
    @Override
    public void showSignOutDialog(VisitSignInfo signInfo, String point, PointInfo closePoint, String title) {
        if (signOutDialog == null || !signOutDialog.isShowing()) {
            signOutDialog = new Dialog(this, com.talnodex.api.R.style.DialogNoTitle);
            LayoutInflater inflater = LayoutInflater.from(this);

            View view = inflater.inflate(R.layout.dialog_content_two_button, null);
            TextView content = (TextView) view.findViewById(R.id.tv_content);

            TextView leftButton = (TextView) view.findViewById(R.id.tv_left_button);
            TextView rightButton = (TextView) view.findViewById(R.id.tv_right_button);

            if (signInfo.isSignOutNeedCoverOldRecord()) {
                rightButton.setText(R.string.chongxinqiantui);
            } else {
                rightButton.setText(R.string.qiantui);
            }

            content.setText(signInfo.getDesc());

            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    signOutDialog.dismiss();
                }
            });

            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    signOutDialog.dismiss();
                    if (presenter != null) {
                        presenter.signOut(signInfo, point, closePoint, title);
                    }
                }
            });

            signOutDialog.setCancelable(false);
            signOutDialog.setContentView(view);
        }
        signOutDialog.show();
    }

    /**
     * Uses a full-screen dialog. Tapping the background root closes it. Confirming sends the typed
     * reason, which may be empty, to the presenter. The keyboard starts hidden and the window
     * resizes when it appears.
     */
    @Override
    public void showRefuseDialog(ScheduleEntity event) {
        final Dialog dialog = new Dialog(this, R.style.Dialog_Fullscreen_notitle);
        ViewGroup root = (ViewGroup) getLayoutInflater().inflate(R.layout.schedulerefuse_dialog_bg, null);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        View refuseReasonDialog = getLayoutInflater().inflate(R.layout.dialog_schedule_refusereason, null);
        FrameLayout container = (FrameLayout) root.findViewById(com.talnodex.api.R.id.container);
        container.addView(refuseReasonDialog);

        dialog.setContentView(root);

        final EditText reasonEdit = (EditText) refuseReasonDialog.findViewById(R.id.et_reason);

        TextView cancel = (TextView) refuseReasonDialog.findViewById(R.id.tv_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView confirm = (TextView) refuseReasonDialog.findViewById(R.id.tv_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String reason = reasonEdit.getText().toString();
                if (presenter != null) {
                    presenter.refuse(reason);
                }
                dialog.dismiss();
            }
        });

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.show();
    }

    @Override
    public void showLoading() {
        LoadingDialog
                .with(getApplicationContext())
                .showMessage(
                        null,
                        StringResources.getString(R.string.customer_has_been_deleted),
                        StringResources.getString(com.talnodex.api.R.string.zhidaole),
                        new LoadingDialog.DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        });
    }

    @Override
    public void showNotExecutorTip() {
        ToastUtils.showText(this, StringResources.getString(R.string.ninbushigaixiangmudechengyuan_));
    }

    @Override
    public void showNetworkTip(String reason) {
        if (TextUtils.isEmpty(reason)) {
            ToastUtils.showText(this, StringResources.getString(R.string.wangluoxinhaocha_qingshaohouzai));
        } else {
            ToastUtils.showText(this, reason);
        }
    }

    @Override
    public void showHistoryError() {
        ToastUtils.show(this, R.string.history_record_error);
    }

    @Override
    public void showNetError() {
        ToastUtils.show((Context) this, R.string.net_error);
    }

    @Override
    public void showCurrentUnnormal() {
        ToastUtils.showText(this, getResources().getString(R.string.current_unnormal));
    }

    @Override
    public void showReplySuccess() {
        ToastUtils.showText(this, StringResources.getString(R.string.huifuchenggong));
    }


    /**
     * These tip methods fall back to the current_unnormal text when the reason is empty, and
     * otherwise show the reason unchanged.
     */
    @Override
    public void showVisitTip(String reason) {
        if (TextUtils.isEmpty(reason)) {
            ToastUtils.showText(this, getResources().getString(R.string.current_unnormal));
        } else {
            ToastUtils.showText(this, reason);
        }
    }

    @Override
    public void showRouteTip(String reason) {
        if (TextUtils.isEmpty(reason)) {
            ToastUtils.showText(this, getResources().getString(R.string.current_unnormal));
        } else {
            ToastUtils.showText(this, reason);
        }
    }

    @Override
    public void showScheduleTip(String reason) {
        if (TextUtils.isEmpty(reason)) {
            ToastUtils.showText(this, getResources().getString(R.string.current_unnormal));
        } else {
            ToastUtils.showText(this, reason);
        }
    }

    /**
     * A manual route order shows the visit-in-order message, and any other order type shows the
     * visit-on-time message.
     */
    @Override
    public void showVisitOrderTip(String orderType) {
        if (RouteOrderType.ROUTE_ORDER_TYPE_MANUAL.equals(orderType)) {
            com.talnodex.lib.common.utils.ToastUtils.show(this, R.string.please_visit_at_order);
        } else {
            com.talnodex.lib.common.utils.ToastUtils.show(this, R.string.please_visit_at_time);
        }
    }

    @Override
    public void showUnnormalTip() {
        ToastUtils.showText(this, getResources().getString(R.string.current_unnormal));
    }

    /**
     * Switches the action bar to the single button with a spinning icon and the processing text,
     * disabled. updateOperButtons, reached through onOperSuccess or onOperFailed, removes this
     * state.
     */
    @Override
    public void showLoadingState() {
        operContainer.setVisibility(View.VISIBLE);
        operLayout.setVisibility(View.GONE);
        oper2Layout.setVisibility(View.VISIBLE);

        operLoadingIcon.setVisibility(View.VISIBLE);
        operLoadingIcon.setAnimation(loadingAnimation);
        loadingAnimation.start();

        oper2Layout.setEnabled(false);
        operText.setText(StringResources.getString(R.string.zhengzaichuli___));
    }

    /**
     * Rebuilds the operation state and buttons from a freshly loaded schedule. The visit start and
     * end block is refreshed only for visit schedules.
     */
    @Override
    public void onScheduleLoaded(ScheduleEntity scheduleEntity) {
        initOperState(scheduleEntity);
        updateOperButtons(scheduleEntity);
        okText.setEnabled(true);
        if (scheduleEntity.isVisit()) {
            updateStartEndLayout(scheduleEntity);
        }
    }

    @Override
    public void onOperSuccess(ScheduleEntity event) {
        operLoadingIcon.setVisibility(View.GONE);
        if (loadingAnimation != null) {
            loadingAnimation.cancel();
        }
        initOperState(event);
        updateOperButtons(event);
    }

    @Override
    public void onOperFailed(ScheduleEntity event) {
        operLoadingIcon.setVisibility(View.GONE);
        if (loadingAnimation != null) {
            loadingAnimation.cancel();
        }
        initOperState(event);
        updateOperButtons(event);
    }

    @Override
    public void showVisitRecords(List<ScheduleRefreshEvent.ScheduleRecordItem> items) {
        recordAdapter.setRecords(items);
    }

    @Override
    public void loadWebDetail(ScheduleEntity scheduleEntity) {
        // Nothing is loaded without a schedule, and without a network only the error toast is
        // shown.
        if (scheduleEntity == null) {
            return;
        }
        if (!CommonUtil.isNetworkAvailable(this)) {
            showNetError();
            return;
        }

        String scheduleId = scheduleEntity.getScheduleId();
        String exeScheduleId = scheduleEntity.getExeScheduleId();
        String startTime = "" + scheduleEntity.getStartTime();
        String endTime = "" + scheduleEntity.getEndTime();

        String templateType = "";
        // Maps the numeric type to the template type used both for the draft lookup and for the
        // URL. Unknown types keep the empty template type.
        switch (scheduleEntity.getType()) {
            case "1":
                templateType = "visit";
                break;
            case "2":
                templateType = "task";
                break;
            case "3":
                templateType = "meet";
                break;
            case "4":
                templateType = "train";
                break;
        }

        // A draft key is built from the schedule's identity. Visit type defaults to "0", and visit
        // templates also match on the first customer's code.
        ScheduleDraft table = new ScheduleDraft();
        table.setTemplateId(scheduleEntity.getTempId());
        table.setTemplateType(templateType);
        table.setScheduleId(scheduleId);
        table.setExeScheduleId(exeScheduleId);
        table.setStartTime(startTime);
        table.setEndTime(endTime);
        table.setVisitType(TextUtils.isEmpty(scheduleEntity.getVisitType()) ? "0" : scheduleEntity.getVisitType());
        table.setSelectEnable("0");

        if ("visit".equals(table.getTemplateType())
                && scheduleEntity.getCustomer() != null
                && scheduleEntity.getCustomer().size() > 0) {
            table.setCustomCode(scheduleEntity.getCustomer().get(0).getCustCode());
        }

        TemplateManager.getInstance();
        ScheduleDraft draft = TemplateManager.findScheduleDraft(table);

        // When no draft matches, the URL carries an empty draft id.
        String draftId = "";
        if (draft != null) {
            draftId = draft.getId() + "";
        }

        String url = AppConfig.getScheduleDetailUrl(templateType, draftId, scheduleId, exeScheduleId, startTime, endTime);

        Logger.info(TAG, "Schedule detail url>>>>>" + url);
        if (!this.isFinishing()) {
            // The fragment is reused when it already sits in the container, for example after
            // recreation, and only loads the new URL. Otherwise it is added with
            // commitAllowingStateLoss, so a callback arriving after state was saved does not
            // throw.
            presenter.setCurrentSchedule(scheduleEntity);
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.webViewContainer);
            webViewFragment = (WebViewFragment) fragment;
            if (webViewFragment == null) {
                webViewFragment = new WebViewFragment();
                webViewFragment.setPageListener(this);
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putBoolean("transparent", true);
                webViewFragment.setArguments(bundle);
                if (!isFinishing()) {
                    getSupportFragmentManager()
                            .beginTransaction()
                            .add(R.id.webViewContainer,
                                    webViewFragment).commitAllowingStateLoss();
                }
            } else {
                webViewFragment.loadPageUrl(url);
            }
        }
    }

    /**
     * Reuses the existing comment fragment or creates one, and adds it only when it is not yet
     * attached, so repeated calls never stack copies.
     */
    @Override
    public void showComment(ScheduleEntity schedule) {
        if (schedule == null) {
            return;
        }

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.layout_comment);
        commentFragment = (CommentFragment) fragment;
        if (commentFragment == null) {
            commentFragment = CommentFragment.newInstance();
        }
        if (!commentFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.layout_comment, commentFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Without customer details the visit start and end controls and the customer row are disabled.
     */
    @Override
    @UiThread
    public void updateCustomerState(CustomerDetail customerDetail) {
        if (customerDetail == null) {
            startVisitText.setEnabled(false);
            endVisitText.setEnabled(false);
            startEndLayout.setEnabled(false);
            customerLayout.setEnabled(false);
        } else {
            startVisitText.setEnabled(true);
            endVisitText.setEnabled(true);
            startEndLayout.setEnabled(true);
            customerLayout.setEnabled(true);
        }
    }

    /**
     * Fills every field of the header from the schedule. Several rows are first set from operState
     * and later set again from the schedule's own data: the project and address rows always, and
     * the customer row for non-visit types. The final visibility comes from those later checks.
     */
    @Override
    @UiThread
    public void bindSchedule(ScheduleEntity scheduleEntity) {
        if (null == scheduleEntity) {
            return;
        }

        initOperState(scheduleEntity);
        topTitleText.setText(operState.getTitle());
        addressLayout.setVisibility(operState.isAddressVisible() ? View.VISIBLE : View.GONE);
        empLayout.setVisibility(operState.isEmployeeVisible() ? View.VISIBLE : View.GONE);
        projectLayout.setVisibility(operState.isProjectVisible() ? View.VISIBLE : View.GONE);
        customerLayout.setVisibility(operState.isCustomerVisible() ? View.VISIBLE : View.GONE);
        ExecutorPanel.showDelay(scheduleEntity, delayLayout, delayText, delayUnitText);

        // The attachment adapter is rebuilt on every bind. A tap opens the file download screen
        // with request code 1019.
        attachmentLayout.setVisibility(scheduleEntity.getAttachment() == null ||
                scheduleEntity.getAttachment().size() <= 0 ? View.GONE : View.VISIBLE);
        attachmentAdapter = new AttachmentAdapter(scheduleEntity.getAttachment());
        attachmentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                AttachmentEntity item = attachmentAdapter.getItem(position);
                FileDownloadDetailActivity.start(
                        VisitDetailActivityNew.this,
                        1019,
                        item.getAliyun(),
                        item.getName(),
                        item.getObjectKey(),
                        item.getSize());
            }
        });
        attachmentRecycler.setAdapter(attachmentAdapter);

        titleText.setText(scheduleEntity.getName());

        // Type is parsed as an int here, so a non-numeric type throws. Only type 1 (visit) shows
        // the title tag, the route row, the contact tags and the start and end block.
        int type = Integer.parseInt(scheduleEntity.getType());
        if (type != 1) {
            titleTagText.setVisibility(View.GONE);
        } else {
            titleTagText.setVisibility(View.VISIBLE);
        }

        String timeValue = "";

        // All-day schedules show either a single day with the all-day label or a start to end
        // range. Timed schedules show one value when start equals end, and a range otherwise.
        if ("1".equals(scheduleEntity.getIsAllday())) {
            String startTem = CommonUtil.formatDate(scheduleEntity.getStartTime(), "");
            String endTem = CommonUtil.formatDate(scheduleEntity.getEndTime(), "");
            if (startTem.equals(endTem)) {
                timeValue = startTem + " " + StringResources.getString(R.string.quantian);
            } else {
                timeValue = startTem + " - " + endTem;
            }
        } else {
            long startDay = ScheduleFinalTimeCalculator.DayBoundary.getDayStart(scheduleEntity.getStartTime());
            long endDay = ScheduleFinalTimeCalculator.DayBoundary.getDayStart(scheduleEntity.getEndTime());
            if (scheduleEntity.getStartTime() == scheduleEntity.getEndTime()) {
                timeValue = CommonUtil.formatDate(scheduleEntity.getStartTime(), "");
            } else if (startDay == endDay) {
                timeValue = CommonUtil.formatDate(scheduleEntity.getStartTime(), "") + "-"
                        + CommonUtil.formatDate(scheduleEntity.getEndTime(), "");
            } else {
                timeValue = CommonUtil.formatDate(scheduleEntity.getStartTime(), "") + "-"
                        + CommonUtil.formatDate(scheduleEntity.getEndTime(), "");
            }
        }

        if (RepeatRuleHelper.isRepeat(scheduleEntity)) {
            repeatText.setVisibility(View.VISIBLE);
            String loopRule = RepeatRuleHelper.getRepeatText(scheduleEntity);
            repeatText.setText(StringResources.getString(R.string.repeat_time) + loopRule);
        } else {
            repeatText.setVisibility(View.GONE);
        }

        timeText.setText(timeValue);
        // Route visits show the route name and use the route-specific labels on the accept and
        // reject buttons.
        if (type == 1 && scheduleEntity.getRouteInfo() != null) {
            routeNameText.setVisibility(View.VISIBLE);
            routeNameText.setText(StringResources.getString(R.string.xianlu) + ": " + scheduleEntity.getRouteInfo().getName());

            okText.setText(R.string.jieshouxianlu);
            cancelText.setText(R.string.jujuexianlu);
        } else {
            routeNameText.setVisibility(View.GONE);
            okText.setText(R.string.jieshou);
            cancelText.setText(R.string.jujue);
        }
        if (TextUtils.isEmpty(scheduleEntity.getDescribe())) {
            descText.setVisibility(View.GONE);
        } else {
            descText.setVisibility(View.VISIBLE);
            descText.setText(scheduleEntity.getDescribe());
        }
        //联系人
        if (type != 1 || CollectionUtils.isEmpty(scheduleEntity.getCustomer()) || CollectionUtils.isEmpty(scheduleEntity.getCustomer().get(0).getContacts())) {
            customerContactsLayout.setVisibility(View.GONE);
        } else {
            customerContactsLayout.setVisibility(View.VISIBLE);
            contactAdapter.setData(scheduleEntity.getCustomer().get(0).getContacts());
        }

        if (canMarkComplete(scheduleEntity)) {
            completeText.setEnabled(true);
        } else {
            completeText.setEnabled(false);
        }

        if (scheduleEntity.isAgendaComplete()) {
            completeText.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.schedule_complete), null, null);
            completeText.setText(StringResources.getString(R.string.yiwancheng));
        } else {
            completeText.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.schedule_uncomplete), null, null);
            completeText.setText(StringResources.getString(R.string.biaojiwancheng));
        }
        // 执行人
        if (scheduleEntity.getExecutors() != null && scheduleEntity.getExecutors().size() > 0) {
            List<ScheduleExecutor> executors = scheduleEntity.getExecutors();
            ArrayList<MenuItem> menuItems = new ArrayList<>();
            for (ScheduleExecutor executor : executors) {
                if (!"1".equals(executor.getStatus())) {
                    MenuItem item = new MenuItem();
                    Employee employee = EmployeeManager.getInstance().getEmployee(EmployeeField.USER_CODE, executor.getEmpCode());

                    if (employee == null) {
                        item.setName(executor.getName());
                    } else {
                        item.setName(employee.getName());
                    }
                    item.setCode(executor.getEmpCode());
                    menuItems.add(item);
                }
            }
            executorPanel.showExecutors(executorsText, menuItems, menuItems.size() <= 1);
        }
        //关联项目
        if (scheduleEntity.getProject() != null && scheduleEntity.getProject().size() > 0
                && AuthorityManager.getInstance().hasModule("M_PROJECT")) {
            projectLayout.setVisibility(View.VISIBLE);
            line1.setVisibility(View.VISIBLE);
            ExecutorPanel.showProjects(relatedProjectText, scheduleEntity.getProject());
        } else {
            projectLayout.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
        }
        // 关联crm项目
        if (DeviceUtil.isCrmProjectEnabled()) {
            if (scheduleEntity.getCrmProject() != null && scheduleEntity.getCrmProject().size() > 0) {
                crmProjectLayout.setVisibility(View.VISIBLE);
                line2.setVisibility(View.VISIBLE);
                ExecutorPanel.showProjects(relatedCrmProjectText, scheduleEntity.getCrmProject());
            } else {
                crmProjectLayout.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
            }
        }

        // The map icon appears only when the place has POI info, because the address tap needs a
        // point to show.
        if (TextUtils.isEmpty(scheduleEntity.getPlace())) {
            addressLayout.setVisibility(View.GONE);
            line0.setVisibility(View.GONE);
            placeText.setText(scheduleEntity.getPlace());
        } else {
            addressLayout.setVisibility(View.VISIBLE);
            line0.setVisibility(View.VISIBLE);
            placeText.setText(scheduleEntity.getPlace());
            addressNeedCheckIv.setVisibility(scheduleEntity.getPoiInfo() == null ? View.GONE : View.VISIBLE);
        }

        //客户
        if (type != 1) {

            // For non-visit types, the first customer's name is shown with the total count. With
            // three customers, "A," is trimmed to "A" and then the deng label, 3 and the jia label
            // are appended.
            List<ScheduleCustomer> customers = scheduleEntity.getCustomer();
            if (customers != null && customers.size() > 0) {
                customerLayout.setVisibility(View.VISIBLE);
                int size = customers.size();
                StringBuilder customerStrBuilder = new StringBuilder();
                int n = 1;
                for (int i = 0; i < n && i < size; i++) {
                    customerStrBuilder.append(customers.get(i).getName());
                    customerStrBuilder.append(",");
                }
                String customerStr = customerStrBuilder.toString();
                if (customerStr.endsWith(",")) {
                    customerStr = customerStr.substring(0, customerStr.length() - 1);
                }
                if (size > n) {
                    customerStr += " " + StringResources.getString(com.talnodex.api.R.string.deng) + size + StringResources.getString(R.string.jia);
                }

                customerText.setText(customerStr);
                line2.setVisibility(View.VISIBLE);
                // Contacts from every customer are merged, and up to three names are shown. With
                // five contacts, the result is the first three names joined by commas, then the
                // deng label, 5 and the ren label.
                List<ScheduleCustomerContact> allContacts = new ArrayList<>();
                for (ScheduleCustomer scheduleCustomer : customers) {
                    List<ScheduleCustomerContact> temp = scheduleCustomer.getContacts();
                    if (!CollectionUtils.isEmpty(temp)) {
                        allContacts.addAll(temp);
                    }
                }
                if (CollectionUtils.isEmpty(allContacts)) {
                    belowCustomerLine.setVisibility(View.GONE);
                    customerContactLayout.setVisibility(View.GONE);
                } else {
                    belowCustomerLine.setVisibility(View.VISIBLE);
                    customerContactLayout.setVisibility(View.VISIBLE);
                    StringBuilder contactsStrBuilder = new StringBuilder();
                    int m = 3;
                    int mSize = allContacts.size();
                    for (int i = 0; i < m && i < mSize; i++) {
                        contactsStrBuilder.append(allContacts.get(i).getName());
                        contactsStrBuilder.append(",");
                    }
                    String contactsStr = contactsStrBuilder.toString();
                    if (contactsStr.endsWith(",")) {
                        contactsStr = contactsStr.substring(0, contactsStr.length() - 1);
                    }
                    if (mSize > m) {
//                    等 3 人
                        contactsStr += " " + StringResources.getString(com.talnodex.api.R.string.deng) + mSize
                                + StringResources.getString(com.talnodex.api.R.string.ren);
                    }
                    customerContactText.setText(contactsStr);
                }
            } else {
                customerLayout.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
                belowCustomerLine.setVisibility(View.GONE);
                customerContactLayout.setVisibility(View.GONE);
            }
        } else {
            belowCustomerLine.setVisibility(View.GONE);
            customerContactLayout.setVisibility(View.GONE);
        }

        if (type == 1) {
            updateStartEndLayout(scheduleEntity);
        }

        // The more icon is hidden only when all four actions are denied, which matches the early
        // return in showOperMenu.
        boolean canResume = canResume(scheduleEntity);
        boolean canEdit = canEdit(scheduleEntity);
        boolean canCancel = canRevoke(scheduleEntity);
        boolean canVisit = isVisitPermitted();//分享

        if (!canResume && !canEdit && !canCancel && !canVisit) {
            topRightIcon.setVisibility(View.GONE);
        } else {
            topRightIcon.setVisibility(View.VISIBLE);
        }

        updateOperButtons(scheduleEntity);
    }

    /**
     * Visits that need no start and end record hide the block and stop the timer.
     */
    private void updateStartEndLayout(ScheduleEntity scheduleEntity) {
        if (!scheduleEntity.isRequireStartEndInfo()) {
            visitRecordLayout.setVisibility(View.GONE);
            stopCountdown();
        } else {
            visitRecordLayout.setVisibility(View.VISIBLE);
            updateVisitStatus(scheduleEntity);
        }
    }

    /**
     * Handles three visit states. Not started shows the start button to accepted executors. In
     * progress shows the start line and the running timer. Visited stops the timer and shows a
     * fixed duration worked out from the record.
     */
    private void updateVisitStatus(ScheduleEntity scheduleEntity) {
        if (scheduleEntity.isStatusDefault()) {
            stopCountdown();
            notStartedLayout.setVisibility(View.VISIBLE);
            locTimeLayout.setVisibility(View.GONE);
            startVisitText.setVisibility(isExecutorAccepted(scheduleEntity) ? View.VISIBLE : View.GONE);
        } else if (scheduleEntity.isStatusVisiting()) { //拜访中
            notStartedLayout.setVisibility(View.GONE);
            locTimeLayout.setVisibility(View.VISIBLE);
            endVisitText.setVisibility(isExecutorAccepted(scheduleEntity) ? View.VISIBLE : View.GONE);
            visitRecordTitleText.setVisibility(View.GONE);
            visitRecordTitleLine.setVisibility(View.GONE);
            locStartDetailText.setText(formatStartInfo(scheduleEntity));
            locEndDetailText.setText(R.string.shangweijiesu);
            ScheduleVisitRecord visitRecord = scheduleEntity.getVisitRecord();
            // The visit record is assumed present in the in-progress state. The counter resumes
            // from whichever elapsed value is larger.
            visitElapsedMillis = Math.max(visitRecord.getPassedTime(), visitElapsedMillis);
            startCountdown(visitElapsedMillis);
            showOldVersionWarning(visitRecord);
        } else if (scheduleEntity.isStatusVisited()) {
            stopCountdown();
            notStartedLayout.setVisibility(View.GONE);
            visitRecordTitleText.setVisibility(View.GONE);
            visitRecordTitleLine.setVisibility(View.GONE);
            locTimeLayout.setVisibility(View.VISIBLE);
            endVisitText.setVisibility(View.GONE);
            locStartDetailText.setText(formatStartInfo(scheduleEntity));
            locEndDetailText.setText(formatEndInfo(scheduleEntity));
            ScheduleVisitRecord visitRecord = scheduleEntity.getVisitRecord();
            visitTimeCounterText.setText(RepeatRuleHelper.formatDuration(false, RepeatRuleHelper.getVisitDuration(visitRecord)));
            showOldVersionWarning(visitRecord);
        }
    }

    /**
     * The first executor whose code matches the current user decides the result. When no executor
     * matches, the result is false.
     */
    private boolean isExecutorAccepted(ScheduleEntity scheduleEntity) {
        if (scheduleEntity == null) {
            return false;
        }
        List<ScheduleExecutor> executors = scheduleEntity.getExecutors();
        if (!CollectionUtils.isEmpty(executors)) {
            for (ScheduleExecutor executor : executors) {
                if (executor != null) {
                    if (UserInfo.getUserInfo().getEmpCode().equals(executor.getEmpCode())) {
                        return executor.isAccept();
                    }
                }
            }
        }
        return false;
    }

    /**
     * The timer is built once with the largest total so it never runs out, and it ticks every
     * second after a one-second delay. Each tick shows the value passed in and adds 1000 to
     * visitElapsedMillis. The start value is also handed to CrashLogHelper.
     */
    private void startCountdown(long initMillis) {
        if (countdownTimer == null) {
            countdownTimer = new CountdownTimer()
                    .setTotalMillis(Long.MAX_VALUE)
                    .setIntervalMillis(1000L)
                    .setDelayMillis(1000L)
                    .setListener(new CountdownTimer.CountdownListener() {
                        @Override
                        public void onTick(long timeLeft, boolean isFinished) {
                            visitTimeCounterText.setText(RepeatRuleHelper.formatDuration(true, timeLeft));
                            visitElapsedMillis += 1000L;
                        }
                    });
        }
        CrashLogHelper.saveVisitStart(initMillis);
        countdownTimer.setStartMillis(initMillis).start();
    }

    /**
     * Clears the value stored by CrashLogHelper when the timer stops. Nothing happens when the
     * timer was never created.
     */
    private void stopCountdown() {
        if (countdownTimer != null) {
            CrashLogHelper.clearVisitStart();
            countdownTimer.stop();
        }
    }

    /**
     * 补登老版本工作记录
     */
    private void showOldVersionWarning(ScheduleVisitRecord record) {
        // The warning appears only for a visit from the old version that someone other than the
        // current user started. The record's warning and tip text are shown, and tapping the tip
        // goes to the presenter.
        if (record.isOldVersionVisit()
                && !UserInfo.getUserInfo().getEmpCode().equals(record.getStartInfo().getEmpCode())) {
            locTimeWarmTipLayout.setVisibility(View.VISIBLE);
            locWarmText.setText(record.getWarning());
            locTipText.setText(record.getTips());
        } else {
            locTimeWarmTipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Produces "time | name | distance". The distance is 0 without POI info and is cut to an int,
     * so 152.7 m becomes 152. The visit record and its start info must be present.
     */
    private String formatStartInfo(ScheduleEntity entity) {
        ScheduleVisitLocInfo startInfo = entity.getVisitRecord().getStartInfo();
        String date = DateUtils.formatTime(startInfo.getHappenTime());
        PointInfo poiInfo = startInfo.getPoiInfo();
        float distance = 0;
        if (poiInfo != null) {
            distance = poiInfo.getDistance();
        }
        String distanceStr = String.format(StringResources.getString(R.string.julikehu_mi), (int) distance);
        return date + " | " + startInfo.getEmpName() + " | " + distanceStr;
    }

    /**
     * Same format as formatStartInfo, but for the end record, which must be present.
     */
    private String formatEndInfo(ScheduleEntity entity) {
        ScheduleVisitLocInfo endInfo = entity.getVisitRecord().getEndInfo();
        String date = DateUtils.formatTime(endInfo.getHappenTime());
        PointInfo poiInfo = endInfo.getPoiInfo();
        float distance = 0;
        if (poiInfo != null) {
            distance = poiInfo.getDistance();
        }
        String distanceStr = String.format(StringResources.getString(R.string.julikehu_mi), (int) distance);
        return date + " | " + endInfo.getEmpName() + " | " + distanceStr;
    }

    private boolean isVisitPermitted() {
        return ScheduleAuthUtils.canShare();
    }

    /**
     * Returns false for completed schedules. Temporary visits (visit type "1") are blocked only
     * when they have a work record. Other schedules are blocked when revoked, expired or with
     * report status "12". Visits in progress or done are blocked for every type. After that, the
     * user must have revoke rights over the creator, be the creator, or be an accepted executor.
     */
    private boolean canRevoke(ScheduleEntity scheduleEntity) {
        if (scheduleEntity == null)
            return false;

        //完成的日程不可以取消
        if (scheduleEntity.isAgendaComplete()) {
            return false;
        }

        if ("1".equals(scheduleEntity.getVisitType())) {
            if (scheduleEntity.isTempVisitHasWorkRecord()) {
                return false;
            }
        } else {
            if (scheduleEntity.isAgendaRevoke()) {//撤销的日程不可以取消
                return false;
            }

            if (isScheduleExpired(scheduleEntity)) {//过期的日程不可以取消
                return false;
            }
            if ("12".equals(scheduleEntity.getReportStatus())) {
                return false;
            }
        }
        //拜访中、已拜访的日程不可取消
        if (TextUtils.equals("1", scheduleEntity.getType()) &&
                (scheduleEntity.isStatusVisiting()
                        || scheduleEntity.isStatusVisited())) {
            return false;
        }

        boolean isMine = false;

        // The rights check runs only when the executor list is not null, even though it reads only
        // the creator's code.
        if (scheduleEntity.getExecutors() != null && scheduleEntity.getCreator() != null) {
            isMine = ScheduleAuthUtils.canRevokeOf(scheduleEntity.getCreator().getEmpCode());
        }

        if (!isMine && scheduleEntity.getCreator() != null && UserInfo.getUserInfo().getEmpCode().equals(scheduleEntity.getCreator().getEmpCode())) {
            isMine = true;
        }

        if (!isMine && !CollectionUtils.isEmpty(scheduleEntity.getExecutors())) {
            List<ScheduleExecutor> executors = scheduleEntity.getExecutors();
            for (ScheduleExecutor executor : executors) {
                if (executor.isAccept() && UserInfo.getUserInfo().getEmpCode().equals(executor.getEmpCode())) {
                    isMine = true;
                }
            }
        }
        if (!isMine) {
            return false;
        }
        return true;
    }

    /**
     * 判断日程是否过期
     *
     * @param entity 日程
     * @return 是否过期
     */
    private boolean isScheduleExpired(ScheduleEntity entity) {
        boolean isExpired = false;
        if (entity != null) {
            Calendar calendar = Calendar.getInstance();
            long t = ScheduleFinalTimeCalculator.DayBoundary.getDayStart(calendar.getTimeInMillis());
            if (entity.getShowTime() > 0) {
                if (entity.getShowTime() < t)
                    isExpired = true;
            } else {
                if (entity.getStartTime() < t)
                    isExpired = true;
            }
        }
        return isExpired;
    }

    /**
     * The order of checks matters. Edit rights over the creator return true before the visit-type,
     * revoked and route checks. Those later checks limit only users who qualify as the creator or
     * as an accepted executor.
     */
    private boolean canEdit(ScheduleEntity scheduleEntity) {
        if (scheduleEntity == null) {
            return false;
        }

        //完成的日程不可以编辑
        if (scheduleEntity.isAgendaComplete()) {
            return false;
        }

        if (scheduleEntity.getExecutors() != null && scheduleEntity.getCreator() != null
                && ScheduleAuthUtils.canEditOf(scheduleEntity.getCreator().getEmpCode())) {
            return true;
        }

        boolean isMine = false;

        if (scheduleEntity.getCreator() != null && UserInfo.getUserInfo().getEmpCode().equals(scheduleEntity.getCreator().getEmpCode())) {
            isMine = true;
        }

        if (!isMine && !CollectionUtils.isEmpty(scheduleEntity.getExecutors())) {
            List<ScheduleExecutor> executors = scheduleEntity.getExecutors();
            for (ScheduleExecutor executor : executors) {
                if (executor.isAccept() && UserInfo.getUserInfo().getEmpCode().equals(executor.getEmpCode())) {
                    isMine = true;
                }
            }
        }

        if (!isMine) {
            return false;
        }

        if ("1".equals(scheduleEntity.getVisitType())) {
            return false;
        }

        //撤销的日程不可以编辑
        if (scheduleEntity.isAgendaRevoke()) {
            return false;
        }

        // Route visits can be edited by such users only when they may manage routes.
        if ("1".equals(scheduleEntity.getType())
                && scheduleEntity.getRouteInfo() != null
                && !ScheduleAuthUtils.canManageRoute()) {
            return false;
        }

        return true;
    }

    /***
     * 恢复日程按钮的显示策略
     * @param scheduleEntity
     * @return
     */
    private boolean canResume(ScheduleEntity scheduleEntity) {
        return scheduleEntity != null
                && scheduleEntity.getCreator() != null
                && "1".equals(scheduleEntity.getIsRevoke())
                && (scheduleEntity.getCreator() == null || ScheduleAuthUtils.canResumeOf(scheduleEntity.getCreator().getEmpCode()));
    }

    /**
     * The schedule must not be null. Completion can be marked by the creator or an accepted
     * executor, and never on a revoked schedule.
     */
    private boolean canMarkComplete(ScheduleEntity scheduleEntity) {
        if ("1".equals(scheduleEntity.getIsRevoke())) {
            return false;
        }

        if (scheduleEntity.getCreator() != null && UserInfo.getUserInfo().getEmpCode().equals(scheduleEntity.getCreator().getEmpCode())) {
            return true;
        }

        if (!CollectionUtils.isEmpty(scheduleEntity.getExecutors())) {
            List<ScheduleExecutor> executors = scheduleEntity.getExecutors();
            for (ScheduleExecutor executor : executors) {
                if (executor.isAccept() && UserInfo.getUserInfo().getEmpCode().equals(executor.getEmpCode())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * The summary text of the customer contacts row, found in initViews and filled in
     * bindSchedule.
     */
    private TextView customerContactText;

    @SuppressWarnings("deprecation")
    private void updateOperButtons(ScheduleEntity event) {
        if (null != loadingAnimation) {
            loadingAnimation.cancel();
        }
        operLoadingIcon.setAnimation(null);
        operLoadingIcon.setVisibility(View.GONE);
        String operString = operState.getOperText();
        if (TextUtils.isEmpty(operString)) {
            operContainer.setVisibility(View.GONE);
        } else {
            operContainer.setVisibility(View.VISIBLE);
            if (operString.split(",").length > 1) {
                operLayout.setVisibility(View.VISIBLE);
                oper2Layout.setVisibility(View.GONE);
            } else {
                operLayout.setVisibility(View.GONE);
                oper2Layout.setVisibility(View.VISIBLE);
                operText.setText(operString);
            }

            operText.setTextSize(15);

            operLayout.setEnabled(!operState.isDisabled());
            oper2Layout.setEnabled(!operState.isDisabled());

            // For a locked route at the start state, the button gets a gray lock icon and the
            // separate start-visit button is hidden.
            if (event.getRouteInfo() != null && operState.getState() == VisitOperState.STATE_START && event.getRouteInfo().isLocked()) {
                Drawable leftDrawable = SOSApplication.getAppContext().getResources().getDrawable(R.drawable.schedule_lock);
                //这一步必须要做,否则不会显示.
                leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
                operText.setCompoundDrawablePadding(5);
                operText.setCompoundDrawables(leftDrawable, null, null, null);
                operText.setTextColor(StringResources.getColor(R.color.gray));
                startVisitText.setVisibility(View.GONE);
            } else {
                startVisitText.setVisibility(isExecutorAccepted(event) ? View.VISIBLE : View.GONE);
                operText.setCompoundDrawables(null, null, null, null);
                if (operState.isDisabled()) {
                    operText.setTextColor(StringResources.getColor(R.color.gray));
                } else {
                    operText.setTextColor(StringResources.getColor(R.color.blue_text));
                    // Start and report texts get an icon above the label, the bottom text color
                    // and size 10. Every other text keeps size 15 from the line before.
                    if (StringResources.getString(R.string.kaishigongzuo).equals(operString) ||
                            StringResources.getString(R.string.kaishibaifang).equals(operString)) {
                        Drawable leftDrawable = SOSApplication.getAppContext().getResources().getDrawable(R.drawable.bottom_start);
                        leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
                        operText.setCompoundDrawables(null, leftDrawable, null, null);
                        operText.setTextColor(StringResources.getColor(R.color.bottom_text));
                        operText.setTextSize(10);
                    } else if (StringResources.getString(R.string.huibaogongzuo).equals(operString)) {
                        Drawable leftDrawable = SOSApplication.getAppContext().getResources().getDrawable(R.drawable.bottom_report);
                        leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
                        operText.setCompoundDrawables(null, leftDrawable, null, null);
                        operText.setTextColor(StringResources.getColor(R.color.bottom_text));
                        operText.setTextSize(10);
                    } else if (StringResources.getString(R.string.buchonggongzuohuibao).equals(operString)) {
                        Drawable leftDrawable = SOSApplication.getAppContext().getResources().getDrawable(R.drawable.bottom_report);
                        leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
                        operText.setCompoundDrawables(null, leftDrawable, null, null);
                        operText.setTextColor(StringResources.getColor(R.color.bottom_text));
                        operText.setTextSize(10);
                    } else if (StringResources.getString(R.string.buchonggongzuoji).equals(operString)) {
                        Drawable leftDrawable = SOSApplication.getAppContext().getResources().getDrawable(R.drawable.bottom_report);
                        leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
                        operText.setCompoundDrawables(null, leftDrawable, null, null);
                        operText.setTextColor(StringResources.getColor(R.color.bottom_text));
                        operText.setTextSize(10);
                    }
                }
            }
        }

    }

    /**
     * Works out the viewer's role. The checks run in order and later matches overwrite earlier
     * ones: submitter gives 2, executor gives 3, creator gives 1. A user who is both executor and
     * creator ends with role 1, and a user who is none of these keeps 0.
     */
    private void initOperState(ScheduleEntity entity) {
        if (entity == null) {
            return;
        }

        this.executorPanel = new ExecutorPanel(VisitDetailActivityNew.this, entity);
        int type = Integer.parseInt(entity.getType());
        String reportStatus = TextUtils.isEmpty(entity.getReportStatus()) ? "" : entity.getReportStatus();
        int role = 0;
        if (!TextUtils.isEmpty(UserInfo.getUserInfo().getEmpCode())) {
            if (entity.getSubmitter() != null && entity.getSubmitter().getEmpCode().equals(UserInfo.getUserInfo().getEmpCode())) {
                role = 2;
            }
            List<ScheduleExecutor> executors = entity.getExecutors();

            if (executors != null && executors.size() > 0) {
                for (ScheduleExecutor executor : executors) {
                    if (executor.getEmpCode().equals(UserInfo.getUserInfo().getEmpCode())) {
                        role = 3;
                        break;
                    }
                }
            }

            if (entity.getCreator() != null && entity.getCreator().getEmpCode().equals(UserInfo.getUserInfo().getEmpCode())) {
                role = 1;
            }
        }

        // The state object is created from the factory only once. Later calls update it in place,
        // so references to it stay valid.
        if (operState == null) {
//            根据日程属性创建不同对象
            operState = VisitOperStateFactory.create(type, reportStatus, role, entity);
        } else {
//            根据日程属性切换对象
            operState.update(type, reportStatus, role, entity);
        }
    }

    /**
     * 获取拜访计时(毫秒数)
     */
    @Override
    public long getVisitDurationMillis() {
        // This and getVisitElapsed return the same value: the timer's current millis, or 0 when no
        // visit timer has started.
        return countdownTimer == null ? 0 : countdownTimer.getCurrentMillis();
    }

    @Override
    public AndroidInjector<Fragment> supportFragmentInjector() {
        return dispatchingAndroidInjector;
    }

    @Override
    public void showFinishDialog() {
        // The dialog is skipped when the activity is no longer alive, so late callbacks cannot
        // attach it to a dead window.
        if (isActivityAlive()) {
            new MessageDialogBuilder(this)
                    .setMessage(R.string.qingxianjiesubaifang)
                    .show();
        }
    }

    @Override
    public long getVisitElapsed() {
        return countdownTimer == null ? 0 : countdownTimer.getCurrentMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen refreshes the schedule desktop widget, so changes made here appear
        // there.
        DesktopWidgetUpdater.update(DesktopWidgetType.SCHEDULE);
    }

    /**
     * ButterKnife binds the views of one schedule_record_item row when the holder is created.
     */
    static class ViewHolder {
        @BindView(R.id.iv_point)
        ImageView ivPoint;
        @BindView(com.talnodex.api.R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_desc)
        TextView tvDesc;
        @BindView(R.id.tv_date)
        TextView tvDate;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.divider_down)
        View dividerDown;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * needRefresh defaults to false, so the no-argument form only moves the presenter to the new
     * id, which is null here.
     */
    public static class RefreshEvent {
        boolean needRefresh = false;
        String scheduleId;

        public RefreshEvent() {
        }

        public RefreshEvent(boolean needRefresh, String id) {
            this.needRefresh = needRefresh;
            this.scheduleId = id;
        }

        public boolean isNeedRefresh() {
            return needRefresh;
        }
    }

    /**
     * The no-argument form leaves the code at 0, so the receiving screen reloads instead of
     * finishing.
     */
    public static class FinishEvent {

        private int resultCode;

        public FinishEvent(int code) {
            this.resultCode = code;
        }

        public FinishEvent() {

        }

        public int getResultCode() {
            return resultCode;
        }
    }

    public static class ContactTagAdapter extends TagAdapter<ScheduleCustomerContact> {

        private Activity activity;

        public ContactTagAdapter(Activity act, List<ScheduleCustomerContact> datas) {
            super(datas);
            this.activity = act;
        }

        /**
         * Each tag is inflated fresh and stores the contact's code under R.id.data.
         */
        @Override
        public View createTag(FlowLayout parent, int position, ScheduleCustomerContact contactEntity) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            TextView tv = (TextView) inflater.inflate(R.layout.item_customer_contact, null, false);
            String value = getItem(position).getName();
            tv.setText(position < getCount() - 1 ? value + "" : value);
            tv.setTag(R.id.data, getItem(position).getCode());
            return tv;
        }
    }

    /**
     * Lists the schedule's history records. The list starts empty and is replaced as a whole by
     * setRecords.
     */
    public static class RecordAdapter extends BaseAdapter {
        private List<ScheduleRefreshEvent.ScheduleRecordItem> records;
        private Context context;

        public RecordAdapter(Context context) {
            this.context = context;
            this.records = new ArrayList<ScheduleRefreshEvent.ScheduleRecordItem>();
        }

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            return getRecord(position);
        }

        public ScheduleRefreshEvent.ScheduleRecordItem getRecord(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.schedule_record_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ScheduleRefreshEvent.ScheduleRecordItem record = getRecord(position);

            // Each record type gets a colored dot: 4 red, 3 yellow, 1 blue and all others green.
            if (record.getType() == 4) {
                holder.ivPoint.setImageResource(R.drawable.red_point_on_line);
            } else if (record.getType() == 3) {
                holder.ivPoint.setImageResource(R.drawable.yellow_point_on_line);
            } else if (record.getType() == 1) {
                holder.ivPoint.setImageResource(R.drawable.blue_point_on_line);
            } else {
                holder.ivPoint.setImageResource(R.drawable.green_point_on_line);
            }
            // The title is shown as the formatted employee only when the directory entry's name
            // equals the record's title. Otherwise the raw title is shown.
            if (!TextUtils.isEmpty(record.getEmpCode())) {
                Employee employee = EmployeeManager.getInstance().getEmployee(EmployeeField.USER_CODE, record.getEmpCode());
                if (employee != null && employee.getName().equals(record.getTitle())) {
                    holder.tvTitle.setText(EmployeeFormatter.format(employee));
                } else {
                    holder.tvTitle.setText(record.getTitle());
                }
            } else {
                holder.tvTitle.setText(record.getTitle());
            }
            holder.tvDesc.setText(record.getDescribe());
            holder.tvDate.setText(DateFormatUtils.format(record.getTime(), "MM-dd"));
            holder.tvTime.setText(DateFormatUtils.format(record.getTime(), "HH:mm"));
            // The divider is reset on every bind because rows are recycled. The last row hides it
            // with INVISIBLE, which keeps the row's spacing.
            holder.dividerDown.setVisibility(View.VISIBLE);
            if (position == getCount() - 1) {
                holder.dividerDown.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        /**
         * A null list keeps the current records but still refreshes the view.
         */
        public void setRecords(List<ScheduleRefreshEvent.ScheduleRecordItem> data) {
            if (data != null) {
                this.records.clear();
                this.records.addAll(data);
            }
            notifyDataSetChanged();
        }
    }
}
