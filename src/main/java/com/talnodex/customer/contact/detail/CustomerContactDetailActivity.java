/*
 * Shows one contact's name, phone and customer, loaded by id, and lets the user open the dialer on
 * the phone number. onCreate binds the views, then loads on the cached pool through
 * CustomerRepository. Both callback paths hop back with runOnUiThread, where show fills the views
 * or a toast reports the failure. Both paths check isFinishing, so a late reply after the screen
 * closes changes nothing.
 */
package com.talnodex.customer.contact.detail;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.customer.data.entity.CustomerContact;
import com.talnodex.customer.data.source.CustomerRepository;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.mgm.R;

/**
 * 客户联系人详情：姓名、电话(点击拨打)、所属客户。extra "contact_id" 为联系人 id。
 */
public class CustomerContactDetailActivity extends UserTrackActivity {
    public static final String EXTRA_CONTACT_ID = "contact_id";

    private TextView tvName;
    private TextView tvPhone;
    private TextView tvCustomer;

    /**
     * Same as startForResult; both launch the screen for a result under the given request code.
     */
    public static void start(Activity activity, int requestCode, String contactId) {
        startForResult(activity, requestCode, contactId);
    }

    public static void startForResult(Activity activity, int requestCode, String contactId) {
        Intent intent = new Intent(activity, CustomerContactDetailActivity.class);
        intent.putExtra(EXTRA_CONTACT_ID, contactId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_customer_contact_detail);
        tvName = findViewById(R.id.tv_contact_name);
        tvPhone = findViewById(R.id.tv_contact_phone);
        tvCustomer = findViewById(R.id.tv_contact_customer);
        findViewById(R.id.tv_contact_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the number back from the text view, so the dial target is whatever show
                // last put there; empty text does nothing.
                String phone = tvPhone.getText().toString();
                if (!TextUtils.isEmpty(phone)) {
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // has to place the call.
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
                }
            }
        });
        // Final so the anonymous tasks below can capture it; null if the caller passed no id.
        final String contactId = getIntent().getStringExtra(EXTRA_CONTACT_ID);
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                CustomerRepository.getInstance().loadContactDetail(contactId, new DataCallback<CustomerContact>() {
                    @Override
                    public void onSuccess(final CustomerContact contact) {
                        // The callback may run off the main thread, so view updates are posted to
                        // the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                show(contact);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errCode, final String message) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing()) {
                                    // An empty message falls back to the same string resource that
                                    // show uses for a null contact.
                                    ToastUtils.showText(CustomerContactDetailActivity.this,
                                            TextUtils.isEmpty(message) ? getString(R.string.wufahuoqulianxirenxinxi) : message);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    private void show(CustomerContact contact) {
        if (isFinishing()) {
            return;
        }
        // A successful reply with no contact is reported like a failure, and the views keep their
        // previous text.
        if (contact == null) {
            ToastUtils.showText(this, getString(R.string.wufahuoqulianxirenxinxi));
            return;
        }
        tvName.setText(contact.getName());
        tvPhone.setText(contact.getPhoneNumber());
        tvCustomer.setText(contact.getCustomerName());
    }
}
