/*
 * Hands the context to Tinker's default load reporter and overrides nothing, so every load report
 * stays the default one.
 */
package app.tinker.listener;

import android.content.Context;

import com.tencent.tinker.lib.reporter.DefaultLoadReporter;

/**
 * Tinker's load reporter.
 */
public class AppLoadReporter extends DefaultLoadReporter {
    public AppLoadReporter(Context context) {
        super(context);
    }

}
