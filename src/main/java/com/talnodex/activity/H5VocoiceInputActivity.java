/*
 * Shows an editable text field under the given title or a default one. The field is prefilled with
 * the caller's original content, with the cursor at its end. On confirm it returns the field's
 * whole text as "new_content" with RESULT_OK and closes. No result is set anywhere else here.
 */
package com.talnodex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.mgm.R;

/**
 * Text input for an H5 page's voice-input field: the page title (extra "activity_name") and the
 * field's current text (extra "original_content") are shown; the entered text is returned as
 * "new_content" with RESULT_OK.
 */
public class H5VocoiceInputActivity extends UserTrackActivity {

    public static final String EXTRA_TITLE = "activity_name";
    public static final String EXTRA_ORIGINAL = "original_content";
    public static final String RESULT_CONTENT = "new_content";

    private EditText contentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_h5_voice_input);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        titleBar.setTitle(TextUtils.isEmpty(title) ? getString(R.string.h5_voice_input_title) : title);
        contentEdit = (EditText) findViewById(R.id.et_voice_input_content);
        String original = getIntent().getStringExtra(EXTRA_ORIGINAL);
        // A missing or empty original leaves the field blank. The selection is only moved when
        // text was put in, to the end of that text.
        if (!TextUtils.isEmpty(original)) {
            contentEdit.setText(original);
            contentEdit.setSelection(original.length());
        }
        findViewById(R.id.btn_voice_input_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // The text is returned untrimmed and may be empty; the caller receives it exactly
                // as typed.
                data.putExtra(RESULT_CONTENT, contentEdit.getText().toString());
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
    }
}
