/*
 * Builds IM card JSON from schedule entities and routes a tapped card to the screen for its type.
 * toCardJson and toContentJson both stamp the current time with milliseconds zeroed and serialize
 * it through IMCardEntity; toContentJson then keeps only the content field. openCard tests the
 * card-type predicates in a fixed if-else order, so the first match decides the screen. Each
 * branch reads its identifiers from the card's content.
 */
package com.talnodex.im;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talnodex.api.approval.ApprovalPageSkipService;
import com.talnodex.commodity.navigation.CommodityNavigator;
import com.talnodex.commodity.order.activity.OrderDetailActivity;
import com.talnodex.commodity.order.activity.ReturnOrderDetailActivity;
import com.talnodex.config.AppConfig;
import com.talnodex.deprecated._customernew.activity.CustomerFollowDetailActivity;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;
import com.talnodex.log.Logger;
import com.talnodex.plugin.PluginManager;
import com.talnodex.purchase_sale_stock.promotion.PromotionDetailsActivtiy;
import com.talnodex.userdefined.approve.ApprovesDetailActivity;
import com.talnodex.userdefined.daily.DailyDetailActivity;
import com.talnodex.userdefined.notice.NoticeDetailActivity;
import com.talnodex.util.NumberUtils;
import com.talnodex.visit.ScheduleIdUtil;
import com.talnodex.visit.entity.ScheduleEntity;

import java.util.Calendar;
import java.util.Map;

import org.json.JSONObject;

/**
 * 卡片转换生成和操作的帮助类
 */
public class IMCardHelper {


    /**
     * 转换成卡片json
     */
    public static String toCardJson(ScheduleEntity scheduleEntity) {
        String cardJson = "";
        Calendar cal = Calendar.getInstance();
        try {
            cal.set(Calendar.MILLISECOND, 0);
            // Any exception is logged and the method returns an empty string instead of throwing.
            cardJson = IMCardEntity.toJson(scheduleEntity.toNewCardJson(cal.getTimeInMillis()));
        } catch (Exception e) {
            Logger.error("card", Log.getStackTraceString(e));
        }
        return cardJson;
    }


    public static String toContentJson(ScheduleEntity scheduleEntity) {
        String content = "";
        Calendar cal = Calendar.getInstance();
        try {
            cal.set(Calendar.MILLISECOND, 0);
            content = IMCardEntity.toJson(scheduleEntity.toNewCardJson(cal.getTimeInMillis(), true));
            JSONObject contentJson = new JSONObject(content);
            // If serialization succeeds but the JSON has no string content field, getString throws
            // after content was already assigned, so the whole card JSON is returned rather than
            // an empty string.
            content = contentJson.getString("content");
        } catch (Exception e) {
            Logger.error("card", Log.getStackTraceString(e));
        }

        return content;
    }


