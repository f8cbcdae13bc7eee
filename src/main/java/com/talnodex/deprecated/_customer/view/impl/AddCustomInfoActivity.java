/*
 * Form screen that reads a custom field's name, its kind and its content, and hands them back to
 * the activity that started it as the result. onCreate stops before building any view when
 * shouldContinueCreate returns false.
 */
package com.talnodex.deprecated._customer.view.impl;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.mgm.R;

/**
 * 添加一项联系人自定义信息: 名称、类型(文本 0 / 日期 1)、内容. 保存时以结果码 200 返回 "type"(名称)、
 * "enter_type"(类型)、"content"; 没有名称或返回时结果码 404.
 */
public class AddCustomInfoActivity extends UserTrackActivity {
    private static final int RESULT_ADDED = 200;
    private static final int RESULT_NO_DATA = 404;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_add_custom_info);
        final EditText title = (EditText) findViewById(R.id.et_title);
        final EditText content = (EditText) findViewById(R.id.et_content);
        final RadioGroup type = (RadioGroup) findViewById(R.id.rg_type);
        // Set up front so that the back button, or saving with no name, finishes with 404 and no
        // data; only a save with a name replaces it.
        setResult(RESULT_NO_DATA);
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is trimmed first, so a name of only spaces counts as empty: nothing
                // replaces the 404 result, yet the screen still closes.
                String key = title.getText().toString().trim();
                if (!TextUtils.isEmpty(key)) {
                    Intent data = new Intent();
                    data.putExtra("type", key);
                    // Any checked button other than the date button, or none at all, gives 0
                    // (text).
                    data.putExtra("enter_type", type.getCheckedRadioButtonId() == R.id.rb_date ? 1 : 0);
                    data.putExtra("content", content.getText().toString().trim());
                    setResult(RESULT_ADDED, data);
                }
                finish();
            }
        });
    }
}
