package com.talnodex.report.permission;

import android.view.View;
import android.view.ViewStub;

/**
 * Inflates one of a layout's numbered ViewStubs (prefix + count, e.g. vs_count_3): the stub whose
 * number matches how many figures a report has. A stub already inflated keeps its id (inflatedId),
 * so asking again gives the view it became.
 */
public final class ReportViewInflater {

    private ReportViewInflater() {
    }

    public static View inflateStub(int count, int min, int max, String prefix, View root) throws Exception {
        if (count < min || count > max) {
            throw new IllegalArgumentException("no stub " + prefix + count);
        }
        int id = root.getResources().getIdentifier(prefix + count, "id", root.getContext().getPackageName());
        View view = id == 0 ? null : root.findViewById(id);
        if (view == null) {
            throw new IllegalStateException("no stub " + prefix + count);
        }
        return view instanceof ViewStub ? ((ViewStub) view).inflate() : view;
    }
}
