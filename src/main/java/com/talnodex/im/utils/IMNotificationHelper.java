/*
 * Singleton that turns incoming IM events into system notifications for applications, customer
 * conversation messages, smart message cards and approval requests. handleNotification checks the
 * global notify setting and dispatches on an integer message type. Most show methods ring and
 * vibrate through the IM notify settings. They then build a two-intent PendingIntent that restarts
 * the main activity task and opens the target screen, or they send a rich notification via
 * RichNotificationSender. The fixed notification ids are shared between the show methods and
 * cancelAllNotifications. The Android context and system services are fetched once, from the
 * application, in the private constructor.
 */
package com.talnodex.im.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.talnodex.StringResources;
import com.talnodex.activity.ApplyNoticeActivity;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.im.core.IMManager;
import com.talnodex.im.customer.view.IMCustomerConversationActivity;
import com.talnodex.im.model.dao.CustomerConversation;
import com.talnodex.im.model.dao.IMCustomerConversation;
import com.talnodex.im.model.dao.IMCustomerSettings;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;
import com.talnodex.im.smartmessage.view.SmartMessageActivity;
import com.talnodex.log.Logger;
import com.talnodex.lib.common.utils.DeviceUtils;
import com.talnodex.mgm.R;
import com.talnodex.richnotification.RichNotificationAction;
import com.talnodex.richnotification.RichNotificationSender;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.PreferenceHelper;

import java.util.List;

/**
 * IM 相关通知的帮助类
 */
public class IMNotificationHelper {

    public static String TAG = IMNotificationHelper.class.getSimpleName();
    /**
     * 申请与普通客户通知以1111为基准，以递加形式编写
     */
    public static int APPLY_NOTIFY_ID = 1111;
    /**
     * The ids count up from APPLY_NOTIFY_ID: 1112 is customer, 1113 is smart and 1114 is rich.
     * They are computed once at class initialisation, so reassigning APPLY_NOTIFY_ID later does
     * not shift them.
     */
    public static int CUSTOMER_NOTIFY_ID = APPLY_NOTIFY_ID + 1;
    public static int SMART_NOTIFY_ID = CUSTOMER_NOTIFY_ID + 1;
    public static int RICH_NOTIFY_ID = SMART_NOTIFY_ID + 1;

    /**
     * Taken from the application rather than an activity, so the long-lived singleton does not
     * hold on to any screen.
     */
    protected Context context;
    protected AudioManager audioManager;
    protected Vibrator vibrator;
    /**
     * Volatile, so the double-checked lock in getInstance publishes a fully constructed object to
     * other threads.
     */
    public static volatile IMNotificationHelper instance;

