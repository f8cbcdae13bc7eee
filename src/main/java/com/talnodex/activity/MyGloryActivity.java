/*
 * Shows the user's reward level, rank title, points, remaining daily tasks and monthly ranking,
 * and opens a detail screen from each section. After the layout is bound, a pooled thread loads
 * the locally kept reward summary, counts today's integral records as completed tasks, saves the
 * summary and posts message 1000 so the UI thread draws it. The same thread then requests the
 * server's figures. A reply returns through uiHelper as 0x66001; handleGloryResponse overwrites
 * fields of the shared rewardSummary and saves it, and the view is redrawn. A failure posts
 * 0x66003, which shows a network error toast.
 */
package com.talnodex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.config.AppConfig;
import com.talnodex.data.UserInfo;
import com.talnodex.data.settings.RewardPreferences;
import com.talnodex.data.settings.UserNotifySettingsManager;
import com.talnodex.entity.IntegralRecord;
import com.talnodex.entity.IntegralRecord.TodayIntegralRewardDao;
import com.talnodex.entity.RewardSummary;
import com.talnodex.entity.RewardSummary.RewardSummaryStore;
import com.talnodex.level.LevelCalculator;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.lib.http.handler.TextResponseHandler;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.tinker.update.PatchChecker;
import com.talnodex.usercenter.activity.TodayTaskRewardActivity;
import com.talnodex.userdefined.reward.LevelManager;
import com.talnodex.userdefined.myachievement.AchievementActivity;
import com.talnodex.util.NetworkUtil;
import com.loopj.android.http.RequestParams;

