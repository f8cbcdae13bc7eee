/*
 * Variant of the create-enterprise page for users without a name. It inflates a layout with an
 * extra name field and reads the creator's name from that field instead of the guest info, reusing
 * the parent's checks and request.
 */
package com.talnodex.user.page.createEnt;

import android.widget.EditText;

import com.talnodex.mgm.R;

/**
 * 创建企业：输入姓名与企业全称(注册时没有姓名的用户)
 */
public class CreateEntInputNameEntNameActivity extends CreateEntInputEntNameActivity {

    private EditText etRealName;

    @Override
    protected void initialize() {
        super.initialize();
        etRealName = (EditText) findViewById(R.id.et_real_name);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_ent_input_name_ent_name;
    }

    @Override
    protected String getRealName() {
        return etRealName.getText().toString().trim();
    }
}
