/*
 * Hosts the customer list fragment that its layout declares and forwards activity results to it.
 */
package com.talnodex.deprecated._customernew.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.mgm.R;

/**
 * 描述: 客户列表
 */
public class CustomerListActivity extends UserTrackActivity {

    private Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_list_activity);
        // Looked up after setContentView, since the layout creates it; it stays null if the layout
        // has no such fragment.
        fragment = getSupportFragmentManager().findFragmentById(R.id.customer_fragment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on only when the fragment was found.
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
