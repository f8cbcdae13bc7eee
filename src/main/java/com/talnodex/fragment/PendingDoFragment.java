/*
 * Lists join applications in one of two modes: pending rows with agree and reject buttons and
 * pull-to-refresh, or handled rows showing their outcome, chosen by pullRefreshEnabled. Agree asks
 * the presenter for employee statistics and continues in onEmployeeLimitLoaded, while reject opens
 * a reason dialog and continues in onRejectReasonInput; both end in submitExamine. The network
 * result is posted as message 2 to the inherited messageHandler, and handleMessage removes the row
 * and reports it through PendingActionListener. operatingPosition, rejectingPosition and
 * requesting are shared across these steps and reset after each result, and addItem shifts the
 * positions so they keep pointing at the same entity.
 */
package com.talnodex.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.talnodex.StringResources;
import com.talnodex.activity.ServerExpireActivity;
import com.talnodex.activity.ServiceManagerActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.config.AppConfig;
import com.talnodex.data.UserInfo;
import com.talnodex.enterprisemanager.entity.EmployeeLimitResult;
import com.talnodex.enterprisemanager.presenter.EnterpriseManagerPresenter;
import com.talnodex.enterprisemanager.view.EmployeeLimitListener;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.user.data.entity.JoinApplyEntity;
import com.talnodex.util.ToastHelper;
import com.talnodex.widget.InfoDialogFragment;
import com.talnodex.widget.InputCancelDialogFragment;
import com.talnodex.widget.InputDialogFragment;
import com.talnodex.widget.ptrListview.PtrClassicDefaultFrameLayout;
import com.talnodex.widget.ptrListview.PtrFrameLayout;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class PendingDoFragment extends BasePageFragment
        implements View.OnClickListener, EmployeeLimitListener, InputDialogFragment.InputCallback,
        PtrFrameLayout.PtrHandler {

    /**
     * Callbacks to the host: onRefreshRequested comes from a pull gesture, onItemProcessed from a
     * result that removed a row.
     */
    public interface PendingActionListener {

        void onRefreshRequested();

        /**
         * hasRemaining is computed after the row has been removed, as items.size() > 0.
         */
        void onItemProcessed(JoinApplyEntity entity, boolean hasRemaining);
    }

    /**
     * Caches a row's views in the row's tag; both buttons send clicks to the fragment's onClick,
     * which reads the position the bind methods stored in the button tag.
     */
    private class PendingItemViewHolder {

        public PendingItemViewHolder(View contentView) {
            avatar = (ImageView)contentView.findViewById(R.id.avatar);

            nameText = (TextView)contentView.findViewById(R.id.tv_name);
            phoneText = (TextView)contentView.findViewById(R.id.tv_phone);

            agreeButton = (Button)contentView.findViewById(R.id.btn_agree);
            agreeButton.setOnClickListener(PendingDoFragment.this);

            rejectButton = (Button)contentView.findViewById(R.id.btn_reject);
            rejectButton.setOnClickListener(PendingDoFragment.this);

            progressBar = (ProgressBar)contentView.findViewById(R.id.progress_bar);

            resultText = (TextView)contentView.findViewById(R.id.result_info);

            // This id comes from the com.talnodex.api R class, not the module's own R.
            bottomLine = contentView.findViewById(com.talnodex.api.R.id.bottom_line);

            bottomInfo = (TextView)contentView.findViewById(R.id.bottom_info);
        }

        public ImageView avatar;

        public TextView nameText;

        public TextView phoneText;

        public Button agreeButton;

        public Button rejectButton;

        public ProgressBar progressBar;

        public TextView resultText;

        public View bottomLine;

        public TextView bottomInfo;
    }

    /**
     * Reads the outer items field on every call, so a list swapped in by showItems is seen after
     * notifyDataSetChanged.
     */
    private class PendingItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PendingItemViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.pending_item, parent, false);
                viewHolder = new PendingItemViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (PendingItemViewHolder)convertView.getTag();
            }
            // The mode flag is checked on every bind, so changing it takes effect on the next
            // notifyDataSetChanged.
            if (pullRefreshEnabled) {
                bindPendingItem(position, viewHolder);
            } else {
                bindHandledItem(position, viewHolder);
            }
            return convertView;
        }
    }

    /**
     * Replaced by reference in showItems and changed in place by addItem and handleMessage.
     */
    private List<JoinApplyEntity> items = new ArrayList<JoinApplyEntity>();

    /**
     * In handleMessage a successful examine removes the row only when this is non-null.
     */
    public PendingActionListener listener;

    private Context context;

    private ListView listView;

    private LinearLayout emptyView;

    private PendingItemAdapter adapter;

    private PtrClassicDefaultFrameLayout refreshLayout;

    /**
     * Also selects the row mode: true binds pending rows, false binds handled rows and keeps the
     * list visible when empty.
     */
    private boolean pullRefreshEnabled = true;

    /**
     * Index of the row the current request is for; its row shows the progress bar and
     * handleMessage removes it. -1 means none.
     */
    private int operatingPosition = -1;

    /**
     * Index chosen for rejection; if it is still set when a success arrives, the removed entity is
     * marked "-2" instead of "0".
     */
    private int rejectingPosition = -1;

    private InputCancelDialogFragment cancelDialog;

    private EnterpriseManagerPresenter presenter;

    private Dialog dialog;

    /**
     * Set when a submit starts and cleared in both network callbacks; while true, onClick only
     * shows a wait toast.
     */
    private boolean requesting = false;

    private RequestHandle requestHandle;

    /**
     * Safe to call before the view exists; onActivityCreated applies the stored value to
     * refreshLayout later.
     */
    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        this.pullRefreshEnabled = pullRefreshEnabled;
        if (refreshLayout != null) {
            refreshLayout.setPullRefreshEnable(pullRefreshEnabled);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.pending_layout, container, false);
        listView = (ListView)contentView.findViewById(R.id.list_view);
        emptyView = (LinearLayout)contentView.findViewById(R.id.ll_no_data);
        refreshLayout = (PtrClassicDefaultFrameLayout) contentView.findViewById(R.id.ptr_im_sec);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();

        refreshLayout.setPullRefreshEnable(pullRefreshEnabled);
        refreshLayout.setRefreshTimeVisibility(View.GONE);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setTitleTexts(new String[] {
                StringResources.getString(R.string.xialashuaxin),
                StringResources.getString(R.string.songkaihuoqu),
                StringResources.getString(R.string.zhengzaihuoqu___), StringResources.getString(R.string.huoquwancheng) });
        // Posted to messageHandler so autoRefresh runs after onActivityCreated returns; the flag
        // is read again when the runnable runs, not when it is posted.
        messageHandler.post(new Runnable() {

            @Override
            public void run() {
                if (pullRefreshEnabled) {
                    refreshLayout.autoRefresh();
                }
            }
        });

        // showItems and addItem call the adapter, so they need this to have run first.
        adapter = new PendingItemAdapter();
        listView.setAdapter(adapter);
        presenter = new EnterpriseManagerPresenter(this);
    }

    /**
     * Resets every view state first because recycled rows carry the previous row's visibility;
     * only the row at operatingPosition swaps its buttons for the progress bar.
     */
    public void bindPendingItem(int position, PendingItemViewHolder viewHolder) {
        JoinApplyEntity entity = items.get(position);
        viewHolder.nameText.setText(entity.userName);
        viewHolder.phoneText.setText(entity.telPhone);
        viewHolder.agreeButton.setVisibility(View.VISIBLE);
        // The tag is the position that onClick casts back to Integer.
        viewHolder.agreeButton.setTag(position);
        viewHolder.rejectButton.setVisibility(View.VISIBLE);
        viewHolder.rejectButton.setTag(position);
        viewHolder.progressBar.setVisibility(View.GONE);
        viewHolder.resultText.setVisibility(View.GONE);
        if (position == operatingPosition) {
            viewHolder.agreeButton.setVisibility(View.GONE);
            viewHolder.rejectButton.setVisibility(View.GONE);
            viewHolder.progressBar.setVisibility(View.VISIBLE);
        }
        // A non-empty remark shows the divider and the remark text; otherwise both are hidden.
        if (entity.userRemark != null && entity.userRemark.length() > 0) {
            viewHolder.bottomLine.setVisibility(View.VISIBLE);
            viewHolder.bottomInfo.setVisibility(View.VISIBLE);
            viewHolder.bottomInfo.setText(StringResources.getString(R.string.fuyan__)
                    + entity.userRemark);
        } else {
            viewHolder.bottomLine.setVisibility(View.GONE);
            viewHolder.bottomInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Handled rows show only the outcome text, prefixed with the admin name when one is present.
     */
    public void bindHandledItem(int position, PendingItemViewHolder viewHolder) {
        JoinApplyEntity entity = items.get(position);
        viewHolder.nameText.setText(entity.userName);
        viewHolder.phoneText.setText(entity.telPhone);
        viewHolder.agreeButton.setVisibility(View.GONE);
        viewHolder.rejectButton.setVisibility(View.GONE);
        viewHolder.progressBar.setVisibility(View.GONE);
        viewHolder.resultText.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(entity.operationAdminName)) {
            viewHolder.resultText.setText(entity.getResultInfo());
        } else {
            viewHolder.resultText.setText(entity.operationAdminName + entity.getResultInfo());
        }
        if (entity.userRemark != null && entity.userRemark.length() > 0) {
            viewHolder.bottomLine.setVisibility(View.VISIBLE);
            viewHolder.bottomInfo.setVisibility(View.VISIBLE);
            viewHolder.bottomInfo.setText(StringResources.getString(R.string.fuyan__)
                    + entity.userRemark);
        } else {
            viewHolder.bottomLine.setVisibility(View.GONE);
            viewHolder.bottomInfo.setVisibility(View.GONE);
        }
    }

    /**
     * The list is stored in both modes. In pending mode, an empty list also switches to the empty
     * view. In handled mode, an empty list is shown as an empty list. The list is kept by
     * reference, not copied.
     */
    public void showItems(List<JoinApplyEntity> items) {
        this.items = items;
        adapter.notifyDataSetChanged();
        if(pullRefreshEnabled && items.size() == 0){
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Agree first asks the presenter for employee statistics, and the submit happens later in
     * onEmployeeLimitLoaded. Reject clears operatingPosition so no row shows progress while the
     * reason dialog is open.
     */
    @Override
    public void onClick(View v) {
        // Blocks a second approval while one is in flight, so operatingPosition cannot be
        // overwritten before its result arrives.
        if (requesting) {
            ToastHelper.show(getActivity(), StringResources.getString(R.string.shenpijinxingzhong_qingshaohou));
        } else {
            switch (v.getId()) {
                case R.id.btn_agree:
                    operatingPosition = (Integer)v.getTag();
                    // The presenter was built with this fragment as its listener, so the
                    // statistics come back through onEmployeeLimitLoaded.
                    presenter.loadStatistics(activity);
                    break;
                case R.id.btn_reject:
                    operatingPosition = -1;
                    // Kept apart from operatingPosition until the reason is entered, so cancelling
                    // the dialog leaves no row in progress.
                    rejectingPosition = (Integer)v.getTag();
                    showRejectReasonDialog();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Creates the dialog once and reuses it, with this fragment as its input callback.
     */
    public void showRejectReasonDialog() {
        if (cancelDialog == null) {
            cancelDialog = InputCancelDialogFragment.newInstance("");
            cancelDialog.setCallback(this);
        }
        cancelDialog.show(getFragmentManager(), "shenqing");
    }

    @Override
    public void onRejectReasonInput(String inputText) {
        // Copies the rejected index into operatingPosition so that row shows progress and
        // handleMessage removes it; "-2" is the reject state sent to the server.
        operatingPosition = rejectingPosition;
        adapter.notifyDataSetChanged();
        submitExamine(items.get(rejectingPosition), inputText, "-2");
    }

    /**
     * Sets requesting, cancels any earlier request that is still live, then posts the enterprise
     * and user fields from UserInfo together with the applicant's phone and name. Success is
     * handed to the UI handler as message 2; failure resets both positions and shows a network
     * error on the handler.
     */
    private void submitExamine(final JoinApplyEntity applyEntity, String reason, String examineState) {
        requesting = true;
        if (requestHandle != null && !requestHandle.isCancelled()) {
            requestHandle.cancel(false);
        }
        RequestParams params = RequestParamBuilder.create()
                .put("entCode", (Object) UserInfo.getUserInfo().getEntCode())
                .put("entName", (Object) UserInfo.getUserInfo().getEntName())
                .put("telPhone", (Object) applyEntity.telPhone)
                .put("userName", (Object) applyEntity.userName)
                .put("examineState", (Object) examineState)
                .put("adminName", (Object) UserInfo.getUserInfo().getName())
                .put("examineReason", (Object) reason).build();
        requestHandle = SOSApplication.getInstance().getHttpClient()
                .post(context, AppConfig.getExamineApplyUrl(), params, new RemoteResultHandler<JsonElement>() {
            @Override
            protected void onSuccess(RemoteResult<JsonElement> content, String type) {
                handleResult(content, type);
            }

            protected void handleResult(RemoteResult<JsonElement> result, String rawJson) {
                requesting = false;
                // The what value 2 must match the check in handleMessage.
                messageHandler.obtainMessage(2, result).sendToTarget();
            }

            @Override
            protected void onFailure(int statusCode, boolean notify, String message) {
                requesting = false;
                operatingPosition = -1;
                rejectingPosition = -1;
                // The toast and adapter refresh are posted to messageHandler rather than run
                // directly in the network callback.
                messageHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(context, getString(R.string.net_error), Toast.LENGTH_LONG).show();
                        adapter.notifyDataSetChanged();
                    }
                });
            }

        });
    }

    @Override
    public void handleMessage(Message msg) {
        // Branches on the server result code. For example, "-2" (handled by another admin) removes
        // the row as agreed and notifies the listener, "-3" removes the row without notifying,
        // "-10" opens the expiry screen, and other codes only show a toast. Every path, including
        // a caught exception, falls through to the reset below.
        if (msg.what == 2) {
            try {
                RemoteResult result = (RemoteResult)msg.obj;
                if (result.isSuccess()) {
                    Toast.makeText(context, StringResources.getString(R.string.shenhechenggong), Toast.LENGTH_LONG).show();
                    if (listener != null) {
                        // Example: rejecting row 3 sets rejectingPosition and operatingPosition to
                        // 3, so row 3 is removed with state "-2"; agreeing leaves
                        // rejectingPosition at -1, so the state is "0".
                        JoinApplyEntity applyEntity = items.remove(operatingPosition);
                        if (rejectingPosition != -1) {
                            applyEntity.state = "-2";
                        } else {
                            applyEntity.state = "0";
                        }
                        listener.onItemProcessed(applyEntity, items.size() > 0);
                    }
                } else if (result.result.equals("-2")) {
                    InfoDialogFragment.newInstance(StringResources.getString(R.string.yibeiqitaguanliyuanchuli)).show(
                            getFragmentManager(), "has");
                    JoinApplyEntity applyEntity = items.remove(operatingPosition);
                    applyEntity.state = "0";
                    if (listener != null) {
                        listener.onItemProcessed(applyEntity, items.size() > 0);
                    }
                } else if (result.result.equals("-10")) {
                    // 用户超过套餐人数
                    ServerExpireActivity.start(activity, StringResources.getString(R.string.zengjiaqiyeyuangongshuliang),
                            getResources().getString(R.string.nopay_personnumlimit));
                } else if (result.result.equals("2")) {// 通讯中有人员存在
                    Toast.makeText(context, StringResources.getString(R.string.zaihongquantongzhongyijingcunzaici), Toast.LENGTH_SHORT).show();
                } else if (result.result.equals("3")) {// 业务中有手机号信息
                    Toast.makeText(context, StringResources.getString(R.string.zaihongquanyingxiaozhongcunzaicizhang), Toast.LENGTH_SHORT).show();
                } else if (result.result.equals("-3")) {
                    Toast.makeText(context, StringResources.getString(R.string.weishenqinghuozheyijingbeichexiao), Toast.LENGTH_SHORT).show();
                    items.remove(operatingPosition);
                } else if (result.result.equals("10")) { //为10 不能再增加人员
                    ToastUtils.show(context, R.string.qiyeyuangongyidashangxian);
                } else {
                    Toast.makeText(context, StringResources.getString(R.string.shenheshibai), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Exceptions such as a bad index or a null result code are only logged, so the
                // reset below still runs.
                Logger.error("apply_notice", Log.getStackTraceString(e));
            }
            // Clears both positions and redraws, so no row keeps its progress bar after any
            // result.
            operatingPosition = -1;
            rejectingPosition = -1;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * New applications go to the top of the list, which shifts the positions of all existing rows.
     * The list replaces the empty view.
     */
    public void addItem(JoinApplyEntity entity) {
        items.add(0, entity);
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        // Keeps in-flight indices on the same entity: an operatingPosition of 2 becomes 3 after
        // the insert at index 0.
        if (operatingPosition != -1) {
            operatingPosition++;
        }
        if (rejectingPosition != -1) {
            rejectingPosition++;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh(PtrFrameLayout frame) {
        // The host performs the refresh; stopLoadMore ends the animation afterwards.
        if (listener != null) {
            listener.onRefreshRequested();
        }
    }

    public void stopLoadMore() {
        // Only pending mode has an active pull-to-refresh to complete.
        if (refreshLayout != null && pullRefreshEnabled) {
            refreshLayout.refreshComplete();
        }
    }

    @Override
    public void onEmployeeLimitLoaded(EmployeeLimitResult limitResult) {
        long currentNum = limitResult.getCurrentNum();//当前在职人员
        long entMaxEmployeeNum = limitResult.getEntMaxEmployeeNum();//保存的最大限制人数
        // A maximum of -1 means no limit. Example: current 49 and maximum 50 submits the approval;
        // current 50 and maximum 50 shows the limit dialog with 50.
        if (entMaxEmployeeNum == -1 || currentNum < entMaxEmployeeNum) {//不限制人数
            // Cleared so handleMessage treats the result as an approval and marks the entity "0".
            rejectingPosition = -1;
            adapter.notifyDataSetChanged();
            // Uses operatingPosition set in onClick, which requesting keeps stable until the
            // result is handled.
            submitExamine(items.get(operatingPosition), "", "0");
        } else {//限制人数
            // Clears the row chosen in onClick; no request is sent when the limit is reached.
            operatingPosition = -1;
            showEmployeeLimitDialog(currentNum);
        }
    }

    public void showEmployeeLimitDialog(long employeeNum) {
            // The dialog and its texts are built only on the first call, so the employee count
            // formatted into the message is the one passed that first time.
            if (dialog == null) {
            dialog = new Dialog(activity, com.talnodex.api.R.style.DialogNoTitle);
            View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_custom, null);
                ((TextView) dialogView.findViewById(R.id.message_tv)).setText(StringResources.getString(R.string.qiyerenshujijiangdadaoshangxian));
                ((TextView) dialogView.findViewById(R.id.message_other_tv)).setText(String.format(StringResources.getString(R.string.tigaoqiyeshangxian), String.valueOf(employeeNum)));
                Button btnDissmiss = (Button) dialogView.findViewById(R.id.btn_cancel_dialog);
                btnDissmiss.setText(StringResources.getString(com.talnodex.api.R.string.zhidaole));
                Button btnGoManager = (Button) dialogView.findViewById(R.id.btn_confirm_dialog);
                btnGoManager.setText(StringResources.getString(R.string.lianxikefu));
            btnDissmiss.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    dialog.dismiss();
                    }
                });
            btnGoManager.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    dialog.dismiss();
                    // The contact button closes the dialog and opens ServiceManagerActivity.
                    Intent i = new Intent(activity, ServiceManagerActivity.class);
                    startActivity(i);
                    }
                });
            dialog.setContentView(dialogView);
            }
        dialog.show();
    }
}
