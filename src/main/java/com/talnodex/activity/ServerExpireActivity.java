/*
 * Shows the page that tells the user the enterprise's service has expired or hit a limit. Either
 * start overload packs the headline and message (and optionally the two button labels) into the
 * intent, and onCreate reads them back under the same keys. The contact button always opens
 * ServiceManagerActivity and closes this page. The pass button appears only when a label for it
 * was passed.
 */
package com.talnodex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.mgm.R;

/**
 * Tells the user that the enterprise's service has run out or reached its limit (expired service,
 * employee or product limit): a headline, a message, a button to the service management page and,
 * when given, a button that just closes the page.
 */
public class ServerExpireActivity extends UserTrackActivity {

    /**
     * Intent keys written by the start overloads and read in onCreate; the title is stored as a
     * CharSequence, so styled text survives.
     */
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_CONTACT = "contact";
    public static final String EXTRA_PASS = "pass";

    /**
     * Any Context may start the page; a non-Activity context has no task of its own, so NEW_TASK
     * is added, as Android requires there.
     */
    public static void start(Context context, String title, String message) {
        Intent intent = new Intent(context, ServerExpireActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_MESSAGE, message);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * No pass text (null or empty) hides the close button, and no contact text keeps the layout's
     * own label.
     */
    public static void start(Activity activity, CharSequence hint, String message, String contactText, String passText) {
        Intent intent = new Intent(activity, ServerExpireActivity.class);
        intent.putExtra(EXTRA_TITLE, hint);
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.putExtra(EXTRA_CONTACT, contactText);
        intent.putExtra(EXTRA_PASS, passText);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // False when the base class already sent a logged-out user to the launcher and finished,
        // so no views are built.
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_server_expire);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.server_expire_title));

        Intent intent = getIntent();
        ((TextView) findViewById(R.id.tv_expire_title)).setText(intent.getCharSequenceExtra(EXTRA_TITLE));
        ((TextView) findViewById(R.id.tv_expire_message)).setText(intent.getStringExtra(EXTRA_MESSAGE));

        Button contact = (Button) findViewById(R.id.btn_expire_contact);
        String contactText = intent.getStringExtra(EXTRA_CONTACT);
        // A null or empty contact label leaves the button's layout text in place.
        if (!TextUtils.isEmpty(contactText)) {
            contact.setText(contactText);
        }
        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ServerExpireActivity.this, ServiceManagerActivity.class));
                // Finishing means Back from the service page does not return to this notice.
                finish();
            }
        });

        Button pass = (Button) findViewById(R.id.btn_expire_pass);
        String passText = intent.getStringExtra(EXTRA_PASS);
        // The first start overload never sets EXTRA_PASS, so pages opened that way show only the
        // contact button.
        if (TextUtils.isEmpty(passText)) {
            pass.setVisibility(View.GONE);
        } else {
            pass.setText(passText);
            pass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }
}
