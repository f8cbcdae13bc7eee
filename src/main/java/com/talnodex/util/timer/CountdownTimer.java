package com.talnodex.util.timer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Steps a value on the main thread: every interval it moves by step from the start toward the end
 * (down when the end is below the start, else up) and reports it. The first step comes after the
 * delay (by default one interval). On reaching the end it reports the end as finished and stops;
 * it also stops once it has run for the duration. Without a step set, the value moves by the
 * interval, so it counts milliseconds.
 */
public class CountdownTimer {

    /**
     * Told each new value; running is false for the last one.
     */
    public interface CountdownListener {

        default void onTick(long value, boolean running) {
            onTimeUpdated(value, !running);
        }

        default void onTimeUpdated(long value, boolean finished) {
        }
    }

    private static final int DEFAULT_WHAT = 1;

    private final int what;
    private final Handler handler;
    private long start;
    private long end = Long.MAX_VALUE;
    private long step;
    private long interval = 1000L;
    private long delay = -1;
    private long duration = Long.MAX_VALUE;
    private long current;
    private long elapsed;
    private CountdownListener listener;

    public CountdownTimer() {
        this(DEFAULT_WHAT);
    }

    public CountdownTimer(int what) {
        this.what = what;
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                tick();
            }
        };
    }

    public CountdownTimer setStart(long start) {
        this.start = start;
        return this;
    }

    public CountdownTimer setStartMillis(long start) {
        return setStart(start);
    }

    public CountdownTimer setStartTime(long start) {
        return setStart(start);
    }

    public CountdownTimer setEnd(long end) {
        this.end = end;
        return this;
    }

    public CountdownTimer setStep(long step) {
        this.step = step;
        return this;
    }

    public CountdownTimer setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public CountdownTimer setIntervalMillis(long interval) {
        return setInterval(interval);
    }

    public CountdownTimer setDelayMillis(long delay) {
        this.delay = delay;
        return this;
    }

    public CountdownTimer setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public CountdownTimer setTotalMillis(long duration) {
        return setDuration(duration);
    }

    public CountdownTimer setListener(CountdownListener listener) {
        this.listener = listener;
        return this;
    }

    public long getCurrentMillis() {
        return current;
    }

    /**
     * Starts (again) from the start value.
     */
    public void start() {
        handler.removeMessages(what);
        current = start;
        elapsed = 0;
        handler.sendEmptyMessageDelayed(what, delay >= 0 ? delay : interval);
    }

    public void stop() {
        handler.removeMessages(what);
    }

    public void cancel() {
        stop();
    }

    void tick() {
        long amount = step > 0 ? step : interval;
        boolean down = end < start;
        long next = down ? current - amount : current + amount;
        boolean finished = down ? next <= end : next >= end;
        current = finished ? end : next;
        elapsed += interval;
        if (!finished && elapsed >= duration) {
            finished = true;
        }
        if (!finished) {
            handler.sendEmptyMessageDelayed(what, interval);
        }
        if (listener != null) {
            listener.onTick(current, !finished);
        }
    }
}
