package com.talnodex.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talnodex.db.entity.PhoneContact;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.mgm.R;

/**
 * A contact of the phone's address book picked from the contact search: name, number and whether
 * the person is already a colleague, with a button to call. The contact is handed over through
 * {@link #setContact} before the page is started.
 */
public class PhoneContactPersonalActivity extends UserTrackActivity {

    private static PhoneContact contact;

    public static void setContact(PhoneContact phoneContact) {
        contact = phoneContact;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_phone_contact_personal);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.phone_contact_personal_title));
        if (contact == null) {
            finish();
            return;
        }
        final PhoneContact shown = contact;
        ((TextView) findViewById(R.id.tv_phone_contact_name)).setText(shown.getContactName());
        ((TextView) findViewById(R.id.tv_phone_contact_number)).setText(shown.getPhoneNumber());
        ((TextView) findViewById(R.id.tv_phone_contact_state)).setText(shown.isCollege()
                ? getString(R.string.phone_contact_personal_colleague) : "");
        View call = findViewById(R.id.btn_phone_contact_call);
        call.setVisibility(TextUtils.isEmpty(shown.getPhoneNumber()) ? View.GONE : View.VISIBLE);
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + shown.getPhoneNumber())));
            }
        });
    }
}