    /**
     * 卡片点击路由处理
     */
    public static void openCard(Activity context, final IMCardEntity imCardEntity) {

        if (imCardEntity.isSchedule()) {
            String exeId = null;
            JSONObject exeJson = new JSONObject();
            // ext stays null when the card has no content or no ext map, which leaves exeId null
            // so the detail id is used.
            Map<String, Object> ext = (imCardEntity.getContent() == null || imCardEntity.getContent().getExt() == null) ? null : imCardEntity.getContent().getExt();
            if (ext != null) {
                try {
                    Object obj = ext.get("exeScheduleId");
                    exeId = obj != null ? obj.toString() : null;
                    if (ext.get("startTime") != null) {
                        exeJson.putOpt("startTime", ext.get("startTime").toString());
                        // endTime is read only when startTime exists; a missing endTime throws
                        // inside the try, leaving startTime in exeJson and keeping the
                        // exeScheduleId already read.
                        exeJson.putOpt("endTime", ext.get("endTime").toString());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // These defaults serve the detail-id case; exeJson is passed as an empty object when
            // ext had no startTime.
            int status = 0;
            String id = "";
            if (TextUtils.isEmpty(exeId)) {
                id = imCardEntity.getContent().getDetailId();
            } else {
                id = exeId;
                status = 1;
            }
            //有执行日程id时用它打开，状态为1；否则用详情id，状态为0
            ScheduleIdUtil.openDetail(context, id, status, exeJson.toString());
        } else if (imCardEntity.isNotice()) {
            Intent intent = new Intent(context, NoticeDetailActivity.class);
            intent.putExtra("detailId", imCardEntity.getContent().getDetailId());
            context.startActivity(intent);
        } else if (imCardEntity.isLog() || imCardEntity.isExamine()) {
            // The outer test groups log and examine cards; the inner checks choose between the
            // daily-log detail screen and the approval detail screen.
            if (imCardEntity.isLog()) {
                Intent intent = new Intent();
                intent.setClass(context, DailyDetailActivity.class);
                intent.putExtra("logType", "logDetail");
                intent.putExtra("detailId", imCardEntity.getContent().getDetailId());
                intent.putExtra("title", imCardEntity.getContent().getHead());
                intent.putExtra("isShowNextOrPre", false);
                context.startActivity(intent);
            } else if (imCardEntity.isExamine()) {
                Intent intent = new Intent();
                intent.setClass(context, ApprovesDetailActivity.class);
                intent.putExtra("detailId", imCardEntity.getContent().getDetailId());
                context.startActivity(intent);
            }
        } else if (imCardEntity.isAdvancedApproval()) {
            // The approval service is looked up through ARouter at tap time and called with the
            // fixed arguments 0 and -1 plus the card's detail id.
            ApprovalPageSkipService skipService = ARouter.getInstance().navigation(ApprovalPageSkipService.class);
            skipService.openApprovalPage(context, 0, -1, imCardEntity.getContent().getDetailId());
        } else if (imCardEntity.isFollowRecord()) {
            String headTitle = imCardEntity.getContent().getBody().getTitle();
            String headContent = imCardEntity.getContent().getBody().getContent();
            // The follow-record detail opens only when the card has a non-empty code; otherwise
            // the tap does nothing.
            if (!TextUtils.isEmpty(imCardEntity.getCode())) {
                CustomerFollowDetailActivity.startDetail(context, imCardEntity.getCode(), "", headTitle, headContent, "");
            }
        } else if (imCardEntity.isTemplateShare()) {
            String url = imCardEntity.getContent().getMessage_url();
            // message_url is appended directly to the base URL, so any separator between them must
            // come from one of the two strings.
            url = AppConfig.getBaseUrl() + url;
            PluginManager.openUrl(context, url);
        } else if (imCardEntity.isPsiCommodity()) {
            CommodityNavigator.open(context, imCardEntity.getContent().getDetailId(), null);
        } else if (imCardEntity.isPsiPromotion()) {
            // detailId must be empty or numeric, since Long.parseLong throws on other text and
            // nothing here catches it; an empty id maps to -1.
            long proType = TextUtils.isEmpty(imCardEntity.getContent().getDetailId()) ? -1 : Long.parseLong(imCardEntity.getContent().getDetailId());
            Object ext = imCardEntity.getContent().getExt() == null ? null : imCardEntity.getContent().getExt().get("promoteType");
            int type = NumberUtils.toInt(ext != null ? ext.toString() : "-1");
            // Opens only with a parsed id and a non-negative type: detailId 12 with promoteType 3
            // calls start(context, -1, 12, 3), while an empty detailId gives -1 and nothing opens.
            if (proType != -1 && type >= 0) {
                PromotionDetailsActivtiy.start(context, -1, proType, type);
            }
        } else if (imCardEntity.isPsiOrder()) {
            OrderDetailActivity.start(context, imCardEntity.getContent().getDetailId(), 0);
        } else if (imCardEntity.isPsiRefund()) {
            ReturnOrderDetailActivity.start(context, imCardEntity.getContent().getDetailId());
        } else if (imCardEntity.isPsiOverDue()) {
            // Overdue cards use the same commodity navigator as commodity cards, but pass 2
            // instead of null as the last argument.
            CommodityNavigator.open(context, imCardEntity.getContent().getDetailId(), 2);
        }
    }
}
