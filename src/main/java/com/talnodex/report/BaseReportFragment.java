package com.talnodex.report;

import android.support.v4.app.Fragment;

import com.talnodex.report.module.ReportFilter;

import java.util.HashMap;

/**
 * A report's content inside its host screen: the host loads the report for its filter and hands
 * the pieces on by name.
 */
public abstract class BaseReportFragment extends Fragment {

    public abstract void updateReport(HashMap<String, Object> data, ReportFilter filter);
}
