/*
 * Builds and stores a local card summarising overdue tasks, and opens the overdue task list when
 * such a card is tapped. buildDelayTaskCard fills an IMCardEntity with a random UUID code, the
 * current user's uid and the current time, writes a head and a title carrying the task count and a
 * body listing some tasks, then saves it through CardManager before returning it. formatDelayTime
 * turns each task's overdue milliseconds into a whole count followed by the fenzhong, xiaoshi or
 * tian string.
 */
package com.talnodex.im.smartmessage.card.action;

import android.content.Context;

import com.talnodex.StringResources;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.CardRecord;
import com.talnodex.launcher.ImLauncher;
import com.talnodex.im.smartmessage.card.SmartMessageCard;
import com.talnodex.im.smartmessage.model.CardManager;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;
import com.talnodex.mgm.R;
import com.talnodex.schedule.remind.delaytasks.entity.DelayTaskListEntity;
import com.talnodex.util.CollectionUtils;

import java.util.UUID;

public class DelayTaskCard extends SmartMessageCard {

    public DelayTaskCard(CardRecord record) {
        super(record);
    }

    public DelayTaskCard(IMCardEntity entity) {
        super(entity);
    }

    @Override public void onClick(Context context) {
        super.onClick(context);

        ImLauncher.openDelayTasks(context);
    }


    public static IMCardEntity buildDelayTaskCard(DelayTaskListEntity delayTaskListEntity) {
        IMCardEntity entity = new IMCardEntity();
        entity.setCode(UUID.randomUUID().toString());
        entity.setUid(UserInfo.getUserInfo().getUid());
        entity.setMsgtype("oa");
        entity.setCreateon(System.currentTimeMillis());
        entity.setAction("10");
        entity.setType(10008);
        entity.getContent().setType(10008);

        // A null or empty task list counts as zero, so the count reads 0 and the body stays empty
        // instead of failing.
        int size = CollectionUtils.isEmpty(delayTaskListEntity.getDelayTaskList()) ? 0 : delayTaskListEntity.getDelayTaskList().size();

        entity.getContent().setHead("您有" + size + "个任务已延期,请尽快处理");

        entity.getContent().getBody().setTitle("您有" + size + "个任务已延期");
        StringBuilder stringBuilder = new StringBuilder();
        // At most three tasks are listed, one per line as name, a full-width comma, then the
        // overdue time; with five tasks the title still reports 5.
        for (int i = 0, loop = Math.min(3, size); i < loop; i++) {
            DelayTaskListEntity.DelayTask task = delayTaskListEntity.getDelayTaskList().get(i);
            stringBuilder.append(task.getName());
            stringBuilder.append("，");
            stringBuilder.append("已延期" + formatDelayTime(task.getDelayTimeMillis()));
            stringBuilder.append("\n");
        }

        entity.getContent().getBody().setContent(stringBuilder.toString());

        // The card is stored as JSON produced by NoTraceAlertCard's serializer before the caller
        // gets it back.
        CardManager.saveCardFromJson(NoTraceAlertCard.toJsonString(entity));
        return entity;
    }

    private static String formatDelayTime(long time) {
        long length = 0;
        String format = null;
        // One minute or less keeps length 0, so 60,000 ms formats as 0 with the fenzhong string;
        // larger values truncate, so 9,000,000 ms is 150 minutes, giving 2 with xiaoshi, and 1,500
        // minutes gives 25 hours, then 1 with tian.
        if (time > 60 * 1000) {
            length = time / 1000 / 60;
            if (length >= 60) {
                length = length / 60;
                if (length >= 24) {
                    length = length / 24;
                    format = StringResources.getString(R.string.tian);
                } else {
                    format = StringResources.getString(R.string.xiaoshi);
                }
            } else {
                format = StringResources.getString(R.string.fenzhong);
            }
        } else {
            format = StringResources.getString(R.string.fenzhong);
        }

        return String.valueOf(length) + format;
    }
}
