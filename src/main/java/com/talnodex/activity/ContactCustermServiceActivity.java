package com.talnodex.activity;

import android.os.Bundle;

import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.mgm.R;

/**
 * "联系客服" from the about page: how to reach the customer service.
 */
public class ContactCustermServiceActivity extends UserTrackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_custerm_service);
        ((TitleBarView) findViewById(R.id.title_bar)).setTitle(getString(R.string.lianxikefu));
    }
}
