/*
 * Posts a notification with optional buttons. The body and each button carry a broadcast to
 * CenterDispatcherReceiver with the business type and a NotificationResult. The public send always
 * auto-cancels, while the builder passes its own autoCancel to the package-private overload. Each
 * PendingIntent gets a request code derived from the notification id, which keeps the body and
 * buttons from overwriting each other's extras under FLAG_UPDATE_CURRENT.
 */
package com.talnodex.richnotification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.talnodex.notificationdispatch.CenterDispatcherReceiver;
import com.talnodex.notificationdispatch.notifier.MessageNotifier;

import java.util.ArrayList;
import java.util.List;

/**
 * 发送带按钮的通知。点击通知或按钮时向CenterDispatcherReceiver广播，带上业务类型（businesstype）
 * 和NotificationResult，由对应业务的Resolver处理。
 */
public class RichNotificationSender {
    private static final String CHANNEL_NAME = "通知消息";

    private final Context context;

    public RichNotificationSender(Context context) {
        // Keeps only the application context, so the sender does not hold on to an activity passed
        // in.
        this.context = context.getApplicationContext();
    }

    /**
     * @param notifyId     通知id，同id的通知相互替换
     * @param businessType 业务类型，决定点击后的处理
     */
    public void send(int notifyId, int businessType, String title, String content, int smallIcon,
                     List<RichNotificationAction> actions, Bundle extras) {
        send(notifyId, businessType, title, content, smallIcon, true, actions, extras);
    }

    void send(int notifyId, int businessType, String title, String content, int smallIcon, boolean autoCancel,
              List<RichNotificationAction> actions, Bundle extras) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O; this send re-creates the channel under
        // the id MessageNotifier gives.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(MessageNotifier.INSTANCE.getChannelId(), CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_HIGH));
        }
        // The body's request code is notifyId * 100, so notification 7 uses 700. BigTextStyle
        // shows the whole content text when the notification is expanded.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, MessageNotifier.INSTANCE.getChannelId())
                .setSmallIcon(smallIcon)
                .setContentTitle(title)
                .setContentText(content)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                .setAutoCancel(autoCancel)
                .setContentIntent(buildIntent(notifyId * 100, businessType,
                        new NotificationResult(NotificationResult.ACTION_CONTENT, -1, extras)));
        if (actions != null) {
            for (RichNotificationAction action : actions) {
                // Each button's request code is notifyId * 100 + 1 + its id, so notification 7
                // with buttons 0 and 1 uses 701 and 702. Button ids from 0 to 98 stay clear of the
                // body's code and of the next notification's range. Two buttons with the same id
                // share a code, and the later button's extras replace the earlier one's.
                builder.addAction(0, action.getText(), buildIntent(notifyId * 100 + 1 + action.getId(), businessType,
                        new NotificationResult(NotificationResult.ACTION_BUTTON, action.getId(), extras)));
            }
        }
        // Posting under an id that is already shown replaces that notification.
        manager.notify(notifyId, builder.build());
    }

    private PendingIntent buildIntent(int requestCode, int businessType, NotificationResult result) {
        Intent intent = new Intent(context, CenterDispatcherReceiver.class);
        intent.putExtra("businesstype", businessType);
        intent.putExtra("result", result);
        // FLAG_UPDATE_CURRENT makes an existing PendingIntent with the same request code take this
        // intent's extras. FLAG_IMMUTABLE is added only from M onward.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getBroadcast(context, requestCode, intent, flags);
    }

    /**
     * 逐项设置后发送
     */
    public static class RichNotificationBuilder {
        /**
         * Despite its name, this value is the notification id and is passed as notifyId.
         */
        private int action;
        private int notificationType;
        private String title;
        private String content;
        /**
         * Defaults to false, unlike the public send, which always passes true.
         */
        private boolean autoCancel;
        private int smallIcon;
        /**
         * Buttons are kept in the order they were added, and that order is used when they are
         * added to the notification.
         */
        private final List<RichNotificationAction> actions = new ArrayList<>();
        private Bundle extras;

        /**
         * @param action 通知id
         */
        public RichNotificationBuilder setAction(int action) {
            this.action = action;
            return this;
        }

        /**
         * @param notificationType 业务类型
         */
        public RichNotificationBuilder setNotificationType(int notificationType) {
            this.notificationType = notificationType;
            return this;
        }

        public RichNotificationBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public RichNotificationBuilder setContent(String content) {
            this.content = content;
            return this;
        }

        public RichNotificationBuilder setAutoCancel(boolean autoCancel) {
            this.autoCancel = autoCancel;
            return this;
        }

        public RichNotificationBuilder setSmallIcon(int smallIcon) {
            this.smallIcon = smallIcon;
            return this;
        }

        public RichNotificationBuilder addAction(RichNotificationAction action) {
            actions.add(action);
            return this;
        }

        public RichNotificationBuilder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        /**
         * Creates a fresh sender for each call and goes through the package-private overload so
         * autoCancel is honoured. Fields that were never set go out as 0, null or false.
         */
        public void send(Context context) {
            new RichNotificationSender(context).send(action, notificationType, title, content, smallIcon, autoCancel,
                    actions, extras);
        }
    }
}