    /**
     * Creates the helper lazily on first use; the second null check inside the lock stops two
     * racing threads from each creating one.
     */
    public static IMNotificationHelper getInstance() {
        if (instance == null) {
            synchronized (IMNotificationHelper.class) {
                if (instance == null) {
                    instance = new IMNotificationHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Needs the application context to be available already, since the system services are looked
     * up from it here.
     */
    private IMNotificationHelper() {
        this.context = SOSApplication.getAppContext();
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void cancelAllNotifications(NotificationManager notificationManager) {
        if (notificationManager == null) {
            return;
        }
        // The cancels run in order inside one try, so an exception on one id skips all the ids
        // after it.
        try {
            // 申请与普通客户会话
            notificationManager.cancel(APPLY_NOTIFY_ID);
            notificationManager.cancel(CUSTOMER_NOTIFY_ID);
            // 小秘书提醒
            notificationManager.cancel(SMART_NOTIFY_ID);
            notificationManager.cancel(RICH_NOTIFY_ID);
            notificationManager.cancel(12);
            notificationManager.cancel(13);
            notificationManager.cancel(102);
            notificationManager.cancel(103);
            notificationManager.cancel(21);
            notificationManager.cancel(3000);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * @param messageType 消息类型，具体类型是根据不同的类型对应不同的模块
     * @param o           内容，对应不同的内容实体
     */
    public void handleNotification(int messageType, Object o) {
        // Nothing is shown for any type when notifications are globally off, and types other than
        // 0 to 3 are ignored.
        if (IMManager.getInstance().getNotifySettings().isNotifyEnabled()) {
            try {
                // Type 0 is the apply notice and ignores o; 1 expects a customer conversation, 2 a
                // smart message card, and 3 a card that only rings. A payload of the wrong class
                // throws ClassCastException, which is logged below.
                if (messageType == 0) {
                    showApplyNotification();
                } else if (messageType == 1) {
                    IMCustomerConversation c = (IMCustomerConversation) o;
                    showCustomerNotification(c);
                } else if (messageType == 2) {
                    IMCardEntity imCardEntity = (IMCardEntity) o;
                    showSmartMessageNotification(imCardEntity);
                } else if (messageType == 3) {
                    IMCardEntity imCardEntity = (IMCardEntity) o;
                    showScheduleNotification(imCardEntity);
                }
            } catch (Exception e) {
                // Any exception from a show method, including one caused by a null payload, is
                // logged here and not rethrown.
                Logger.error(TAG, Log.getStackTraceString(e));
            }
        }
    }

    private void showCustomerNotification(IMCustomerConversation c) {
        // Settings are read per customer code, and a blocked customer gets neither sound nor
        // notification.
        boolean isBlockMsg = IMCustomerSettings.get(c.getCustomerCode()).isBlockMsg();
        if (isBlockMsg) {
            return;
        }
        IMManager.getInstance().getNotifySettings().ringAndVibrate();
        String title = StringResources.getString(R.string.ninyouyitiaokehuxiaoxi);
        String topTitle = StringResources.getString(R.string.kehuhuihua);
        // The conversation's digest becomes the notification body.
        String notice = c.getDigest();
        CustomerConversation cc = SOSApplication.getInstance().getIMCustomerMap().get(c.getCustomerCode());
        if (cc == null) {
            return;
        }
        //启动客户会话activity
        Intent customerConversationIntent = new Intent(context, IMCustomerConversationActivity.class);
        customerConversationIntent.putExtra("customerCode", cc.getCustomerCode());
        customerConversationIntent.putExtra("customerName", cc.getCustomerName());
        // Two-intent stack: the main activity task is restarted first and the conversation opens
        // on top of it, so Back from the conversation lands on the main screen.
        Intent[] intents = {Intent.makeRestartActivityTask(new ComponentName(context, MainFragmentActivity.class)), customerConversationIntent};
        // The notify id doubles as the request code; FLAG_UPDATE_CURRENT makes the newest extras
        // replace those of an existing pending intent with that code, so tapping opens the latest
        // customer.
        PendingIntent pendingIntent = PendingIntent.getActivities(context, CUSTOMER_NOTIFY_ID, intents, PendingIntent.FLAG_UPDATE_CURRENT);
        DensityUtil.showNotification(SOSApplication.getAppContext(), title, topTitle, notice, pendingIntent,
                DeviceUtils.shouldUseTransparentIcon() ? R.drawable.notify_icon_transparent : R.drawable.notify_icon, CUSTOMER_NOTIFY_ID, null, 1);
    }

    /**
     * 处理申请通知
     */
    private void showApplyNotification() {
        IMManager.getInstance().getNotifySettings().ringAndVibrate();
        String title = StringResources.getString(R.string.ninyouyitiaoshenqingtongzhi);
        String topTitle = StringResources.getString(R.string.shenqingtongzhi);
        // The body text is built from the stored apply count and applicant name; see
        // getApplyNoticeText.
        String content = getApplyNoticeText();

        Intent applyIntent = new Intent(context, ApplyNoticeActivity.class);
        Intent[] intents = {Intent.makeRestartActivityTask(new ComponentName(context, MainFragmentActivity.class)), applyIntent};
        // Same restart-then-open stack as the customer case, with APPLY_NOTIFY_ID as the request
        // code; ApplyNoticeActivity gets no extras.
        PendingIntent pendingIntent = PendingIntent.getActivities(context, APPLY_NOTIFY_ID, intents, PendingIntent.FLAG_UPDATE_CURRENT);
        DensityUtil.showNotification(SOSApplication.getAppContext(), title, topTitle, content, pendingIntent,
                DeviceUtils.shouldUseTransparentIcon() ? R.drawable.notify_icon_transparent : R.drawable.notify_icon, APPLY_NOTIFY_ID, null, 1);
    }

    /**
     * 处理小秘书的推消息通知
     */
    private void showSmartMessageNotification(IMCardEntity imCardEntity) {
        // 小秘书通知被关闭时不弹出消息通知
        if (PreferenceHelper.isSmartMessageNotifyDisabled()) {
            return;
        }
        // Rings as soon as the smart-message switch allows, before the type is checked, so a type
        // that matches no branch below still makes a sound.
        IMManager.getInstance().getNotifySettings().ringAndVibrate();
        int t = imCardEntity.getType();
        // Type 10001 and type 1 get their own titles, while 2, 3, 4, 9, 14 to 18 and 23 share the
        // schedule title. All of these open SmartMessageActivity with extra type 1.
        if (10001 == t/*考勤提醒*/
                || 1 == t/*拜访提醒*/
                || 2 == t
                || 3 == t
                || 4 == t
                || 9 == t
                || 14 == t || 15 == t || 16 == t || 17 == t || 18 == t || 23 == t
        ) {
            String title = StringResources.getString(R.string.xiaomishutixingla);
            // Every type accepted by the outer test has an inner branch, so these empty defaults
            // are always overwritten.
            String topTitle = "";
            String content = "";
            if (10001 == t/*考勤提醒*/) {
                topTitle = StringResources.getString(R.string.kaoqintixing);
                content = StringResources.getString(R.string.ninyouyitiaokaoqintixing);
            } else if (1 == t/*拜访*/) {
                topTitle = StringResources.getString(R.string.baifangtixing);
                content = StringResources.getString(R.string.ninyouyitiaobaifangtixing);
            } else if (2 == t || 3 == t || 4 == t || 9 == t
                    || 14 == t || 15 == t || 16 == t || 17 == t || 18 == t || 23 == t) {
                topTitle = StringResources.getString(R.string.richengtixing);
                content = StringResources.getString(R.string.ninyouyitiaorichengtixing);
            }
            Intent intent = new Intent(context, SmartMessageActivity.class);
            intent.putExtra("type", 1);
            Intent[] intents = {Intent.makeRestartActivityTask(new ComponentName(context, MainFragmentActivity.class)), intent};
            // All reminder types share SMART_NOTIFY_ID, so a new reminder replaces the pending
            // intent of the previous one.
            PendingIntent pendingIntent = PendingIntent.getActivities(context, SMART_NOTIFY_ID, intents, PendingIntent.FLAG_UPDATE_CURRENT);
            DensityUtil.showNotification(SOSApplication.getAppContext(), title, topTitle, content, pendingIntent,
                    DeviceUtils.shouldUseTransparentIcon() ? R.drawable.notify_icon_transparent : R.drawable.notify_icon, SMART_NOTIFY_ID, null, 1);
        } else if (126 == t) {
            // Type 126 uses the rich pending-approval notice, while types 13, 33 and 19 go to the
            // action variant, which shows only type 13.
            showApprovalNotification(t, imCardEntity);
        } else if (13 == t || 33 == t || 19 == t) {
            showApprovalNotificationWithActions(t, imCardEntity);
        }

    }

    /**
     * 待办审批的通知
     */
    public void showApprovalNotification(int t, IMCardEntity imCardEntity) {

        RichNotificationSender.RichNotificationBuilder builder = new RichNotificationSender.RichNotificationBuilder();

        StringBuilder titleStrBuilder = new StringBuilder();

        // The builder always holds this fixed string, so the xinshenpi fallback below applies only
        // if that resource is empty.
        titleStrBuilder.append(StringResources.getString(R.string.ninshoudaoyixiangdaibanshenpi));

        Bundle linkData = new Bundle();
        // The card's detail id travels in the extras under the key detailId.
        linkData.putString("detailId", imCardEntity.getContent().getDetailId());

        // Uses action 21 with notification type 22, while the approve/reject variant uses type 20
        // with the same action.
        builder.setAction(21).setNotificationType(22)
                .setTitle(TextUtils.isEmpty(titleStrBuilder.toString()) ? StringResources.getString(R.string.xinshenpi) : titleStrBuilder.toString())
                .setAutoCancel(true).setSmallIcon(R.drawable.ic_launcher).setExtras(linkData);
        builder.send(context);

    }

    /**
     * 处理 type 3 的提醒消息，只响铃提示
     */
    private void showScheduleNotification(IMCardEntity imCardEntity) {
        // Only a sound is produced: nothing is posted and the card is not read.
        if (!PreferenceHelper.isScheduleNotifyDisabled()) {
            IMManager.getInstance().getNotifySettings().ringAndVibrate();
        }
    }

    /**
     * 获取申请通知中的文本内容
     */
    public String getApplyNoticeText() {
        String content = StringResources.getString(R.string.dianjichakanshenqinglishi);
        try {
            // Count and name are read from preferences under apply_notice_count and
            // apply_notice_name, defaulting to 0 and empty.
            int applyCount = PreferenceHelper.getInt("apply_notice_count", 0);
            String applyName = PreferenceHelper.getString("apply_notice_name", "");

            // Worked cases: a count of 0 or 1 with name A gives A plus the join string; a count of
            // 3 with name A gives A, then deng, then 3, then the people-join string; any count
            // with an empty name keeps the view-history text.
            if (applyCount <= 1) {
                content = (TextUtils.isEmpty(applyName)) ? StringResources.getString(R.string.dianjichakanshenqinglishi) : applyName + StringResources.getString(R.string.shenqingjiaruqiye_);
            } else if (applyCount > 1) {
                content = (TextUtils.isEmpty(applyName)) ? StringResources.getString(R.string.dianjichakanshenqinglishi) : applyName + StringResources.getString(com.talnodex.api.R.string.deng) + applyCount + StringResources.getString(R.string.renshenqingjiaruqiye_);
            }
        } catch (Exception e) {
            // On failure, the view-history text set above is returned.
            Logger.error(TAG, Log.getStackTraceString(e));
        }
        return content;
    }

    /**
     * 审批工作通知，带同意与拒绝操作
     */
    public void showApprovalNotificationWithActions(int t, IMCardEntity imCardEntity) {
        // Types 33 and 19 are routed here but return without a notification; only type 13 is
        // shown.
        if (13 != t) {
            return;
        }

        RichNotificationSender.RichNotificationBuilder builder = new RichNotificationSender.RichNotificationBuilder();
        StringBuilder titleStrBuilder = new StringBuilder();
        // Each level is null-checked, and a missing title leaves the builder empty, which selects
        // the xinshenpi fallback.
        if (imCardEntity.getContent() != null &&
                imCardEntity.getContent().getBody() != null &&
                imCardEntity.getContent().getBody().getTitle() != null) {
            titleStrBuilder.append(imCardEntity.getContent().getBody().getTitle());
        }

        RichNotificationAction approveAction = new RichNotificationAction();
        // The approve button carries id 1 and the reject button id 2, and both are added to the
        // same notification below.
        approveAction.setId(1);
        approveAction.setTitle(StringResources.getString(R.string.tongyi));

        RichNotificationAction rejectAction = new RichNotificationAction();
        rejectAction.setId(2);
        rejectAction.setTitle(StringResources.getString(R.string.jujue));

        Bundle bundle = new Bundle();
        // detailId is added only when content exists, unlike in showApprovalNotification.
        if (imCardEntity.getContent() != null) {
            bundle.putString("detailId", imCardEntity.getContent().getDetailId());
        }

        builder.setAction(21).setNotificationType(20)
                .setTitle(TextUtils.isEmpty(titleStrBuilder.toString()) ? StringResources.getString(R.string.xinshenpi) : titleStrBuilder.toString())
                .setContent(imCardEntity.getContent() == null ? "" : buildFormContent(imCardEntity))
                .setAutoCancel(true).setSmallIcon(R.drawable.ic_launcher)
                .addAction(approveAction)
                .addAction(rejectAction).setExtras(bundle);
        builder.send(context);
    }

    private String buildFormContent(IMCardEntity imCardEntity) {
        // Each form entry becomes one "key: value" line with a trailing newline:
        // [("Amount","200")] gives "Amount: 200\n". A null key prints as "null", a null value as nothing.
        IMCardEntity.BodyBean body = imCardEntity.getContent().getBody();
        // A missing body or an empty form list gives empty body text.
        if (body == null) {
            return "";
        }

        List<IMCardEntity.FormBean> formBeans = body.getForm();
        if (CollectionUtils.isEmpty(formBeans)) {
            return "";
        }

        StringBuilder contentBuilder = new StringBuilder();
        for (IMCardEntity.FormBean formBean : formBeans) {
            String key = formBean.getKey();
            String value = formBean.getValue();
            contentBuilder.append(key).append(": ").append(value).append("\n");
        }

        return contentBuilder.toString();
    }

}
