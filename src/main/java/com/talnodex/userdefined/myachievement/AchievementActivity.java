/*
 * Shows the current user's points ranking and achievement counters. onCreate binds the views,
 * draws a five-slot ranking strip, asks AchievementDataLoader to sync local achievement data, and
 * sends a GET for the ranking. The HTTP callbacks post codes to uiHandler; handleUiMessage parses
 * the JSON into the rank fields and integralCarriers, then redraws the strip and the gallery. The
 * loader's callback posts to dataHandler, which merges database rows with ten built-in defaults
 * and fills the first grid. The rank fields, the carrier list and the bound views are shared
 * between the parser and the drawing methods, so bindViews must run before refreshLevelView.
 */
package com.talnodex.userdefined.myachievement;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.talnodex.StringResources;
import com.talnodex.activity.HonorCredentialsDetailActivity;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.config.AppConfig;
import com.talnodex.data.UserInfo;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.serverstate.widget.ServerUpdatingView;
import com.talnodex.userdefined.mime.GalleryAdapter;
import com.talnodex.userdefined.mime.GalleryFlow;
import com.talnodex.userdefined.mime.IntegralCarrier;
import com.talnodex.util.AvatarHelper;
import com.talnodex.util.DeviceUtil;
import com.talnodex.util.database.DbOperator;
import com.talnodex.widget.AchievementGridView;
import com.talnodex.widget.RoundedImageView;
import com.talnodex.work.permission.PermissionChecker2;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.screen.info.ScreenInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered in onCreate as AchievementDataLoader's callback, so loader results arrive through
 * onServerDataLoaded.
 */
public class AchievementActivity extends UserTrackActivity implements AchievementDataLoader.AchievementDataCallback {
	private Context appContext;
	private AchievementGridView firstGridView;
	private ProgressBar progressBar;
	
	private DbOperator achievementDbHelper;
	private DisplayMetrics displayMetrics;
	private RequestHandle requestHandle;
	/**
	 * Holds the list the first grid's adapter displays, including any -1 padding entry, so the
	 * click listener can index it by grid position.
	 */
	private List<AchievementItem> achievementItems;
	private TextView goBackView;
	private ServerUpdatingView serverUpdatingView;
	private ScrollView scrollView;

	private final String logTag = "AchievementActivity";
	private RoundedImageView userLogo;
	private LinearLayout levelLayout;
	private TextView summaryText;
	
	/**
	 * Gallery data. parseAchievementResult rebuilds it, and bindViews adds a rank -1 placeholder
	 * when it is empty, so after bindViews it is never empty.
	 */
	ArrayList<IntegralCarrier> integralCarriers = new ArrayList<IntegralCarrier>();
	private GalleryFlow gallery;
	private GalleryAdapter galleryAdapter;
	
	int preIntegralSum; //前一名的总积分
	int preIntegralRank; //前一名的排名 本人排名=preIntegralRank+1
	int selfIntegralSum; //当前本人的积分和

	/**
	 * The four arrays below are parallel: index i of each describes the same achievement, and each
	 * holds ten entries. createPlaceholderItem and mergeLocalAchievements read them by index 0–9.
	 * Index 3 (id 1004) has the unit "Lv", which the grid shows as a prefix.
	 */
	public int[] achievementIds = new int[]{1001,1002,1003,1004,2051,2052,2053,2054,2004,2006};
	public String[] achievementTitles = new String[]{StringResources.getString(R.string.shenxingtaibao),StringResources.getString(R.string.qianlima),StringResources.getString(R.string.zilu_zhe),
			StringResources.getString(R.string.shaowei),StringResources.getString(R.string.baifang),StringResources.getString(R.string.renwu),StringResources.getString(R.string.huiyi),StringResources.getString(R.string.peixun),StringResources.getString(R.string.xinzengkehu),StringResources.getString(R.string.leijishiyong)};
	public String[] achievementDescriptions = new String[] { "1天访5家客户", "1天访10家客户", StringResources.getString(R.string.anjihuawanchenggongzuo), StringResources.getString(R.string.hongquantongdengji),
			StringResources.getString(R.string.richeng_baifangkehu), StringResources.getString(R.string.richeng_renwu),StringResources.getString(R.string.richeng_huiyi),StringResources.getString(R.string.richeng_peixun),
			StringResources.getString(R.string.chuangjianxinkehu),StringResources.getString(R.string.shiyonghongquantong)};

