package com.talnodex.usercenter.activity;

import android.os.Handler;
import android.os.Looper;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;

/**
 * Fails a test whose main looper is still busy after the given seconds: a page that keeps re-posting work with no
 * delay never lets the paused looper's idle return, and neither an interrupt nor JUnit's Timeout (another thread)
 * ends that; a task put at the front of the main queue does, by throwing where the looper runs it.
 */
public class MainLooperTimeout implements TestRule {
    private final long seconds;

    public MainLooperTimeout(long seconds) {
        this.seconds = seconds;
    }

    @Override
    public Statement apply(Statement base, Description description) {
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                Handler main = new Handler(Looper.getMainLooper());
                Thread watchdog = new Thread(() -> {
                    try {
                        Thread.sleep(seconds * 1000);
                        // again each second, so that an @After that idles the looper ends as well
                        while (true) {
                            main.postAtFrontOfQueue(() -> {
                                throw new AssertionError("the main thread was still busy after " + seconds + " s");
                            });
                            Thread.sleep(1000);
                        }
                    } catch (InterruptedException e) {
                        // the test ended
                    }
                }, "main looper timeout");
                watchdog.setDaemon(true);
                watchdog.start();
                try {
                    base.evaluate();
                } finally {
                    watchdog.interrupt();
                }
            }
        };
    }
}
