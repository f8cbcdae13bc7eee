/*
 * SyncTaskManager reports through a Handler on the main looper; the test handler copies each
 * message into a list, and the listener counts finish calls. progressValues and count idle the
 * looper first, so posted messages are delivered before they are read. ControlledTask does no
 * work; the test drives its progress and its success or failure directly.
 */
package com.talnodex.sync;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talnodex.sync.model.MainSyncHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SyncTaskManagerTest {

    /**
     * run only counts calls and releases the latch. Finishing is left to the test through
     * updateProgress and setFinished.
     */
    static class ControlledTask extends SyncTask {
        CountDownLatch started = new CountDownLatch(1);
        int runs;

        ControlledTask(String name) {
            super(name);
        }

        @Override
        public void run() {
            runs++;
            started.countDown();
        }
    }

    private final List<Message> messages = new ArrayList<>();
    private int finishedCalls;
    private SyncTaskManager manager;

    @Before
    public void setUp() {
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The copy is needed because the looper recycles a message after handleMessage
                // returns, which would wipe what and obj.
                messages.add(Message.obtain(msg));
            }
        };
        manager = new SyncTaskManager(handler);
        manager.setListener(new SyncTaskManager.OnFinishListener() {
            @Override
            public void onFinished() {
                finishedCalls++;
            }
        });
    }

    private static void awaitStart(ControlledTask task) throws InterruptedException {
        assertTrue(task.started.await(5, TimeUnit.SECONDS));
        // A fresh latch lets the same task's next run be awaited after a restart.
        task.started = new CountDownLatch(1);
    }

    private List<Object> progressValues() {
        shadowOf(Looper.getMainLooper()).idle();
        List<Object> values = new ArrayList<>();
        for (Message message : messages) {
            if (message.what == MainSyncHandler.SYNC_PROGRESS) {
                values.add(message.obj);
            }
        }
        return values;
    }

    private int count(int what) {
        shadowOf(Looper.getMainLooper()).idle();
        int n = 0;
        for (Message message : messages) {
            if (message.what == what) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void progressIsWeightedAndSuccessIsSentOnceWhenAllFinish() throws Exception {
        ControlledTask light = new ControlledTask("light");
        ControlledTask heavy = new ControlledTask("heavy");
        // The weights are 10 and 30, so the light task is a quarter of the 40 total.
        manager.addTask(10, light);
        manager.addTask(30, heavy);
        manager.start();
        awaitStart(light);
        awaitStart(heavy);

        light.updateProgress(50);
        light.setFinished(true);
        // One finished task out of two leaves the run WORKING.
        assertEquals(SyncTaskManager.TaskState.WORKING, manager.getState());
        heavy.setFinished(true);

        // 10*50/100 of 40 -> 13%, then light done -> 25%
        assertEquals(13, progressValues().get(0));
        assertEquals(25, progressValues().get(1));
        // After heavy also finishes, exactly one success message, one listener call and the
        // SUCCESS state are expected.
        assertEquals(1, count(MainSyncHandler.SYNC_SUCCESS));
        assertEquals(1, finishedCalls);
        assertEquals(SyncTaskManager.TaskState.SUCCESS, manager.getState());
    }

    @Test
    public void aFailureEndsTheRunAndRestartRerunsOnlyTheFailedTask() throws Exception {
        ControlledTask good = new ControlledTask("good");
        ControlledTask bad = new ControlledTask("bad");
        manager.addTask(10, good);
        manager.addTask(10, bad);
        manager.start();
        awaitStart(good);
        awaitStart(bad);
        good.setFinished(true);
        // setFinished(false) is the failure signal, and it ends the run with one SYNC_FAIL and no
        // listener call.
        bad.setFinished(false);
        assertEquals(1, count(MainSyncHandler.SYNC_FAIL));
        assertEquals(0, finishedCalls);

        // A second start reruns only the failed task: good stays at 1 run while bad reaches 2.
        manager.start();
        awaitStart(bad);
        assertEquals(1, good.runs);
        assertEquals(2, bad.runs);
        bad.setFinished(true);
        assertEquals(1, count(MainSyncHandler.SYNC_SUCCESS));
        assertEquals(1, finishedCalls);
    }

    @Test
    public void resultsAfterCancelAreIgnored() throws Exception {
        ControlledTask task = new ControlledTask("only");
        manager.addTask(10, task);
        manager.start();
        awaitStart(task);
        // After cancelAll the task reports itself cancelled, and its later success must not
        // produce SYNC_SUCCESS.
        manager.cancelAll();
        assertTrue(task.isCancelled());
        task.setFinished(true);
        assertEquals(0, count(MainSyncHandler.SYNC_SUCCESS));
    }
}
