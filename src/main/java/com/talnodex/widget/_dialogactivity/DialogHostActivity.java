/*
 * Shows a dialog described by a bundle of DialogBuilder keys as an activity, so it can be started
 * from any Context. onCreate fills in the title, the message and up to two buttons from the
 * extras. The positive button restarts the app when the type or mode is nonzero, then finishes.
 * The negative button only finishes. Back works only while the cancelable extra is true or absent.
 */
package com.talnodex.widget._dialogactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talnodex.lib.widgets.R;

/**
 * Activity in dialog form that shows a DialogBuilder's dialog over whatever screen is on top, so
 * code without an Activity (commands pushed by the server) can ask the user. Confirming a dialog
 * with a type or a mode starts the app again so it loads the changed settings; the negative button
 * only closes it.
 */
public class DialogHostActivity extends AppCompatActivity {

    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, DialogHostActivity.class);
        intent.putExtras(bundle);
        // A new task is required when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void show(Context context, Bundle bundle) {
        start(context, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_host);
        // Without extras an empty bundle is used, so the lookups below return null or 0 instead of
        // failing.
        Bundle args = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        // Touches outside the dialog do not close it.
        setFinishOnTouchOutside(false);

        TextView titleView = (TextView) findViewById(R.id.tv_dialog_title);
        String title = args.getString(DialogBuilder.KEY_TITLE);
        titleView.setText(title);
        // With a null or empty title the title row takes no space.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.tv_dialog_message)).setText(args.getString(DialogBuilder.KEY_MESSAGE));

        TextView positive = (TextView) findViewById(R.id.btn_dialog_positive);
        TextView negative = (TextView) findViewById(R.id.btn_dialog_negative);
        String buttonText = args.getString(DialogBuilder.KEY_BUTTON_TEXT);
        String positiveText = args.getString(DialogBuilder.KEY_POSITIVE_TEXT);
        String negativeText = args.getString(DialogBuilder.KEY_NEGATIVE_TEXT);
        // Positive text wins, then the single-button text, then the string resource queding.
        positive.setText(positiveText != null ? positiveText : buttonText != null ? buttonText : getString(R.string.queding));
        // The negative button appears only when its text was set.
        negative.setVisibility(negativeText != null ? View.VISIBLE : View.GONE);
        negative.setText(negativeText);

        // Missing keys read as 0, so a bundle without type or mode never restarts.
        final boolean restart = args.getInt(DialogBuilder.KEY_TYPE) != 0 || args.getInt(DialogBuilder.KEY_MODE) != 0;
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (restart) {
                    // The restart is started before this activity finishes. When the package has
                    // no launch intent, the click only closes the dialog.
                    restartApp();
                }
                finish();
            }
        });
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Defaults to true, matching DialogBuilder, so a bundle without the key can be closed with
        // back.
        if (getIntent().getBooleanExtra(DialogBuilder.KEY_CANCELABLE, true)) {
            super.onBackPressed();
        }
    }

    private void restartApp() {
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            // CLEAR_TASK, together with NEW_TASK, empties the app's current task, so the launch
            // activity starts afresh.
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(launch);
        }
    }
}
