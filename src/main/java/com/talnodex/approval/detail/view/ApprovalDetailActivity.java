/*
 * Shows an approval's detail as a built-in H5 page and connects that page to native actions.
 * Static starters pass the approval id, list index and optional extra path segment. initData reads
 * them, and onCreate builds the detail URL and hosts the H5 fragment. The H5 host's loading
 * callbacks set pageLoaded and pageStarted, and these flags gate the JavaScript calls used by
 * print and back navigation. The more menu offers copy, print, share and cancel, and
 * selectCandidate with onActivityResult runs the organization picker before opening the approval
 * operation page.
 */
package com.talnodex.approval.detail.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.talnodex.api.activity.ActivityStarter;
import com.talnodex.api.approval.ApprovalPageSkipService;
import com.talnodex.api.authority.AuthorityService;
import com.talnodex.api.h5.H5BasePlugin;
import com.talnodex.api.h5.H5DataCallback;
import com.talnodex.api.h5.H5MessageCallback;
import com.talnodex.api.h5.buildin.BuildInH5Service;
import com.talnodex.api.h5.buildin.loading.H5PageHost;
import com.talnodex.api.h5.buildin.loading.LoadingHelper;
import com.talnodex.api.h5.buildin.loading.LoadingView;
import com.talnodex.api.organization.OrganizationService;
import com.talnodex.approval.ApprovalServiceLocator;
import com.talnodex.approval.h5.ApproveH5Navigator;
import com.talnodex.approval.h5.config.ApproveIdParam;
import com.talnodex.approval.h5.config.ApproveProcessParam;
import com.talnodex.base.activity.BaseActivity;
import com.talnodex.base.entity.approval.ApprovalOpereationIntentParams;
import com.talnodex.lib.common.utils.CommonUtil;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.module.approval.R;
import com.talnodex.plugin.notice.OrgNode;
import com.talnodex.serverstate.ServerStateManager;
import com.talnodex.serverstate.widget.ServerUpdatingView;
import com.talnodex.widget.dialog.OperationDialog;

import java.util.ArrayList;

/**
 * 审批详情
 */
