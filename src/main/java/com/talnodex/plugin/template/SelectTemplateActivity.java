/*
 * Lists templates of one type for picking, paging and searching them through TemplatePresenter,
 * which reports back via onTemplatesLoaded or showError. A pick either returns the template to the
 * caller as an activity result (the needfinishactivity extra) or opens its page through
 * PluginManager, adding the customer code and name when launched from a customer. Refreshes run on
 * resume while needRefresh is set. A TemplateParams event or the left text closes the screen,
 * relaunching the approve or daily screen when started from the widget.
 */
package com.talnodex.plugin.template;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.adapter.TemplateAdapter;
import com.talnodex.customer.data.entity.CustomerDetail;
import com.talnodex.data.UserSession;
import com.talnodex.db.entity.Template;
import com.talnodex.mgm.R;
import com.talnodex.plugin.PluginManager;
import com.talnodex.plugin.notice.TemplateParams;
import com.talnodex.plugin.template.presenter.TemplatePresenter;
import com.talnodex.plugin.template.view.TemplateListView;
import com.talnodex.splash.SplashActivity;
import com.talnodex.userdefined.BaseActivity;
import com.talnodex.userdefined.approve.ApproveActivity;
import com.talnodex.userdefined.daily.DailyActivity;
import com.talnodex.util.ActivityStackManager;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.widget.ptrListview.ClassicLoadMoreListView;
import com.talnodex.widget.ptrListview.LoadMoreListView;
import com.talnodex.widget.ptrListview.PtrClassicDefaultFrameLayout;
import com.talnodex.widget.ptrListview.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SelectTemplateActivity extends BaseActivity implements TemplateListView, LoadMoreListView.LoadMoreListener, PtrFrameLayout.RefreshListener {

    ClassicLoadMoreListView listView;
    RelativeLayout emptyView;
    private PtrClassicDefaultFrameLayout refreshLayout;

    private TemplateAdapter templateAdapter;
    private List<Template> templateList = new ArrayList<>();
    /**
     * Sent back unchanged in the result intent, so the caller knows whether to commit after the
     * choice.
     */
    private boolean needCommitAfterChoose;
    private TemplatePresenter presenter;
    private String searchText;
    /**
     * True at start and after tapping add, so onResume reloads; a list tap clears it, so returning
     * from an opened template keeps the list as it was.
     */
    private boolean needRefresh = true;
    private String templateType;
    private int clickedPosition;
    private TextView titleTextView;
    private TextView rightTextView;
    //如果是终端模板
    private boolean fromCustomer;
    private CustomerDetail customerDetail;
    /**
     * Set from the PARAM_FLAG_FROM extra; the value "param_flag_widget" turns on the login check
     * and the relaunch logic in finishWithCallback.
     */
    private String fromFlag;

    private boolean needFinishActivity;

    private TextView leftTextView;

    /**
     * Both starters pass only templateType, so every other extra keeps its default: a pick opens
     * the template rather than returning it.
     */
    public static void startExamine(Context context) {
        Intent intent = new Intent(context, SelectTemplateActivity.class);
        intent.putExtra("templateType", "examine");
        context.startActivity(intent);
    }

    public static void startLog(Context context) {
        Intent intent = new Intent(context, SelectTemplateActivity.class);
        intent.putExtra("templateType", "log");
        context.startActivity(intent);
    }

    /**
     * Each text change reloads the first page with the new filter; isAppend false replaces the
     * list.
     */
    @OnTextChanged(R.id.cet_search)
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        searchText = s.toString();
        presenter.loadTemplates(searchText, false, templateType);
    }

    public void initPresenter() {
        presenter = new TemplatePresenter(this, fromCustomer);
    }

    @Override
    public void initViews() {

        ButterKnife.bind(this);
        templateType = getIntent().getStringExtra("templateType");
        fromFlag = getIntent().getStringExtra("PARAM_FLAG_FROM");
        // Widget launches without a logged-in session go to the splash screen and stop here,
        // before the presenter, list and event registration are set up.
        if (TextUtils.equals("param_flag_widget", fromFlag) && (!UserSession.getInstance().isLoggedIn())) {
            Intent intent = new Intent(SelectTemplateActivity.this, SplashActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        needCommitAfterChoose = getIntent().getBooleanExtra("needCommitTempVisitAfterChoose", false);
        needFinishActivity = getIntent().getBooleanExtra("needfinishactivity", false);
        // fromCustomer has to be read before initPresenter, since the presenter takes the flag at
        // construction.
        fromCustomer = getIntent().getBooleanExtra("isFromCustomerRelated", false);
        // The extra named customerCode holds a whole CustomerDetail parcelable; it may be null.
        customerDetail = getIntent().getParcelableExtra("customerCode");
        titleTextView = (TextView) findViewById(R.id.top_activity_name);
        titleTextView.setText(com.talnodex.StringResources.getString(R.string.xuanzemoban));
        leftTextView = (TextView) findViewById(R.id.top_left_text);
        leftTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithCallback();
            }
        });
        rightTextView = (TextView) findViewById(R.id.top_right_text);
        rightTextView.setText(com.talnodex.StringResources.getString(R.string.tianjiamoban));
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PluginManager.openUrl(SelectTemplateActivity.this, com.talnodex.config.UrlConfig.getAddTemplateUrl(templateType));
                // Set so the list reloads when this screen resumes after the add page.
                needRefresh = true;
            }
        });

        // Only admins see the add button.
        if (com.talnodex.config.AppConfig.isAdmin()) {
            rightTextView.setVisibility(View.VISIBLE);
        } else {
            rightTextView.setVisibility(View.GONE);
        }
        emptyView = (RelativeLayout) findViewById(R.id.nodata);
        initPresenter();
        initListView();
        // Registered so onEventMainThread receives TemplateParams; onDestroy unregisters.
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needRefresh) {
            scheduleRefresh();
        }
    }

    /**
     * Posts autoRefresh on uiHandler 100 ms later instead of calling it directly from onResume.
     */
    private void scheduleRefresh() {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        }, 100);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_template;
    }


    private void initListView() {
        refreshLayout = (PtrClassicDefaultFrameLayout) findViewById(R.id.listview_ptr);
        listView = (ClassicLoadMoreListView) findViewById(R.id.template_listview);

        refreshLayout.setOnRefreshListener(SelectTemplateActivity.this);
        listView.setOnMoreRefreshListener(SelectTemplateActivity.this);
        // Paging is off until a loaded page shows that more items may follow.
        listView.setHasMore(false);
        templateAdapter = new TemplateAdapter(SelectTemplateActivity.this, templateList);
        listView.setAdapter(templateAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clickedPosition = position;
                needRefresh = false;
                // needFinishActivity, from the needfinishactivity extra, decides between handing
                // the template back and opening its page.
                if (needFinishActivity) {
                    returnTemplate(templateAdapter.getTemplate(position));
                } else {
                    openTemplate(templateAdapter.getTemplate(position));
                }
            }
        });
    }

    private void updateEmptyView(List<Template> data) {
        if (data.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns id, type and name with RESULT_OK and closes; the caller reads them in its activity
     * result.
     */
    private void returnTemplate(Template template) {
        Intent intent = new Intent();
        intent.putExtra("templateId", template.getTemplateId());
        intent.putExtra("templateType", template.getTemplateType());
        intent.putExtra("templateName", template.getTemplateName());
        intent.putExtra("needCommitTempVisitAfterChoose", needCommitAfterChoose);
        setResult(Activity.RESULT_OK, intent);
        finish();
        return;
    }

    /**
     * Appends the next page with the same search text and type.
     */
    @Override
    public void onLoadMore() {
        presenter.loadTemplates(searchText, true, templateType);
    }

    @Override
    public void onLoadMoreStart() {
    }

    @Override
    public void onLoadMoreCancel() {

    }

    @Override
    public void onRefresh(PtrFrameLayout frame) {
        // Pull-to-refresh reloads from the first page, replacing the list.
        presenter.loadTemplates(searchText, false, templateType);
    }

    @Override
    public void onTemplatesLoaded(List<Template> templates, boolean isAppend) {
        refreshLayout.refreshComplete();
        templateAdapter.updateData(templates, isAppend);
        // a full page means more items may follow
        listView.setHasMore(templates.size() == 20);
        // The empty view follows the adapter's whole list, not just this page, so an empty
        // appended page keeps earlier items visible.
        updateEmptyView(templateAdapter.templates);

    }

    /**
     * Posted to the UI thread, so it works when called from another thread; it ends the spinner
     * and shows the message as a toast.
     */
    @Override
    public void showError(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.refreshComplete();
                ToastUtils.showToast(SelectTemplateActivity.this, message);
            }
        });

    }

    public void openTemplate(Template template) {
        String templateId = template.getTemplateId();
        // Outside the customer flow, a row named with the tianjiamoban1 string and a null id acts
        // as an add entry and opens the add page; other rows open the template URL with the
        // version TemplateManager holds.
        if (!fromCustomer) {
            if (com.talnodex.StringResources.getString(R.string.tianjiamoban1).equals(template.getTemplateName()) && templateId == null) {
                PluginManager.openUrl(this, com.talnodex.config.UrlConfig.getAddTemplateUrl(templateType));
            } else {
                PluginManager.openUrl(this, com.talnodex.config.UrlConfig.getTemplateUrl(templateType, templateId, TemplateManager.getInstance().getTemplateVersion(templateType, templateId), true));
            }
        } else {
            String url = com.talnodex.config.UrlConfig.getTemplateUrl(templateType, templateId, TemplateManager.getInstance().getTemplateVersion(templateType, templateId), true);
            // The customer code and name are URI-encoded; String.valueOf turns a null name into
            // the text "null" rather than failing.
            if (customerDetail != null) {
                url = new StringBuilder(url).append("&customerCode=").append(Uri.encode(String.valueOf(customerDetail.getCode())))
                        .append("&customerName=").append(Uri.encode(String.valueOf(customerDetail.getName()))).toString();
            }
            PluginManager.openUrl(this, url);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    /**
     * A TemplateParams event from the opened page closes this screen through the same path as the
     * left text.
     */
    public void onEventMainThread(TemplateParams params) {
        Log.i("SelectTemplateActivity", "receive - onH5OperateSuccessEvent");
        finishWithCallback();
    }

    private void finishWithCallback() {
        // Only widget launches reroute: examine goes back to ApproveActivity and log to
        // DailyActivity, and any other type just finishes.
        if (TextUtils.equals("param_flag_widget", fromFlag)) {
            Class clazz = null;
            if ("examine".equals(templateType)) {
                clazz = ApproveActivity.class;
            } else if ("log".equals(templateType)) {
                clazz = DailyActivity.class;
            }
            if (clazz == null) {
                finish();
                return;
            } else {
                // If that screen is on the stack, CLEAR_TOP brings it to the front and drops the
                // screens above it.
                if (ActivityStackManager.getInstance().contains(clazz)) {
                    Intent intent = new Intent();
                    intent.setClass(SelectTemplateActivity.this, clazz);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else if (ActivityStackManager.getInstance().contains(MainFragmentActivity.class)) {
                    Intent intentApprove = new Intent(SelectTemplateActivity.this, clazz);
                    intentApprove.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intentApprove);
                } else {
                    Intent[] intents = new Intent[2];
                    Intent intentMain = new Intent(SelectTemplateActivity.this, MainFragmentActivity.class);
                    intentMain.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intents[0] = intentMain;
                    Intent intentApprove = new Intent(SelectTemplateActivity.this, clazz);
                    intentApprove.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intents[1] = intentApprove;
                    startActivities(intents);
                }
            }
        }
        // Every path ends by finishing this screen; the clazz == null branch returns early after
        // its own finish.
        finish();

    }

}
