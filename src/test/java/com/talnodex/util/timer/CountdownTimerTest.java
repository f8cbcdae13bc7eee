/*
 * Drives CountdownTimer on Robolectric's paused main looper, advancing its clock with idleFor so
 * ticks run without real waiting. One test counts down by a step, the other counts up in
 * milliseconds until stopped.
 */
package com.talnodex.util.timer;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CountdownTimerTest {

    @Test
    public void countsDownToTheEndAndReportsTheLastAsFinished() {
        final List<String> ticks = new ArrayList<>();
        // Counts from 3 down to 0 in steps of 1, once a second. The ticks report 2, 1 and 0; the
        // start value 3 itself is not reported. Only the last tick arrives with running false,
        // which the ! marks.
        CountdownTimer timer = new CountdownTimer().setStart(3L).setEnd(0L).setStep(1L).setInterval(1000L)
                .setListener(new CountdownTimer.CountdownListener() {
                    @Override
                    public void onTick(long value, boolean running) {
                        ticks.add(value + (running ? "" : "!"));
                    }
                });
        timer.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("[2, 1, 0!]", ticks.toString());
    }

    @Test
    public void countsUpByTheIntervalAfterTheDelayUntilStopped() {
        final List<Long> values = new ArrayList<>();
        // The total of Long.MAX_VALUE keeps this timer from finishing on its own.
        CountdownTimer timer = new CountdownTimer(7).setTotalMillis(Long.MAX_VALUE).setIntervalMillis(1000L)
                .setDelayMillis(1000L).setListener(new CountdownTimer.CountdownListener() {
                    @Override
                    public void onTimeUpdated(long value, boolean finished) {
                        values.add(value);
                    }
                });
        // Counting starts at 5000 and waits the 1-second delay. At 1000, 2000 and 3000 ms of
        // looper time it reports 6000, 7000 and 8000. stop at 3500 ms prevents a fourth report,
        // which the extra 5 seconds of idling confirm, and the current value stays at 8000.
        timer.setStartMillis(5000L).start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        timer.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("[6000, 7000, 8000]", values.toString());
        assertEquals(8000L, timer.getCurrentMillis());
    }
}
