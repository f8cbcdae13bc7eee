/*
 * Shows the invitation-code help page in a WebView that runs JavaScript and fits the page to the
 * screen width, under a fixed title, with a back control that closes the screen.
 */
package com.talnodex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.config.AppConfig;
import com.talnodex.mgm.R;

@SuppressLint({ "SetJavaScriptEnabled", "HandlerLeak" })
public class InvitationCodeDescActivity extends Activity {
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_cont_use);

		WebView webview = (WebView) findViewById(R.id.webview);
		webview.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
		WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);
		// The single-column layout, the wide viewport and overview mode together make the page
		// zoom out to the screen width.
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		webview.loadUrl(AppConfig.getInvitationCodeDescUrl());
		// 设置Web视图
		webview.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				// Activity progress runs from 0 to 10000 while WebView reports 0 to 100, so the
				// value is scaled; for example, 45 becomes 4500.
				InvitationCodeDescActivity.this.setProgress(newProgress * 100); // 设置进度
			}

		});
		TextView title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText(StringResources.getString(R.string.shenmeshiyaoqingma));
		TextView go_back = (TextView) findViewById(R.id.go_back);
		go_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InvitationCodeDescActivity.this.finish();
			}
		});
	}
}
