/*
 * Base activity that wraps each subclass layout in a shared frame with a bottom comment input
 * fragment, and lets the back key close that input before leaving.
 */
package com.talnodex.comment;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.comment.fragment.InputFragment;
import com.talnodex.mgm.R;

public abstract class CommentBaseActivity extends UserTrackActivity implements CommentHost {
    private LinearLayout contentLayout;
    private InputFragment inputFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The base frame replaces the requested layout, which is then inflated into content_view
        // after the input fragment is looked up and hidden; inputFragment is assigned only here,
        // so setContentView(int) must run before any key event.
        super.setContentView(R.layout.activity_comment_base);
        contentLayout = findViewById(R.id.content_view);
        inputFragment = (InputFragment) getSupportFragmentManager().findFragmentById(R.id.bottom_input_fragment);
        inputFragment.hideInput();

        LayoutInflater.from(this).inflate(layoutResID, contentLayout, true);
    }

    @CallSuper
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A visible input consumes the first back press; only a later press, with the input
            // hidden, calls onBackPressed.
            if (!inputFragment.isHidden()) {
                inputFragment.hideInput();
                handled = true;
            } else {
                onBackPressed();
                handled = false;
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public CommentCallback getInputHandler() {
        return null;
    }

}