	public String[] achievementUnits = new String[] {StringResources.getString(R.string.ci), StringResources.getString(R.string.ci),
			StringResources.getString(R.string.ci), "Lv",  StringResources.getString(R.string.ci), StringResources.getString(R.string.ci), StringResources.getString(R.string.ci),StringResources.getString(R.string.ci),
			StringResources.getString(R.string.ci), StringResources.getString(R.string.tian)};
	
	/**
	 * Created on the activity's thread, so mergeLocalAchievements and the grid update run there,
	 * whatever thread calls onServerDataLoaded.
	 */
	private Handler dataHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:// 合并本地成就数据
				// The isSuccessGetServerData flag in the message is not read, so the merge runs
				// after both successful and failed loads. The merge runs before the spinner is
				// hidden.
				mergeLocalAchievements();
				toggleProgress(false);
				break;
			case 2:
				// Queries the module_id >= 2000 rows into the second adapter.
				loadSecondGroup();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void handleUiMessage(Message msg) {
		// The loading dialog opened by requestRemoteAchievements is dismissed for every message
		// code, including unknown ones, before the switch.
		super.handleUiMessage(msg);
		LoadingDialog.getInstance(this).dismiss();// 关闭弹出框
		switch (msg.what) {
			case 417793:
				// 417793 carries the raw response body that the success callback in
				// requestRemoteAchievements places in msg.obj.
				parseAchievementResult((String) msg.obj);
			break;

			case 417794:// 超时返回
				showToast(getResources().getString(R.string.log_in_time_out));
				break;

			case 417795:
				// On a failed request, users holding the MY_ACHIEVEMENT permission get the
				// server-updating view in place of the scroll content. Everyone else only gets a
				// toast.
				if (PermissionChecker2.hasPermission("MY_ACHIEVEMENT")) {
					scrollView.setVisibility(View.GONE);
					serverUpdatingView.setVisibility(View.VISIBLE);
				} else {
					showToast(getResources().getString(R.string.log_in_net_error));
				}
				break;
			case 417796:
				showToast(getResources().getString(R.string.log_in_no_net));
				break;
			default:
				break;
		}
	}

	private void showToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 解析服务器返回的数据
	 */
	private void parseAchievementResult(String backResult) {
		Logger.info(logTag, backResult);
		String result = "", desc = "";
		JSONObject rootObject = null;
		try {
			rootObject = new JSONObject(backResult);

            // Missing keys leave result and desc as empty strings, so a body without "result"
            // takes the else branch and toasts desc.
            if(rootObject.has("result")){
                result = rootObject.get("result").toString();
            }
            if(rootObject.has("desc")){
                desc = rootObject.get("desc").toString();
            }
            if("0".equals(result)){
                // "data" is read with get, which throws JSONException when it is missing. That
                // exception is caught below, and nothing is redrawn.
                JSONObject dataInfo = new JSONObject(rootObject.get("data").toString());
				// Each rank field falls back to 0 when its key is absent. preIntegralRank 0 makes
				// refreshLevelView treat the user as rank 1.
				preIntegralSum = dataInfo.has("PRE_INTEGRAL_SUM") ? dataInfo.getInt("PRE_INTEGRAL_SUM") : 0;
				preIntegralRank = dataInfo.has("PRE_INTEGRAL_RANK") ? dataInfo.getInt("PRE_INTEGRAL_RANK") : 0;
				selfIntegralSum = dataInfo.has("SELF_CURRENT_INTEGRA_SUM") ? dataInfo.getInt("SELF_CURRENT_INTEGRA_SUM") : 0;

				// getJSONArray throws when INTEGRAL_INFO is absent, which skips the redraw below
				// as well.
				JSONArray integralInfos = dataInfo.getJSONArray("INTEGRAL_INFO");
				if(integralInfos != null && integralInfos.length() > 0){
					// The list is cleared only when a non-empty array arrived. An empty array
					// keeps the previous carriers.
					integralCarriers.clear();
					for(int i=0;i<integralInfos.length();i++){
						JSONObject integralInfo = new JSONObject(integralInfos.get(i).toString());
						String integralMm = integralInfo.has("INTEGRAL_MM") ? integralInfo.getString("INTEGRAL_MM") : "";
						int integralSum = integralInfo.has("INTEGRAL_SUM") ? integralInfo.getInt("INTEGRAL_SUM") : 0;
						int rankNum = integralInfo.has("RANK_NUM") ? integralInfo.getInt("RANK_NUM") : 0;
                        int isReceive = integralInfo.has("IS_RECEIVE") ? integralInfo.getInt("IS_RECEIVE") : 0;
                        integralCarriers.add(new IntegralCarrier(integralMm,integralSum,rankNum,isReceive));
					}
				}
                // refreshLevelView redraws the strip from the new rank fields. bindViews then
                // gives the gallery a new adapter over the refreshed carriers.
                refreshLevelView();
                bindViews();
            }else{
                showToast(desc);
            }

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_achievement);

		// Must come first: it sets displayMetrics, which the adapters' icon sizes and the
		// spannable builders read, and appContext, which the adapters and loadLocalAchievements
		// use.
		initState();
		// The callback is set before init, so results triggered during init can still reach this
		// activity.
		AchievementDataLoader.setCallback(this);
		AchievementDataLoader.init(this);
        // Finds levelLayout, summaryText and progressBar, which refreshLevelView and
        // loadLocalAchievements dereference next.
        bindViews();
        // The rank fields are still 0 here, so the first draw shows rank 1 until the server reply
        // is parsed.
        refreshLevelView();
		loadLocalAchievements();
	    // Runs after the local load has shown the grid spinner. Its own loading dialog is closed
	    // in handleUiMessage.
	    requestRemoteAchievements();
	}

