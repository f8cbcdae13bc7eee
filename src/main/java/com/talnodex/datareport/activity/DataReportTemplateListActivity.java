package com.talnodex.datareport.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.talnodex.plugin.template.SelectTemplateActivity;

/**
 * Template list of one data report: the template chooser listing the templates of the report's
 * type (its id), opened for a result.
 */
public class DataReportTemplateListActivity extends SelectTemplateActivity {

    public static void start(Fragment fragment, String customerCode, String title, String reportId, String param,
                             boolean needCommitAfterChoose, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), DataReportTemplateListActivity.class);
        intent.putExtra("templateType", reportId);
        intent.putExtra("title", title);
        intent.putExtra("needCommitTempVisitAfterChoose", needCommitAfterChoose);
        fragment.startActivityForResult(intent, requestCode);
    }
}
