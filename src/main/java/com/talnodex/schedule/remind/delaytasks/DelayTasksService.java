/*
 * Handles intents from DelayTaskManager, whether started directly or fired by its alarm, on the
 * IntentService worker thread. It checks again that the current time is inside the config's
 * period, then fetches the delayed-task list with a blocking request. It builds a card when the
 * list has entries and marks today as reminded.
 */
package com.talnodex.schedule.remind.delaytasks;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.talnodex.im.smartmessage.card.action.DelayTaskCard;
import com.talnodex.log.Logger;
import com.talnodex.lib.okhttp.callback.sync.TCallback4Sync;
import com.talnodex.schedule.remind.delaytasks.request.DelayTaskRequest;
import com.talnodex.schedule.remind.delaytasks.entity.DelayTaskListEntity;
import com.talnodex.schedule.remind.delaytasks.entity.DelayTaskPeriodEntity;
import com.talnodex.util.CollectionUtils;

public class DelayTasksService extends IntentService {

    public DelayTasksService() {
        super("DelayTasksService");
        // With redelivery on, an intent whose handling was cut short by the process being killed
        // is delivered again. That is one reason the period is checked again below.
        setIntentRedelivery(true);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent == null) {
            Logger.log("DelayTasksService", "intent 为空");
            return;
        }

        DelayTaskPeriodEntity config = intent.getParcelableExtra("config");

        if (config == null) {
            Logger.log("DelayTasksService", "config 为空");
            return;
        }

        if (!config.isCurrentHits()) {
            Logger.log("DelayTasksService", "当前时间不满足设置条件");
            return;
        }

        new DelayTaskRequest().fetchDelayTasks(new TCallback4Sync<DelayTaskListEntity>() {
            @Override
            public void onResponse(DelayTaskListEntity response) {
                if (!CollectionUtils.isEmpty(response.getDelayTaskList())) {
                    DelayTaskCard.buildDelayTaskCard(response);
                }
                // The day is marked even when the list is empty, so schedule rejects further
                // configs until tomorrow. onError stores nothing, so after a failed fetch the day
                // stays open.
                DelayTaskManager.getInstance().markRemindedNow();
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }
}
