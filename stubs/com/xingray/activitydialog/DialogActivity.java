// Stand-in for com.xingray.activitydialog (a dialog shown in an activity of its own, so a service can show it; served by no registry): the activity that shows one dialog over whatever is on screen.
package com.xingray.activitydialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

public class DialogActivity extends Activity {
    private ActivityDialogBuilder builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        builder = ActivityDialogBuilder.take(getIntent().getIntExtra(ActivityDialogBuilder.EXTRA_ID, 0));
        if (builder == null || builder.layoutResId == 0) {
            finish();
            return;
        }
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0x80000000);
        View content = LayoutInflater.from(this).inflate(builder.layoutResId, root, false);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(builder.width, builder.height, Gravity.CENTER);
        root.addView(content, lp);
        content.setClickable(true);
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && builder.canceledOnTouchOutside) {
                    finish();
                }
                return true;
            }
        });
        setContentView(root);
        if (builder.viewBinder != null) {
            builder.viewBinder.attach(this);
            builder.viewBinder.bindView(content);
        }
    }

    @Override
    public void onBackPressed() {
        if (builder == null || builder.cancelable) {
            super.onBackPressed();
        }
    }
}
