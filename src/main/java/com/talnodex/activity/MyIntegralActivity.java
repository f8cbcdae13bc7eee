/*
 * Shows the user's points total and a monthly points line chart, with links to the record list,
 * earning tasks and the points mall. The chart starts from seven zero-valued placeholder months
 * built by the instance initializer. onCreate draws those at once and then posts the monthly
 * points request. The raw JSON reply goes to the handler, which closes the loading dialog,
 * rebuilds monthlyItems from the data array and redraws the chart, or shows a toast on failure.
 * onDestroy cancels a pending request and clears queued messages.
 */
package com.talnodex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.JsonElement;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.config.AppConfig;
import com.talnodex.dao.VisitSummaryTable;
import com.talnodex.data.UserInfo;
import com.talnodex.entity.RewardSummary;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.report.firstpage.FirstPageReport;
import com.talnodex.report.view.ChartData;
import com.talnodex.report.view.ChartHorizontalScrollView;
import com.talnodex.report.view.ChartLegend;
import com.talnodex.userdefined.reward.LevelManager;
import com.talnodex.usercenter.activity.TodayTaskRewardActivity;
import com.talnodex.util.NetworkUtil;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyIntegralActivity extends UserTrackActivity implements View.OnClickListener {

    private RelativeLayout earnIntegralLayout;

    private RelativeLayout costIntegralLayout;

    private TextView goBackView;
    private TextView detailView;
    private TextView levelNumView;

    private ChartHorizontalScrollView chartView;
    /**
     * Handle of the in-flight monthly points request, kept so a new request or onDestroy can
     * cancel it.
     */
    private RequestHandle requestHandle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_integral);
        bindViews();
        // Must run after bindViews, because it writes to levelNumView.
        setupChart();
        // The chart already shows the placeholders, so the screen has content while this request
        // is pending.
        requestIntegralData();
    }

    private void bindViews() {
        earnIntegralLayout = (RelativeLayout) findViewById(R.id.my_integral_howto_earn_integral_layout);
        earnIntegralLayout.setOnClickListener(this);

        costIntegralLayout = (RelativeLayout) findViewById(R.id.my_integral_howto_cost_integral_layout);
        costIntegralLayout.setOnClickListener(this);

        goBackView = (TextView) findViewById(R.id.go_back);
        goBackView.setOnClickListener(this);
        detailView = (TextView) findViewById(R.id.my_integral_detail);
        detailView.setOnClickListener(this);
        levelNumView = (TextView) findViewById(R.id.my_levle_num);
    }

    private void setupChart() {
        // This first draw uses the placeholder months; a successful reply redraws the chart with
        // server values.
        chartView = (ChartHorizontalScrollView) findViewById(R.id.firstpage_line_chart);
        // 更新底部统计曲线图
        chartView.setChartData(buildChartData(), 0);
        RewardSummary rewardSummary = LevelManager.getRewardSummary(MyIntegralActivity.this);
        // The total comes from the locally kept reward summary, not from this screen's request.
        levelNumView.setText("" + rewardSummary.getIntegralCount());
    }

    private ChartData buildChartData() {
        // The report object supplies the chart title and an optional legend.
        FirstPageReport firstPageReport = new FirstPageReport();
        VisitSummaryTable newvst = new VisitSummaryTable();
        newvst.setAllDay("13");
        newvst.setVisitPoint("3");
        firstPageReport.setVisitSummary(newvst);
        ChartData chartData = new ChartData(true);
        chartData.setLineColor(SOSApplication.getAppContext().getResources()
                .getColor(R.color.report_customer_all));
        chartData.setTitle(firstPageReport.getTitle());// 标题
        ArrayList<String> dayLables = new ArrayList<String>();
        ArrayList<String> values = new ArrayList<String>();
        ChartLegend chartLegend = firstPageReport.getLegend();
        // A null legend leaves the chart without one.
        if (chartLegend != null)
            chartData.setLegend(chartLegend);

        ArrayList<Boolean> fillColor = new ArrayList<Boolean>();
        ArrayList<Integer> weightPoint = new ArrayList<Integer>();
        // Each month adds an x label, its value as text and a raw weight. fillColor gets one flag
        // per month to mark points on the line.
        int size = monthlyItems.size();
        for (int i = 0; i < size; i++) {
            MonthlyIntegral integral = monthlyItems.get(i);
            dayLables.add(integral.label);
            values.add("" + integral.integral);
            weightPoint.add(Integer.valueOf(integral.integral));
            // A highlighted month moves its flag onto the month before it; otherwise only the
            // second-to-last month is flagged. With seven unhighlighted months, every flag is
            // false except index 5. highlighted defaults to false, and neither constructor sets
            // it.
            if (integral.highlighted && i > 0) {
                fillColor.set(i - 1, true);
                fillColor.add(false);
            } else {
                if (i == (size - 2))
                    fillColor.add(true);
                else
                    fillColor.add(false);
            }
        }
        chartData.setXLabels(dayLables); // 日期
        chartData.setValues(values); // 数值
        chartData.setPointFlags(fillColor); // 折线拐点

        // 最大值
        if (weightPoint.size() > 0) {
            ArrayList<Integer> WeightPointTemp = new ArrayList<Integer>();
            // Only reached when the list is non-empty, because Collections.max throws on an empty
            // one. Weights scale each value to 0 to 1000 of the largest: 40 and 100 give 400 and
            // 1000. When every value is 0, 0 / 0.0 is NaN and the int cast yields 0, so every
            // weight is 0.
            Integer maxWeightPoint = Collections.max(weightPoint);
            for (Integer weightPointDouble : weightPoint) {
                WeightPointTemp.add((int) (weightPointDouble / (double) maxWeightPoint * 1000));
            }
            chartData.setWeights(WeightPointTemp);
        }

        return chartData;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.go_back:
                finish();
                break;
            case R.id.my_integral_detail:
                startActivity(new Intent(this, IntegralRecordActivity.class));
                break;
            case R.id.my_integral_howto_earn_integral_layout:
                startActivity(new Intent(this, TodayTaskRewardActivity.class));
                break;
            case R.id.my_integral_howto_cost_integral_layout:
                startActivity(new Intent(this, IntegralMallActivity.class));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is obtained per context and may still be showing if the request has not
        // answered, so it is dismissed here.
        LoadingDialog.getInstance(this).dismiss();
        if (requestHandle != null && !requestHandle.isCancelled()) {
            requestHandle.cancel(true);
        }
        // Drops queued result messages so none is handled after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * One chart point: a month label, that month's point sum and a highlight flag read by
     * buildChartData.
     */
    public class MonthlyIntegral {

        String label;
        int integral;
        boolean highlighted;

        public MonthlyIntegral() {

        }

        public MonthlyIntegral(String label, int integral) {
            this.label = label;
            this.integral = integral;
        }
    }

    /**
     * Declared before the initializer block, so the list exists when that block fills it.
     */
    ArrayList<MonthlyIntegral> monthlyItems = new ArrayList<MonthlyIntegral>();

    {
        // Seven placeholder months labeled 5 through 11 with the month suffix, each worth 0, so
        // the chart has points before any reply arrives.
        for (int i = 5; i < 12; i++) {
            MonthlyIntegral integral = new MonthlyIntegral();
            integral.label = i + StringResources.getString(R.string.yue);
            integral.integral = 0;
            monthlyItems.add(integral);
        }
    }

    private void requestIntegralData() {

        // Shown before the request, and every handler message dismisses it. It is made cancelable
        // so the user can close it while waiting.
        LoadingDialog.getInstance(this).show(getResources().getString(R.string.log_in_show_progress_tips),
                StringResources.getString(R.string.zhengzaichuli___));
        LoadingDialog.getInstance(this).setCancelable(true);
        // A request still running from an earlier call is cancelled, so only one reply is pending
        // at a time.
        if (requestHandle != null && !requestHandle.isCancelled()) {
            requestHandle.cancel(true);
        }
        RequestParams params = RequestParamBuilder.create()
                .put("uid", (Object) UserInfo.getUserInfo().getUid())
                .put("entCode", (Object) UserInfo.getUserInfo().getEntCode())
                .build();
        requestHandle = SOSApplication.getInstance().getHttpClient().post(this, AppConfig.getMonthlyIntegralUrl(), params, new RemoteResultHandler<JsonElement>() {
            @Override
            protected void onSuccess(RemoteResult<JsonElement> data, String resultJSONStr) {
                // The whole reply string is passed on, not the parsed result, so parseIntegralData
                // can read result, desc and data itself.
                sendResultMessage(data, resultJSONStr);
            }

            protected void sendResultMessage(RemoteResult<JsonElement> result, String resultJSONStr) {
                Logger.debug("MyIntegralActivity", StringResources.getString(R.string.wangluoqingqiufanhuizhi_) + result.toString());
                Message message = handler.obtainMessage();
                message.obj = resultJSONStr;
                message.what = 0x66001;
                handler.sendMessage(message);
            }

            @Override
            protected void onFailure(int statusCode, boolean isNetworkFailure, String resultJSONStr) {
                Logger.debug("MyIntegralActivity", StringResources.getString(R.string.wangluoqingqiufanhuizhi_) + statusCode);
                Message message = handler.obtainMessage();
                message.obj = resultJSONStr;
                message.what = 0x66003;
                // The failure body is attached, but the handler shows only the network error toast
                // for this code.
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Created with no looper argument while the activity is being built on the main thread, so it
     * handles messages on that thread, where views and the dialog can be touched.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Dismissed for every message, whether success or failure.
            LoadingDialog.getInstance(MyIntegralActivity.this).dismiss();
            switch (msg.what) {
                case 0x66001:
                    String resultOfIntegral = (String) msg.obj;
                    parseIntegralData(resultOfIntegral);
                    break;
                case 0x66002:
                    showToast(getResources().getString(R.string.log_in_time_out));
                    break;
                case 0x66003:
                    showToast(getResources().getString(R.string.log_in_net_error));
                    break;
                case 0x66004:
                    showToast(getResources().getString(R.string.log_in_no_net));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Only a result of 0 changes the chart. Any other result shows the server's desc in a toast,
     * and desc is empty when that key is absent.
     */
    private void parseIntegralData(String resultFromServer) {
        Logger.debug("MyIntegralActivity", resultFromServer);
        JSONObject resultObj;
        try {
            resultObj = new JSONObject(resultFromServer);

            String result = "";
            String desc = "";

            if (resultObj.has("result")) {
                result = resultObj.get("result").toString();
            }
            if (resultObj.has("desc")) {
                desc = resultObj.get("desc").toString();
            }
            if (resultObj.has("data")) {
                String data = resultObj.get("data").toString();
            }

            if ("0".equals(result)) {
                // data is read again as a JSON array. If the data key is absent, JSONObject.get
                // throws a JSONException, which the catch below handles.
                JSONArray dataArray = new JSONArray(resultObj.get("data").toString());
                // An empty array keeps the current items, and the chart is still redrawn from
                // them.
                if (dataArray.length() > 0) {
                    // The placeholders are replaced only when the reply holds at least one month.
                    monthlyItems.clear();
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject object = new JSONObject(dataArray.get(i).toString());
                        int sum = 0;
                        if (object.has("INTEGRAL_SUM")) {
                            // A missing sum counts as 0.
                            sum = object.getInt("INTEGRAL_SUM");
                        }
                        String month = "0";
                        if (object.has("INTEGRAL_MM")) {
                            month = object.getString("INTEGRAL_MM"); // 2015-06
                        }
                        // INTEGRAL_MM is parsed with the yyyy-MM pattern. getMonth is zero-based,
                        // so a month part of 06 gives 5, and the label becomes 6 plus the month
                        // suffix.
                        Date date = NetworkUtil.parseDate(month, "yyyy-MM");
                        String tempMonth = "" + (date.getMonth() + 1);
                        MonthlyIntegral integral = new MonthlyIntegral(tempMonth + StringResources.getString(R.string.yue),
                                sum);
                        monthlyItems.add(integral);
                    }
                }
                // Redraws from monthlyItems, which are either the new months or the kept ones when
                // the array was empty.
                chartView.setChartData(buildChartData(), 0);
            } else {
                showToast(desc);
            }
        } catch (JSONException e) {
            // A malformed reply only prints the stack trace, and the chart keeps its previous
            // data.
            ThrowableExtension.printStackTrace(e);
        }

    }

    private void showToast(String msg) {
        Toast.makeText(MyIntegralActivity.this, msg, Toast.LENGTH_SHORT).show();
    }
}