import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyGloryActivity extends BaseActivity {

    @BindView(R.id.top_left_text)
    TextView topLeftText;
    @BindView(R.id.top_right_text)
    TextView topRightText;
    @BindView(R.id.top_activity_name)
    TextView topActivityName;
    @BindView(R.id.more_iv)
    ImageView moreIv;
    @BindView(R.id.level)
    TextView level;
    @BindView(R.id.military)
    TextView military;
    @BindView(R.id.points)
    TextView points;
    @BindView(R.id.point_detail)
    TextView pointDetail;
    @BindView(R.id.rank_detail)
    TextView rankDetail;
    /**
     * Shared between the worker thread that assigns it and the UI-thread handlers that read and
     * update it. It is null until that thread assigns it, which is why refreshGloryView checks for
     * null.
     */
    private RewardSummary rewardSummary;
    /**
     * Receives the displayed level on every refresh; it is obtained in initData.
     */
    private RewardPreferences rewardPreferences;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_my_glory);
        ButterKnife.bind(this);
        topActivityName.setText(StringResources.getString(R.string.woderongyu));
        moreIv.setVisibility(View.GONE);
        topRightText.setVisibility(View.GONE);
        // Loading starts right after ButterKnife binds the views, so the views it later fills
        // already exist.
        loadRewardSummary();
    }

    @OnClick({R.id.level_layout, R.id.military_layout, R.id.points_title_layout, R.id.point_layout, R.id.rank_layout
            , R.id.top_left_text})
    public void onClick(View view) {
        // Each section opens its own detail screen, and the back text finishes this activity.
        switch (view.getId()) {
            case R.id.top_left_text:
                finish();
                break;
            case R.id.level_layout:
                startActivity(new Intent(this, MyLevelActivity.class));
                break;
            case R.id.military_layout:
                startActivity(new Intent(this, MyRankActivity.class));
                break;
            case R.id.points_title_layout:
                startActivity(new Intent(this, MyIntegralActivity.class));
                break;
            case R.id.point_layout:
                startActivity(new Intent(this, TodayTaskRewardActivity.class));
                break;
            case R.id.rank_layout:
                startActivity(new Intent(this, AchievementActivity.class));
                break;
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        rewardPreferences = UserNotifySettingsManager.getRewardPreferences();
    }

    private void refreshGloryView() {
        if (rewardSummary != null) {
            // Adds one to the remaining-task count when PatchChecker reports a patch, and zero
            // otherwise.
            int continuousUse = PatchChecker.hasPatch() ? 1 : 0;
            // Remaining tasks are five minus the completed count plus the patch term. For example,
            // 3 completed with a patch gives 5 - 3 + 1 = 3. The formatted string is passed through
            // Html.fromHtml, so markup in the resource is rendered.
            pointDetail.setText(Html.fromHtml(String.format(StringResources.getString(R.string.haiyoujigerenwuweiwancheng),
                    5 - rewardSummary.getCompletedTaskSum() + continuousUse)));
            int integralLevel = rewardSummary.getLevel();
            level.setText(StringResources.getString(R.string.dengji) + integralLevel);
            points.setText(StringResources.getString(R.string.jifen) + rewardSummary.getIntegralCount());
            // The rank title is looked up from the level number through LevelCalculator; it is not
            // read from the server reply.
            String name = LevelCalculator.getLevelInfo(integralLevel).getName();
            military.setText(name);
            String remark = rewardSummary.getRemark();
            // remark holds the server's rankNum as text after a successful fetch; otherwise it
            // shows whatever the stored summary held.
            rankDetail.setText(Html.fromHtml(String.format(StringResources.getString(R.string.benyuedijiming),
                    remark)));
            // Keeps the preference copy of the level equal to the one on screen.
            rewardPreferences.setLevel(integralLevel);
        }
    }

    private void loadRewardSummary() {
        // Database reads and saving run off the UI thread; views are touched only when the posted
        // message is handled.
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                rewardSummary = LevelManager.getRewardSummary(MyGloryActivity.this);
                TodayIntegralRewardDao todayIntegralRewardDao = new TodayIntegralRewardDao(MyGloryActivity.this);
                // Today's records are selected by the current date formatted as yyyy-MM-dd. A null
                // list counts as zero completed tasks.
                List<IntegralRecord> integralRecordList = todayIntegralRewardDao.getAllTodayIntegralRewards(NetworkUtil.formatDate(new Date().getTime(), "yyyy-MM-dd"));
                rewardSummary.setCompletedTaskSum(integralRecordList != null ? integralRecordList.size() : 0);
                RewardSummaryStore rewardSummaryStore = new RewardSummaryStore(MyGloryActivity.this);
                // Saved before the network call, so the store keeps the fresh task count even if
                // the request fails.
                rewardSummaryStore.saveRewardSummary(rewardSummary);
                // Posted only after rewardSummary has been assigned, so the refresh on the UI
                // thread can see it. The server request is started next from the same worker
                // thread; its callbacks only post messages, so parsing and drawing happen in
                // handleUiMessage.
                uiHelper.obtainMessage(1000).sendToTarget();
                // 从服务器获取积分等级
                fetchGloryFromServer();
            }
        });
    }

    private void fetchGloryFromServer() {
        RequestParams params = new RequestParams();
        // The request identifies the user by enterprise code and uid.
        params.put("entCode", UserInfo.getUserInfo().getEntCode());
        params.put("uid", UserInfo.getUserInfo().getUid());
        SOSApplication.getInstance().getHttpClient().get(SOSApplication.getAppContext(), AppConfig.getGloryUrl(), params, new TextResponseHandler() {

            @Override
            public void onTextSuccess(int statusCode, Header[] headers, String content) {
                Logger.debug("MyGloryActivity", StringResources.getString(R.string.wangluoqingqiufanhuizhi_) + content);
                Message message = uiHelper.obtainMessage();
                // The raw reply text travels as message.obj and is parsed later in
                // handleUiMessage.
                message.obj = content;
                message.what = 0x66001;
                uiHelper.sendMessage(message);
            }

            @Override
            public void onTextFailure(int statusCode, Header[] headers, String error_msg, Throwable e) {
                Logger.debug("MyGloryActivity", StringResources.getString(R.string.wangluoqingqiufanhuizhi_) + statusCode);
                Message message = uiHelper.obtainMessage();
                // The error text is attached, but handleUiMessage uses only the message code to
                // choose a toast.
                message.obj = error_msg;
                message.what = 0x66003;
                uiHelper.sendMessage(message);
            }
        });
    }

    /**
     * Only a reply whose result reads as 0 and that carries data updates the summary. Each key in
     * data is optional, and an absent key leaves its field unchanged.
     */
    private void handleGloryResponse(String resultFromServer) {
        Logger.debug("MyGloryActivity", resultFromServer);
        try {
            JSONObject resultObj = new JSONObject(resultFromServer);
            // Stays empty when the result key is absent, so the 0 check below fails and nothing is
            // updated.
            String result = "";
            if (resultObj.has("result")) {
                result = resultObj.get("result").toString();
            }
            if ("0".equals(result) && resultObj.has("data")) {
                JSONObject data = new JSONObject(resultObj.get("data").toString());
                int integral = 0;
                if (data.has("integral")) {
                    integral = data.getInt("integral");
                    // integral is applied before integralLevel so that the next-level gap below
                    // uses the new count.
                    rewardSummary.setIntegralCount(integral);
                }
                if (data.has("integralLevel")) {
                    rewardSummary.setLevel(data.getInt("integralLevel"));
                    // Points still needed are the next level's threshold minus current points,
                    // floored at 0. For example, a threshold of 500 with 620 points gives -120,
                    // which is stored as 0.
                    int need = LevelCalculator.getLevelIntegral(rewardSummary.getLevel() + 1)
                            - rewardSummary.getIntegralCount();
                    rewardSummary.setNextLevelNeedIntegralCount(need < 0 ? 0 : need);
                }
                if (data.has("conDay")) {
                    rewardSummary.setContinuousUse(data.getInt("conDay"));
                }
                if (data.has("useDay")) {
                    rewardSummary.setAccumulativeUse(data.getInt("useDay"));
                }
                if(data.has("overTaskNum")){
                    rewardSummary.setCompletedTaskSum(data.getInt("overTaskNum"));
                }
                if (data.has("rankNum")) {
                    // rankNum is kept as text in the remark and shown by refreshGloryView in the
                    // monthly ranking line.
                    rewardSummary.setRemark(data.getInt("rankNum") + "");
                }
            }
        } catch (JSONException e) {
            Logger.error("MyGloryActivity", e.getMessage(), e);
        }
        // Saved even when result was not 0 or parsing threw, so the store always ends up holding
        // the current in-memory summary.
        RewardSummaryStore rewardSummaryStore = new RewardSummaryStore(MyGloryActivity.this);
        rewardSummaryStore.saveRewardSummary(rewardSummary);
    }

    @Override
    public void handleUiMessage(Message message) {
        super.handleUiMessage(message);
        switch (message.what) {
            case 0x66001:
                String resultOfGlory = (String) message.obj;
                // Parses first and then redraws, so the view shows the server's figures.
                handleGloryResponse(resultOfGlory);
                refreshGloryView();
                break;
            case 1000:
                refreshGloryView();
                break;
            case 0x66002:
                showMessage(getResources().getString(R.string.log_in_time_out));
                break;
            case 0x66003:
                showMessage(getResources().getString(R.string.log_in_net_error));
                break;
            case 0x66004:
                showMessage(getResources().getString(R.string.log_in_no_net));
                break;
            default:
                break;
        }
    }
    
    private void showMessage(String msg) {
        ToastUtils.show(this, msg);
    }
}
