/*
 * Launches the file chooser from the external storage root and shows the paths it returns.
 * selectFile passes the previously returned paths, together with true, 20, 200 * 1024 * 1024 and
 * request code 101. onActivityResult accepts only that request code with a non-null intent,
 * replaces the stored paths with the result and displays them joined.
 */
package com.talnodex.filechooser.view.impl;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnodex.filechooser.R;
import com.talnodex.filechooser.R2;
import com.talnodex.filechooser.launcher.FileChooserLauncher;
import com.talnodex.filechooser.model.FileChooseConfig;
import com.talnodex.util.NumberUtils;

import java.util.ArrayList;

public class FileChooserTestActivity extends AppCompatActivity {

    @BindView(R2.id.result)
    TextView resulttv;

    /**
     * Kept across launches, so each launch passes the paths returned last time.
     */
    ArrayList<String> selectedPaths = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_chooser_test);
        ButterKnife.bind(this);
    }

    public void selectFile(View view){
        FileChooserLauncher.start(this, Environment.getExternalStorageDirectory().getAbsolutePath(), selectedPaths, true, 20, 200 * 1024 * 1024, 101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 101 && data != null){
            ArrayList<String> result = data.getStringArrayListExtra(FileChooseConfig.RESULT);
            selectedPaths.clear();
            // The list is cleared before the new paths are added, so earlier picks that were not
            // returned again are dropped.
            selectedPaths.addAll(result);
            resulttv.setText(NumberUtils.join(result));
        }
        // The superclass call runs for every result, including ones this activity ignores.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
