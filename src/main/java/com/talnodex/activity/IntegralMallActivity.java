/*
 * Shows the activity_integral_mall layout with a back view that finishes the activity. initData is
 * empty, so the screen loads no data of its own.
 */
package com.talnodex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talnodex.mgm.R;

/**
 * 积分商城
 * 
 */
public class IntegralMallActivity extends UserTrackActivity implements
		View.OnClickListener {
	private TextView backView; // 返回按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integral_mall);
		initViews();
		initData();
	}

	private void initViews() {
		backView = (TextView) findViewById(R.id.go_back);
		backView.setOnClickListener(this);
	}

	private void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back:
			finish();
			break;
		default:
			break;
		}

	}
}