public class ApprovalDetailActivity extends BaseActivity implements View.OnClickListener,
    LoadingView, H5MessageCallback {
    private TextView titleView;
    private ImageView moreButton;
    private ServerUpdatingView serverUpdatingView;

    /**
     * Host of the loaded H5 page; null until loadH5Page runs, which is why it is checked before
     * callJs and close.
     */
    private H5PageHost h5Page;
    /**
     * Plugin told about a cancelled candidate pick.
     */
    private H5BasePlugin resultCallback;
    private Fragment targetFragment;
    /**
     * Request code for the approval page opened after the picker, stored by selectCandidate; it is
     * separate from the picker's own 12544.
     */
    private int requestCode;
    private ApprovalOpereationIntentParams intentParams;
    /**
     * Optional segment appended to the detail URL; null when the starter passed none or an empty
     * value.
     */
    private String extraData;


    private String approvalId;// 审批ID

    private boolean pageStarted;// 页面是否已经开始跳转
    private boolean pageLoaded;// 页面是否加载完成

    //列表索引，用于处理列表状态变化
    private int index;

    private LoadingHelper h5Helper;
    private Activity activity;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as an application
     * context; no result comes back.
     */
    public static void start(Context context,int index ,String approvalId) {
        Intent i = new Intent();
        i.setClass(context, ApprovalDetailActivity.class);
        i.putExtra("approvalId", approvalId);
        i.putExtra("index",index);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    public static void startForResult(Activity context, int rCode, int index,String approvalId) {
        Intent i = new Intent();
        i.setClass(context, ApprovalDetailActivity.class);
        i.putExtra("approvalId", approvalId);
        i.putExtra("index", index);
        context.startActivityForResult(i, rCode);
    }

    /**
     * ext is added only when non-empty, so otherwise initData reads null and the URL gets no extra
     * segment. The result goes to the fragment's onActivityResult.
     */
    public static void startFromFragment(Fragment fragment, int rCode, int index,String approvalId,String ext) {
        Intent i = new Intent();
        i.setClass(fragment.getContext(), ApprovalDetailActivity.class);
        i.putExtra("approvalId", approvalId);
        i.putExtra("index", index);
        if (!TextUtils.isEmpty(ext)) {
            i.putExtra("ext", ext);
        }
        fragment.startActivityForResult(i, rCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // approvalId and extraData are assigned only in initData, so this URL is correct only when
        // initData runs inside super.onCreate. With id 42 and ext abc, the URL ends in
        // detail/42/abc.
        String url = ApproveH5Navigator.getSeniorExamineBaseUrl() + "detail/" + approvalId;
        if (!TextUtils.isEmpty(extraData)) {
            url = url + "/" + extraData;
        }
        loadH5Page(url);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        activity = this;
        Intent intent = getIntent();
        approvalId = intent.getStringExtra("approvalId");
        // -1 means the page was not opened from a list, and onBackPressed then finishes without
        // returning a result.
        index = intent.getIntExtra("index", -1);

        extraData = intent.getStringExtra("ext");

        h5Helper = new LoadingHelper(this);
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_approval_detail);
        TextView left = (TextView) findViewById(R.id.top_left_text);
        left.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.top_activity_name);
        moreButton = (ImageView) findViewById(R.id.top_right_text);
        moreButton.setImageResource(R.drawable.common_more_drawable);
        moreButton.setOnClickListener(this);
        // The more button stays hidden and unclickable here. onHide makes it clickable once the
        // page has loaded, and showMoreButton makes it visible.
        moreButton.setClickable(false);
        moreButton.setVisibility(View.GONE);

        serverUpdatingView = (ServerUpdatingView) findViewById(R.id.no_service_view);
        serverUpdatingView.setRefreshEnable(false);
    }

    public void showMoreButton() {
        moreButton.setVisibility(View.VISIBLE);
    }

    private void loadH5Page(String url) {
        // createH5Fragment places the page in webViewContainer and registers this activity as the
        // message callback; the returned host is used for every later callJs.
        h5Page = ARouter.getInstance().navigation(BuildInH5Service.class)
            .createH5Fragment(getSupportFragmentManager(), R.id.webViewContainer,
                              url, this);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.top_left_text) {
            onBackPressed();
        } else if (id == R.id.top_right_text) {
            showMoreDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 12544:
                // 12544 is the request code that selectCandidate uses for the organization picker.
                if (RESULT_OK == resultCode && data != null) {
                    @SuppressWarnings("unchecked")
                    ArrayList<OrgNode> nodes = (ArrayList<OrgNode>) data.getSerializableExtra("ORG_TREE_SIFT_PARAMS_RESULT");
                    // The first picked node becomes the candidate, so an OK result is expected to
                    // hold at least one node. The approval page then opens for the fragment and
                    // request code saved by selectCandidate.
                    ApprovalPageSkipService service = ARouter.getInstance().navigation(ApprovalPageSkipService.class);
                    //增加审批目标节点 ID&NAME
                    intentParams.setCandidateId(nodes.get(0).getCode());
                    intentParams.setCandidateName(nodes.get(0).getName());
                    service.openApprovalPage(targetFragment, this.requestCode,intentParams);
                } else {
                    // A cancelled or empty pick reports the fixed cancel text to the H5 plugin, if
                    // one was stored.
                    if (resultCallback != null) {
                        resultCallback.onResult("取消");
                    }
                }
                break;
            default:
                break;
        }
    }

    private void showMoreDialog() {
        final OperationDialog popWindow = new OperationDialog(this,
                R.layout.activity_approval_detail_more_dialog, true);
        TextView copyFormTv = (TextView) popWindow.findViewById(R.id.tv_copy);
        TextView printTv = (TextView) popWindow.findViewById(R.id.tv_print);
        TextView shareTv = (TextView) popWindow.findViewById(R.id.tv_share);

        shareTv.setOnClickListener(v -> {
            popWindow.dismiss();
            if (h5Page != null) {
                h5Page.close();
            }
        });
        printTv.setOnClickListener(v -> {
            popWindow.dismiss();
            if (h5Page != null) {
                // The process id is requested only while the page has loaded and has not moved on;
                // otherwise the print entry does nothing. A returned id is appended to the print
                // base URL and opened as a web page.
                if (pageLoaded && !pageStarted) {
                    h5Page.callJs("biz.util.getProcessId", null, new H5DataCallback() {
                        @Override
                        public void onResult(JsonElement jsonData) {
                            Gson gson = new Gson();
                            ApproveIdParam data = gson.fromJson(jsonData, ApproveIdParam.class);
                            if (null != data && !TextUtils.isEmpty(data.id)) {
                                ActivityStarter starter = ARouter.getInstance()
                                                                 .navigation(ActivityStarter.class);
                                String printUrl = ApproveH5Navigator.getPrintBaseUrl() + data.id;
                                starter.openWebPage(ApprovalDetailActivity.this, printUrl);
                            }
                        }

                        @Override
                        public void onResult(String msg) {

                        }
                    });

                }
            }
        });
        copyFormTv.setOnClickListener(v -> {
            popWindow.dismiss();
            if (h5Page != null) {
                // The page's reply supplies the template and process ids for a new form, and a
                // plain-text reply is shown as a toast.
                h5Page.callJs("biz.util.copyInitiat", null, new H5DataCallback() {
                    @Override
                    public void onResult(JsonElement jsonData) {
                        Gson gson = new Gson();
                        ApproveProcessParam data = gson.fromJson(jsonData, ApproveProcessParam.class);
                        ApproveH5Navigator.openForm(ApprovalDetailActivity.this, data.templateID, data.processID);
                    }

                    @Override
                    public void onResult(String msg) {
                        ToastUtils.show(ApprovalServiceLocator.getApplicationContext(), msg);
                    }

                });
            }
        });


        // 取消
        popWindow.findViewById(R.id.tv_cancel).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        popWindow.dismiss();
                    }
                });

        // Share stays hidden unless the user holds the M_CHAT_CONTACT authority.
        if(!ARouter.getInstance().navigation(AuthorityService.class).hasAuthority("M_CHAT_CONTACT")) {
            shareTv.setVisibility(View.GONE);
        }
        popWindow.show();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The print fragment's arguments are cleared before the state is saved, so they are not
        // stored with it.
        final Fragment printFragment = getSupportFragmentManager().findFragmentById(R.id.printContainer);
        if (printFragment != null) {
            final Bundle args = printFragment.getArguments();
            if (args != null) {
                args.clear();
            }
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // Only a detail opened from a list, with its page loaded and not yet moved on, asks the
        // page for its list data. The JSON reply is returned with RESULT_OK under key_resutl
        // together with key_index. A text reply, or any other state, finishes with no result.
        if (index != -1 && h5Page != null) {
            if (pageLoaded && !pageStarted) {
                h5Page.callJs("biz.util.returnList", null, new H5DataCallback() {
                    @Override
                    public void onResult(JsonElement jsonData) {
                        Intent intent = new Intent();
                        intent.putExtra("key_resutl",
                                        CommonUtil.getGson().toJson((jsonData)));
                        intent.putExtra("key_index",index);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onResult(String msg) {
                        finish();
                    }

                });
            }else {
                    finish();
            }
        }else {
            finish();
       }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void reset() {
        h5Helper.hideLoading();
    }

    /**
     * A newly bound page shows loading and resets both flags through onSubmitSuccess, which
     * disables the more button until onHide.
     */
    @Override
    public void onBind() {
        h5Helper.showLoading();

        onSubmitSuccess();
    }

    @Override
    public View getLoadingView() {
        return null;
    }

    @Override
    public boolean isLoading() {
        // Reports loading for as long as the activity is not finishing.
        return !isFinishing();
    }

    /**
     * Marks the page as moved on, which blocks print and the returnList call in back navigation.
     */
    @Override
    public void onUnbind() {
        pageStarted = true;
        updateServerUpdatingView();
    }

    /**
     * Marks the page as loaded; the more button becomes clickable only if the page has not already
     * moved on.
     */
    @Override
    public void onHide() {
        pageLoaded = true;
        if (!pageStarted) {
            moreButton.setClickable(true);
        }
        updateServerUpdatingView();
    }

    /**
     * A new page is bound: it has neither loaded nor started moving on yet.
     */
    public void onSubmitSuccess() {
        pageStarted = false;
        pageLoaded = false;
        moreButton.setClickable(false);
    }

    /**
     * The "server updating" view shows while the approval detail service is degraded.
     */
    private void updateServerUpdatingView() {
        serverUpdatingView.setVisibility(ServerStateManager.getInstance().isDegraded("M_APPROVAL_DETAIL") ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onShow() {

    }

    /**
     * Messages from the H5 page set the title text.
     */
    @Override
    public void onMessage(String msg) {
        titleView.setText(msg);
    }


    /**
     * 选择目标
     *
     * @param callback       结果回调
     * @param targetFragment fragment
     * @param requestCode    请求码
     * @param intentParams   参数
     */
    public void selectCandidate(final H5BasePlugin callback, Fragment targetFragment, int requestCode,
                                ApprovalOpereationIntentParams intentParams) {
        // These fields are kept for onActivityResult, which uses them once the picker returns
        // under 12544.
        this.resultCallback = callback;
        this.targetFragment = targetFragment;
        this.requestCode = requestCode;
        this.intentParams = intentParams;
        ARouter.getInstance().navigation(OrganizationService.class)
               .startOrganizationPicker(this, 12544, "选择人员", false,
                                        false);
    }
}
