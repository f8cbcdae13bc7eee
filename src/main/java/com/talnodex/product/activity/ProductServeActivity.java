/*
 * Entry screen for product management with three rows. The list row starts ProductActivity inside
 * the app, while the class-management and template-management rows open pages whose addresses come
 * from AppConfig through PluginManager.openUrl. The right header text is hidden, and the left one
 * closes the screen.
 */
package com.talnodex.product.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.config.AppConfig;
import com.talnodex.mgm.R;
import com.talnodex.plugin.PluginManager;
import com.talnodex.userdefined.BaseActivity;

public class ProductServeActivity extends BaseActivity {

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
                ProductServeActivity.this.finish();
            }
        });
        ((TextView)findViewById(R.id.top_activity_name)).setText(StringResources.getString(R.string.chanpinguanli));
        findViewById(R.id.rl_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(ProductServeActivity.this, ProductActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.rl_class_manager).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The URL is fetched from AppConfig on every tap rather than stored in this
                // activity.
                PluginManager.openUrl(ProductServeActivity.this, AppConfig.getProductClassManageUrl());
            }
        });
        findViewById(R.id.rl_template_manage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PluginManager.openUrl(ProductServeActivity.this,AppConfig.getProductTemplateManageUrl());
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_product_serve;
    }
}
