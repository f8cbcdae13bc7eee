/*
 * Hands the context to Tinker's default patch reporter and overrides nothing, so each patch report
 * stays the default one.
 */
package app.tinker.listener;

import android.content.Context;

import com.tencent.tinker.lib.reporter.DefaultPatchReporter;

/**
 * Tinker's patch reporter.
 */
public class AppPatchReporter extends DefaultPatchReporter {
    public AppPatchReporter(Context context) {
        super(context);
    }

}