    /**
     * Rebuilds the strip: five rank labels joined by four connector bars, with the user's own rank
     * drawn as the avatar layout.
     */
    private void refreshLevelView() {
        // Clears the views from the previous call, since this runs again after every successful
        // parse.
        levelLayout.removeAllViewsInLayout();
        //如果前一名的排名为0，那么本人的排名为1
        int myLevel = preIntegralRank+1;
        if(preIntegralRank == 0){
            summaryText.setText(Html.fromHtml( StringResources.getString(R.string.benyueleiji) + selfIntegralSum + StringResources.getString(R.string.fen_ninshidi1ming)));
        }else{
            // The gap to the next rank is preIntegralSum - selfIntegralSum. For example, 350 and
            // 320 give 30.
            summaryText.setText(Html.fromHtml(StringResources.getString(R.string.benyueleiji) + selfIntegralSum + StringResources.getString(R.string.fen_julidi) + preIntegralRank + StringResources.getString(R.string.minghaicha__font_) + (preIntegralSum - selfIntegralSum) + " </font>" + StringResources.getString(R.string.fen)));
        }

        this.measureView(levelLayout);
        LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated without a parent, so measureView is used to get its natural size before any
		// layout pass.
		View imageViewLayout =  inflater.inflate(R.layout.my_level_round_imageview, null);
        RelativeLayout reLayout = (RelativeLayout)imageViewLayout.findViewById(R.id.rl_imageViewLayout);
        userLogo = (RoundedImageView) reLayout.findViewById(R.id.user_logo);
		AvatarHelper.showUserAvatar(this, userLogo);
        TextView roundText = (TextView)reLayout.findViewById(R.id.my_level_round);
        roundText.setText("No." + myLevel);

        //测量头像布局的大小
        this.measureView(reLayout);
        // The horizontal padding is subtracted from the screen width when the connector length is
        // computed below.
        int padding = levelLayout.getPaddingLeft()+levelLayout.getPaddingRight();
        int setSpace = 0;
        // The window starts up to two ranks above the user, but never below 1. myLevel 5 shows 3–7
        // with the avatar third. myLevel 2 gives 2-2=0, so it falls back to 1 and shows 1–5.
        // myLevel 1 shows 1–5 with the avatar first.
        int startLevel = myLevel - 2 > 0 ? myLevel -2 : (myLevel -1 > 0 ? myLevel -1 :myLevel);

        //依次添加5个排名，本人的排名显示头像
        for(int i = startLevel;i<startLevel+5;i++){
            TextView textView = (TextView)inflater.inflate(R.layout.my_level_round_textview, null);
            textView.setText("No." + i);
            //测量控件长度
            this.measureView(textView);
            // Computed once from the first label's width, then reused by all four connectors.
            if(setSpace == 0){
                //按屏幕宽度平分剩余空间作为间隔
                int progressWidth =  reLayout.getMeasuredWidth();
                int srcWidth = textView.getMeasuredWidth();
                // Splits the width left after the avatar and four labels over the four gaps. For
                // example, with screen 1080, padding 40, avatar 200 and labels 100:
                // (1080-40-200-400)/4 = 110 px.
                setSpace = (ScreenInfo.getInstance(this).screenWidth - padding - progressWidth - srcWidth*4)/4;
            }
            // This local is a 5 px high connector bar. It shadows the progressBar field, which is
            // left untouched.
            View progressBar = new View(this);
            LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(setSpace, 5);
            progressBar.setLayoutParams(progressParams);
            progressBar.setBackgroundColor(getResources().getColor(R.color.my_level_point));
            // Because startLevel is at most two below myLevel, the avatar always lands in one of
            // the five slots for any myLevel of 1 or more.
            if(i == myLevel){
                levelLayout.addView(reLayout);
            }else{
                levelLayout.addView(textView);
            }
            // No bar after the fifth entry, so five labels get exactly four connectors.
            if (i != startLevel+4){
                levelLayout.addView(progressBar);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
	 * 获取Server返回的成就数据
	 */
	private void requestRemoteAchievements(){
		LoadingDialog.getInstance(this).show(getResources().getString(R.string.log_in_show_progress_tips),
				StringResources.getString(R.string.zhengzaichuli___));
		// Cancelable, so the user can dismiss the dialog. Doing so does not cancel the request.
		LoadingDialog.getInstance(this).setCancelable(true);

		String entCode = UserInfo.getUserInfo().getEntCode(); // 企业编码
		String uid = UserInfo.getUserInfo().getUid(); // uid
		RequestParams params = RequestParamBuilder.create().put("uid", (Object) uid).put("entCode", (Object) entCode).build();

		// Cancels any unfinished earlier request, so only the newest reply posts to uiHandler.
		if(requestHandle != null && !requestHandle.isCancelled()){
			requestHandle.cancel(true);
		}

		// Both callbacks hand the raw body string to uiHandler, so all parsing and view work
		// happens in handleUiMessage.
		requestHandle = SOSApplication.getInstance().getHttpClient().get(this,
				AppConfig.getIntegralRankUrl(), params,
				new RemoteResultHandler<JsonElement>() {
					@Override
					protected void onSuccess(final RemoteResult<JsonElement> t, String str) {
						handleResult(t, str);
					}

					protected void handleResult(RemoteResult<JsonElement> result, String str){
						Logger.info(logTag, StringResources.getString(R.string.wangluoqingqiufanhuizhi_) + result);
						Message msg = AchievementActivity.this.uiHandler.obtainMessage();
						msg.obj = str;
						msg.what = 417793;
						AchievementActivity.this.uiHandler.sendMessage(msg);
					}

					@Override
					protected void onFailure(int statusCode, boolean headerError, String str){
						Logger.info(logTag, StringResources.getString(R.string.wangluoqingqiufanhuizhi_) + statusCode);
						Message msg = AchievementActivity.this.uiHandler.obtainMessage();
						msg.obj = str;
						msg.what = 417795;
						AchievementActivity.this.uiHandler.sendMessage(msg);
					}
				});
	}
	
	/**
	 * 加载第二组数据
	 */
	private void loadSecondGroup(){
		queryAchievements(2);
	}

	/**
	 * 填充第一组控件
	 */
	private void fillFirstGrid(List<AchievementItem> data){

		// An empty list is only logged. The adapter still gets built, with zero items.
		if (data.size() == 0){
			Logger.error(logTag, "setFirstGridViewData data size=0");
		}

		List<AchievementItem> newData = new ArrayList<>();

		//平板不显示任务、会议、培训
		boolean isFlat = DeviceUtil.isTablet();
		// On tablets, ids 2052–2054 are dropped. For the ten merged defaults this leaves seven,
		// which the adapter pads to eight.
		if (isFlat){
			for (AchievementItem item : data){
				int id = item.getModuleId();
				if (id != 2052 && id != 2053 && id != 2054){
					newData.add(item);
				}
			}
			data = newData;
		}
		// The adapter's constructor also stores data in achievementItems and may append a padding
		// item to this same list.
		AchievementAdapter adapter = new AchievementAdapter(data);
		firstGridView.setAdapter(adapter);
	}
	
	/**
	 * 填充第二组控件
	 */
	private void fillSecondGrid(List<AchievementItem> data){
		if(data.size() == 0){
			Logger.error(logTag, "setSecondGridViewData data size=0");
		}
		// The adapter pads the list to an even count in the same way as the first grid's adapter.
		PerformanceAdapter adapter = new PerformanceAdapter(data);
	}
	
	/**
	 * Styles the text before the first newline with the first colour and size, and the text after
	 * it with the second. The newline itself gets no span. Sizes are converted as dp to pixels
	 * through displayMetrics.
	 */
	private Spannable buildNewlineSpannable(String sourceStr, String firstColor, String secondColor, int sizeSp1, int sizeSp2){
		SpannableStringBuilder stringBuilder = new SpannableStringBuilder(sourceStr);
		ForegroundColorSpan firstColorSpan = new ForegroundColorSpan(Color.parseColor(firstColor));
		ForegroundColorSpan secondColorSpan = new ForegroundColorSpan(Color.parseColor(secondColor));
		AbsoluteSizeSpan firstSizeSpan = new AbsoluteSizeSpan((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeSp1, displayMetrics));
		AbsoluteSizeSpan secondSizeSpan = new AbsoluteSizeSpan((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeSp2, displayMetrics));
		
		int index = sourceStr.indexOf("\n");
		int endIndex = sourceStr.length();
		// Without a newline, the text is returned with no spans at all.
		if(index == -1){
			Log.e(logTag, "sourceString不包含换行符");
		}else{
			stringBuilder.setSpan(firstColorSpan, 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			stringBuilder.setSpan(firstSizeSpan, 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			stringBuilder.setSpan(secondColorSpan, index+1, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			stringBuilder.setSpan(secondSizeSpan, index+1, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		return stringBuilder;
	}
	
	/**
	 * Concatenates the two parts and styles each separately. For example, value "12" with unit "次"
	 * draws "12" at size1 and "次" at size2.
	 */
	private Spannable buildTwoPartSpannable(String text1, String text2, int size1, int size2, String color1, String color2){
		SpannableStringBuilder stringBuilder = new SpannableStringBuilder(text1 + text2);
		ForegroundColorSpan firstColorSpan = new ForegroundColorSpan(Color.parseColor(color1));
		ForegroundColorSpan secondColorSpan = new ForegroundColorSpan(Color.parseColor(color2));
		
		// The true flag makes the sizes dp, so no displayMetrics conversion is needed here.
		AbsoluteSizeSpan firstSizeSpan = new AbsoluteSizeSpan(size1, true);
		AbsoluteSizeSpan secondSizeSpan = new AbsoluteSizeSpan(size2, true);
		
		int firstLength = text1.length();
		int secondLength = text2.length();
		
		stringBuilder.setSpan(firstSizeSpan, 0, firstLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		stringBuilder.setSpan(firstColorSpan, 0, firstLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		stringBuilder.setSpan(secondSizeSpan, firstLength, firstLength + secondLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		stringBuilder.setSpan(secondColorSpan, firstLength, firstLength + secondLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		return stringBuilder;
	}
	
	
	/**
	 * Group 1 selects visible rows with module_id below 2000 for the first grid, and group 2
	 * selects those with module_id 2000 or more for the second. Any other group leaves the query
	 * text empty and fills neither grid.
	 */
	private void queryAchievements(int group){
		StringBuilder sb = new StringBuilder();
		switch(group){
		case 1:
			sb.append("select module_id,module_title,module_description,counts,doublecounts,unit,module_icon,update_time,expand1,expand2,expand3,showflag from v40_achievement_info where module_id < 2000 and showflag='1'");
			break;
		case 2:
			sb.append("select module_id,module_title,module_description,counts,doublecounts,unit,module_icon,update_time,expand1,expand2,expand3,showflag from v40_achievement_info where module_id >= 2000 and showflag='1'");
			break;
		default:
			break;
		}
		
		try {
            // Any failure in the query or the fill is caught and logged, leaving the grid as it
            // was.
            List<AchievementItem> items = AchievementDataLoader.queryAchievements(achievementDbHelper, sb.toString());
            switch(group){
                case 1:
                    fillFirstGrid(items);
                    break;
                case 2:
                    fillSecondGrid(items);
                    break;
                default:
                    break;
            }
		} catch (Exception e) {
			Logger.error(logTag, "queryAchievementFromLocalDB error");
			e.printStackTrace();
		}
	}

	/**
	 * index must be 0–9. It builds the default entry for achievementIds[index] with a count of 0.
	 */
	private AchievementItem createPlaceholderItem(int index){
		AchievementItem item = new AchievementItem();
		item.setModuleId(achievementIds[index]);
		item.setModuleTitle(achievementTitles[index]);
		item.setModuleDescription(achievementDescriptions[index]);
		//填充时默认显示为0
		item.setCounts(0);
		item.setUnit(achievementUnits[index]);
		return item;
	}

	private class GridItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				// Positions beyond achievementItems and padding entries are ignored.
				if(position < achievementItems.size() && achievementItems.get(position).getModuleId() != -1){
					AchievementItem item = achievementItems.get(position);
					// The detail screen is given the value text currently drawn in the cell, e.g.
					// "Lv3" for the level item, not the raw count.
					TextView valueView = (TextView)view.findViewById(R.id.bottomText);
					String value = valueView.getText().toString();
					// In the order mergeLocalAchievements builds, positions 0–3 hold ids
					// 1001–1004. They use the openDetail overload that takes the id first and a
					// true flag, and later positions use the other overload.
					if(position > 3){
						AchievementDataLoader.openDetail(AchievementActivity.this, item.getModuleTitle(), item.getModuleDescription(), 0, value, item.getModuleId());
					}else{
						AchievementDataLoader.openDetail(AchievementActivity.this, item.getModuleId(), item.getModuleTitle(), 0, value, true);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private class BackClickListener implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			if(view == goBackView){
				finish();
			}
		}
	}
	
	private class AchievementAdapter extends BaseAdapter {
		List<AchievementItem> items;
		int count;
		
		String titleColor = "#000000";
		String subColor = "#808080";
		
		int titleSize = 16;
		int subtitleSize = 12;
		
		int valueSize = 30;
		int unitSize = 12;
		
		int iconSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, displayMetrics);
		
		/**
		 * Shares the list with achievementItems, so the click listener sees the same entries,
		 * padding included.
		 */
		public AchievementAdapter(List<AchievementItem> data){
			items = data;
			achievementItems = data;
			count = items.size();
			
			// An odd count gets a hidden padding item with id -1, e.g. 7 items become 8. An empty
			// list stays empty.
			if(count % 2 != 0){
				AchievementItem item = new AchievementItem();
				AchievementItem sourceItem = items.get(count - 1);
				item.setModuleId(-1);
				item.setModuleTitle(sourceItem.getModuleTitle());
				item.setModuleDescription(sourceItem.getModuleDescription());
				item.setUnit(sourceItem.getUnit());
				// The padding copies the last item's texts, so the hidden cell is bound with the
				// same content as its neighbour.
				item.setCounts(sourceItem.getCounts());
				
				items.add(item);
				count++;
			}
		}

		@Override
		public int getCount() {
			return count;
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
			View view = convertView;
			// Recycled views are rebound in place. New ones are inflated with the application
			// context and no parent.
			if(convertView == null){
				LayoutInflater inflater = LayoutInflater.from(appContext);
				view = inflater.inflate(R.layout.achievement_item, null);
			}
			bindView(view, items.get(position));
			return view;
		}

		private void bindView(View view, AchievementItem item){
			//top
			TextView topText = (TextView)view.findViewById(R.id.topText);
			TextView bottomText = (TextView)view.findViewById(R.id.bottomText);
			
			Drawable drawable = AchievementDataLoader.getAchievementIcon(appContext, item.getModuleId(), false);
			// setCompoundDrawables draws using the drawable's own bounds, so they are set to a
			// square of iconSize pixels first.
			drawable.setBounds(0, 0, iconSize, iconSize);
			topText.setCompoundDrawables(drawable, null, null, null); 
			topText.setCompoundDrawablePadding((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, displayMetrics));
			
			String title = item.getModuleTitle();
			String subtitle = item.getModuleDescription();
			String value = String.valueOf(item.getCounts());
			String unit = item.getUnit();
			
			// Joined with a newline so buildNewlineSpannable can style the title and the
			// description differently.
			topText.setText(buildNewlineSpannable(title + "\n" + subtitle, titleColor, subColor, titleSize, subtitleSize));
			
			// For id 1004, the unit becomes a prefix drawn at value size. A count of 3 shows "Lv3"
			// with an empty unit part.
			if(item.getModuleId() == achievementIds[3]){
				value = unit + value;
				unit = "";
			}
			bottomText.setText(buildTwoPartSpannable(value, unit, valueSize, unitSize, titleColor, titleColor));
			
			// INVISIBLE, not GONE, so the padding cell keeps its space in the grid.
			if(item.getModuleId() == -1){
				topText.setVisibility(View.INVISIBLE);
				bottomText.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	private class PerformanceAdapter extends BaseAdapter
	{
		List<AchievementItem> items;
		int count;
		
		String colorText = "#333333";
		
		int valueSize = 30;
		int unitSize = 12;
		
		/**
		 * Smaller 15 dp icon, placed beside a title-only top line.
		 */
		int iconSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, displayMetrics);
		public PerformanceAdapter(List<AchievementItem> data) {
			items = data;
			count = items.size();
			// Pads odd counts with a hidden -1 item, the same way AchievementAdapter does.
			if(count % 2 != 0){
				AchievementItem item = new AchievementItem();
				AchievementItem sourceItem = items.get(count - 1);
				item.setModuleId(-1);
				item.setModuleTitle(sourceItem.getModuleTitle());
				item.setModuleDescription(sourceItem.getModuleDescription());
				item.setUnit(sourceItem.getUnit());
				item.setCounts(sourceItem.getCounts());
				
				items.add(item);
				count++;
			}
		}
		@Override
		public int getCount() {
			return count;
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
			View view = convertView;
			if(convertView == null){
				LayoutInflater inflater = LayoutInflater.from(appContext);
				view = inflater.inflate(R.layout.performence_item, null);
			}
			bindView(view, items.get(position));
			return view;
		}
		private void bindView(View view, AchievementItem item){
			TextView topText = (TextView)view.findViewById(R.id.topText);
			TextView bottomText = (TextView)view.findViewById(R.id.bottomText);
			
			Drawable drawable = AchievementDataLoader.getAchievementIcon(appContext, item.getModuleId(), false);
			drawable.setBounds(0, 0, iconSize, iconSize);
			topText.setCompoundDrawables(drawable, null, null, null); 
			topText.setCompoundDrawablePadding((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, displayMetrics));
			
			String title = item.getModuleTitle();
			String value = String.valueOf(item.getCounts());
			String unit = item.getUnit();
			
			topText.setText(title);
			
			bottomText.setText(buildTwoPartSpannable(value, unit, valueSize, unitSize, colorText, colorText));
			if(item.getModuleId() == -1){
				topText.setVisibility(View.INVISIBLE);
				bottomText.setVisibility(View.INVISIBLE);
			}
		}
	}

	private void onInit(){
	
	}
	
	/**
	 * Always produces ten items in achievementIds order. Stored counts are kept, and the title,
	 * description and unit come from the built-in arrays. Rows with ids outside the array are
	 * dropped. For example, rows for 1001 (count 4) and 2004 give 1001 at position 0 with 4, 2004
	 * at position 8, and zero placeholders everywhere else.
	 */
	private void mergeLocalAchievements(){
		StringBuilder sb = new StringBuilder();
		//查询本地成就数据，然后和默认数据进行合并，保证所有都显示出来。
		sb.append("select module_id,module_title,module_description,counts,doublecounts,unit,module_icon,update_time,expand1,expand2,expand3,showflag from v40_achievement_info where module_id > 1000");
		
		try {
			List<AchievementItem> items = AchievementDataLoader.queryAchievements(achievementDbHelper, sb.toString());
			List<AchievementItem> newItems = new ArrayList<AchievementItem>();
			// A null or empty result falls through to ten zero-count placeholders.
			if(items != null && items.size() > 0){
				for(int i = 0;i < 10;i++){
					AchievementItem nouseItem = null;
					AchievementItem current = null;
					for(AchievementItem item : items){
						//已经查到数据
						if(item.getModuleId() == achievementIds[i]){
							nouseItem = item;
							break;
						}
					}
					if(nouseItem != null){
						// The matched row is removed, so later ids search a shorter list.
						items.remove(nouseItem);
						current = nouseItem;
						//标题、变化的描述、单位都按照默认的填充
						current.setModuleTitle(achievementTitles[i]);
						current.setModuleDescription(achievementDescriptions[i]);
						current.setUnit(achievementUnits[i]);
					}else{
						//没有查到数据,默认填充
						current = createPlaceholderItem(i);
					}
					newItems.add(current);
				}
			}else{
				for(int i = 0;i < 10;i++){
					newItems.add(createPlaceholderItem(i));
				}
			}
			// Filled even when nothing came from the database, so every achievement always shows.
			fillFirstGrid(newItems);
		} catch (Exception e) {
			Logger.error(logTag, "queryAchievementFromLocalDB error");
			e.printStackTrace();
		}
	}
	
	private void bindViews(){
		firstGridView = (AchievementGridView)findViewById(R.id.firstGridView);
		progressBar  = (ProgressBar)findViewById(R.id.firstprogressBar);
		goBackView = (TextView)findViewById(R.id.go_back);
		goBackView.setOnClickListener(new BackClickListener());
		
		firstGridView.setOnItemClickListener(new GridItemClickListener());
		levelLayout = (LinearLayout)findViewById(R.id.my_level_round_layout);
		userLogo = (RoundedImageView) findViewById(R.id.user_logo);
        summaryText = (TextView)findViewById(R.id.my_levle_sumary);

        // The placeholder has rankNum -1, which the gallery click handler refuses to open.
        if(integralCarriers != null && integralCarriers.size()<1){
            integralCarriers.add(new IntegralCarrier("",0,-1,1));
        }
        gallery = (GalleryFlow) findViewById(R.id.customgallery);
        galleryAdapter = new GalleryAdapter(AchievementActivity.this, integralCarriers);
        gallery.setAdapter(galleryAdapter);


        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		  {
			    @Override
			    public void onItemSelected(AdapterView<?> parent,  View view,  int position, long id)
			    {
			    	// Tells the adapter which item is selected.
			    	galleryAdapter.setSelectedPosition(position);
			    }
			    
			@Override
			public void onNothingSelected(AdapterView<?> parent){}
		 });
        
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				System.out.println(position+"-----onClick------"+view);
				// The modulo maps any gallery position back into integralCarriers. With three
				// carriers, the initial selection 3*100+2 = 302 maps to 302 % 3 = 2, the last
				// carrier.
				int newPos = position % integralCarriers.size();
				IntegralCarrier integralCarrier = integralCarriers.get(newPos);
				//为-1时不可点击
                if(integralCarrier.getRankNum() != -1){
                    Intent intent = new Intent(AchievementActivity.this, HonorCredentialsDetailActivity.class);
                    intent.putExtra("integralCarrier",integralCarrier);
                    startActivity(intent);
                }
			}
        	
        });
        
        //初始调到中间
        gallery.setSelection(integralCarriers.size()*100 + integralCarriers.size()-1);

		scrollView = (ScrollView) findViewById(R.id.achievement_sl);
		serverUpdatingView = (ServerUpdatingView) findViewById(R.id.no_service_view);
		// Refresh is turned off on the server-updating view.
		serverUpdatingView.setRefreshEnable(false);
	}
	
	private void loadLocalAchievements(){
		// The spinner stays up until onServerDataLoaded posts message 1, whose handler merges the
		// data and hides it.
		toggleProgress(true);
        DbOperator achievementDbOperator = DbOperator.getInstance(appContext);
		// Groups 1 and 2 are synced, then the module info and the statistics, all through the same
		// DbOperator.
		AchievementDataLoader.syncAchievements(appContext, achievementDbOperator, 1);
        AchievementDataLoader.syncAchievements(appContext,achievementDbOperator,2);
        AchievementDataLoader.syncModuleInfo(appContext, achievementDbOperator);
		AchievementDataLoader.syncStatistics(appContext, achievementDbOperator);
	}
	
	private void initState(){
		appContext = getApplicationContext();
		displayMetrics = new DisplayMetrics();
		// Fills displayMetrics from the default display. The dp conversions in the adapters and
		// buildNewlineSpannable read it.
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		achievementDbHelper = DbOperator.getInstance(this);

		onInit();
	}

	@Override
	protected void onDestroy() {
		// Drops pending merges and nulls the handler, so onServerDataLoaded ignores loader
		// callbacks that arrive after destruction.
		if (dataHandler != null) {
			dataHandler.removeCallbacksAndMessages(null);
			dataHandler = null;
		}
		super.onDestroy();
	}

	@Override
	public void onServerDataLoaded(boolean isSuccess) {
		if(dataHandler != null){
			Message msg = dataHandler.obtainMessage();
			// Code 1 makes dataHandler run mergeLocalAchievements and hide the progress bar.
			msg.what = 1;
			Bundle bundle = new Bundle();
			bundle.putBoolean("isSuccessGetServerData", isSuccess);
			msg.setData(bundle);
			dataHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Visibility is changed only when it differs. Hiding uses GONE, which frees the bar's space.
	 */
	private void toggleProgress(boolean show){
		if(show){
			if(progressBar.getVisibility() != View.VISIBLE){
				progressBar.setVisibility(View.VISIBLE);
			}
		}else{
			if(progressBar.getVisibility() == View.VISIBLE){
				progressBar.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 测量控件所占大小（长度和宽度）
	 */
	private void measureView(View view){
		// UNSPECIFIED lets each view report its natural size without a parent. refreshLevelView
		// then reads getMeasuredWidth.
		int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		try {
			view.measure(width, height);
		}catch (RuntimeException e){
			e.printStackTrace();
		}
	}
}
