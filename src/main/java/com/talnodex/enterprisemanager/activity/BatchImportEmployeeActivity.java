/*
 * Shows a fixed screen for the PC batch-import route, with a back action that closes the screen
 * and a title set in code; the top-right button is hidden.
 */
package com.talnodex.enterprisemanager.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talnodex.mgm.R;
import com.talnodex.userdefined.BaseActivity;

public class BatchImportEmployeeActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void initViews() {
		findViewById(R.id.top_right_text).setVisibility(View.GONE);
		findViewById(R.id.top_left_text).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.top_activity_name)).setText("PC端批量导入");
	}

	/**
	 * initViews looks up top_right_text, top_left_text and top_activity_name, so the layout
	 * returned here must contain those ids.
	 */
	@Override
	public int getLayoutId() {
		return R.layout.activity_batch_import_employee;
	}

}
