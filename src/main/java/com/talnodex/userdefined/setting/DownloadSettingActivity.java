/*
 * Lets the user choose whether downloads may use both Wi-Fi and mobile data or Wi-Fi only, and
 * stores the choice in preferences under one key as "1" or "2". onCreate builds the title bar,
 * then reads the saved value to show a single check icon. Each tap on an option moves the icon,
 * saves the new value and calls SettingsSync.uploadUnloadReportItem(). The static loadOption lets
 * other code read the same setting and gives "2" when nothing is stored.
 */
package com.talnodex.userdefined.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.mgm.R;
import com.talnodex.util.SettingsSync;
import com.talnodex.util.database.PrefHelper;

/**
 * 软件下载和网络设置  Activity
 */
public class DownloadSettingActivity extends UserTrackActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.downloadsetting);
		initTopBar();

	}
	
	private TextView topLeftText;
	private TextView topRightText;
	private TextView topTitleText;
	
	private void initTopBar(){
		// The title bar views must exist before initWifiOptions, because onClick compares against
		// fields that both methods set.
		initTopBarViews();
		initWifiOptions();
	}
	
	private void initWifiOptions(){
		
		//针对WIFI和 3G都可下载的条目
		wifi3gLayout = (RelativeLayout)findViewById(R.id.wifi_3g_layout);
		//针对仅WIFI
		wifiLayout = (RelativeLayout)findViewById(R.id.wifi_layout);
		wifi3gLayout.setOnClickListener(this);
		wifiLayout.setOnClickListener(this);
		
		wifi3gOpenIcon = (ImageView)findViewById(R.id.wifi_3g_open);
		wifiOpenIcon = (ImageView)findViewById(R.id.wifi_open);
		String defaultOption = loadOption(DownloadSettingActivity.this);
		// Any value other than "1", including the default "2", marks the Wi-Fi-only row as
		// selected.
		if("1".equals(defaultOption)){
			selectOption(wifi3gOpenIcon);
		}else{
			selectOption(wifiOpenIcon);
		}
		
	}
	
	private RelativeLayout wifi3gLayout , wifiLayout;	//选项切换
	
	private ImageView wifi3gOpenIcon , wifiOpenIcon;	//WIFI 3G 选项
	
	private void initTopBarViews() {

		topLeftText = (TextView) findViewById(R.id.top_left_text);
		topRightText = (TextView) findViewById(R.id.top_right_text);
		topTitleText = (TextView) findViewById(R.id.top_activity_name);
		topTitleText.setText(StringResources.getString(R.string.ruanjianxiazai));
		topRightText.setVisibility(View.INVISIBLE);

		topLeftText.setText(StringResources.getString(R.string.shezhi));// 返回为设置
		topLeftText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity against the fields stored earlier, so a click that arrives
		// before init would match nothing.
		if(v == wifi3gLayout){
			//WIFI和3G都可下载
			selectOption(wifi3gOpenIcon);
			saveOption("1");
			SettingsSync.uploadUnloadReportItem();
		}else if(v == wifiLayout){
			//仅能WIFI下可下载
			selectOption(wifiOpenIcon);
			saveOption("2");
			SettingsSync.uploadUnloadReportItem();
		}else if(v == topLeftText){
			closeActivity();
		}
	}
	
	/**
	 * Hides both icons first, so exactly one stays visible whichever icon is passed.
	 */
	private void selectOption(View view){
		wifi3gOpenIcon.setVisibility(View.INVISIBLE);
		wifiOpenIcon.setVisibility(View.INVISIBLE);
		view.setVisibility(View.VISIBLE);
	}
	
	private void saveOption(String optiontype){
		// The same key is read by loadOption, so both methods must keep this spelling.
		PrefHelper.getInstance(this).setString("download_wift_3g_setting", optiontype);
	}
	
	public static String loadOption(Context context){
		return PrefHelper.getInstance(context).getStringWithDefault("download_wift_3g_setting", "2");
	}
	
	private void closeActivity(){
		finish();
	}

}
