/*
 * Shows approval cards and lets the user approve or reject straight from the card. initContent
 * reads the card's operate action: a handled status shows its label and sets both buttons to "2",
 * and an unhandled card of type 126 gets agree and reject buttons set to "1". onViewClick approves
 * and onDetailClick rejects. When ext marks an opinion as required, both open the approval page
 * with request code 101 and remember this card's code and intended status in static fields.
 * Otherwise they call the operate service directly and refresh on a "0" result. applyLastResult
 * later writes the remembered status into the stored card.
 */
package com.talnodex.im.smartmessage.card.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talnodex.StringResources;
import com.talnodex.api.approval.ApprovalOperateService;
import com.talnodex.api.approval.ApprovalPageSkipService;
import com.talnodex.base.entity.approval.ApprovalOpereationIntentParams;
import com.talnodex.db.entity.CardRecord;
import com.talnodex.im.smartmessage.card.CardFactoryRegistry;
import com.talnodex.im.smartmessage.card.SmartMessageCard;
import com.talnodex.im.smartmessage.model.CardManager;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;
import com.talnodex.lib.okhttp.callback.WholeResult;
import com.talnodex.mgm.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * 审批卡片
 */

public class ApprovalCard extends SmartMessageCard {

    /**
     * Shared by every instance and set only by the opinion-required branches, so a second card
     * opened before the page returns replaces the first card's values. applyLastResult reads them.
     */
    private static String lastCode;
    private static ApprovalStatus lastStatus;

    public enum ApprovalStatus {
        WAITING("0", "待处理"),
        AGREE("1", "已同意"),
        REFUSED("2", "已拒绝"),
        TRANSFER("4", "已转签"),
        HANDLEBYOTHERS("20", "他人已处理"),
        DELETE("30", "审批已删除");

        private String code;
        private String desc;

        ApprovalStatus(String code, String desc) {
            this.code = code;
            this.desc = desc;
        }

        /**
         * Matches codes exactly, and anything unmatched falls back to WAITING, including "0", null
         * and unknown codes. For example "30" gives DELETE, while "3" gives WAITING.
         */
        public static ApprovalStatus fromCode(String info) {
            return TextUtils.equals(AGREE.code, info) ? AGREE : TextUtils.equals(REFUSED.code, info) ? REFUSED :
                    TextUtils.equals(HANDLEBYOTHERS.code, info) ? HANDLEBYOTHERS : TextUtils.equals(DELETE.code, info) ? DELETE :
                            TextUtils.equals(TRANSFER.code, info) ? TRANSFER : WAITING;
        }
    }

    public ApprovalCard(IMCardEntity entity) {
        super(entity);
    }

    public ApprovalCard(CardRecord entity) {
        super(entity);
    }

    @Override
    public void onClick(Context context) {
        super.onClick(context);
        // The cast requires an Activity context. The page is opened with the content's detail id,
        // not the entity's.
        ARouter.getInstance().navigation(ApprovalPageSkipService.class).openApprovalPage((Activity) context, 0, -1, entity.getContent().getDetailId());
    }

    @Override
    protected void initContent() {
        super.initContent();
        // markRead returns the status label for any handled card, or "" for WAITING, so an empty
        // result means the buttons stay actionable.
        String btnResult = markRead();
        if (!TextUtils.isEmpty(btnResult)) {
            entity.getContent().setBtnResult(btnResult);
            // "2" on both buttons marks them as already handled once a result label exists.
            entity.getContent().setBtn1Status("2");
            entity.getContent().setBtn2Status("2");
        } else {
            // Only type 126 gets agree/reject buttons. Other waiting cards keep the button state
            // the base class set up.
            if (entity.getContent().getType() == 126) {
                entity.getContent().setBtn1Status("1");
                entity.getContent().setBtn2Status("1");
                entity.getContent().setBtn1Text(StringResources.getString(R.string.tongyi));
                entity.getContent().setBtn2Text(StringResources.getString(R.string.jujue));
            }
        }
    }

    @Override
    public void onViewClick(final Context context) {
        super.onViewClick(context);
        Object obj = entity.getContent().getExt().get("processDetailId");
        final String processDetailId = obj != null ? obj.toString() : null;
        obj = entity.getContent().getExt().get("isOpinionRequired");
        // The flag may come as decimal text, so it goes through double and int before becoming a
        // string, for example "1.0" -> 1.0 -> 1 -> "1". Non-numeric text throws here.
        final String isOpinionRequired = obj != null ? (int) Double.valueOf(obj.toString()).doubleValue() + "" : null;
        // Both values are needed to build the operation. If either is missing, a data-error toast
        // is shown and nothing is sent.
        if (TextUtils.isEmpty(processDetailId) || TextUtils.isEmpty(isOpinionRequired)) {
            Toast.makeText(context, StringResources.getString(R.string.shujucuowu), Toast.LENGTH_SHORT).show();
            return;
        }
        ApprovalOpereationIntentParams params = new ApprovalOpereationIntentParams();
        // Type "1" marks approval. onDetailClick builds the same params with "2" for rejection.
        params.setType("1");
        params.setApprovalID(entity.getDetailId());
        params.setDetailId(processDetailId);
        if (TextUtils.equals(isOpinionRequired, "1")) {
            // The card code and AGREE are recorded only after the page opens, so applyLastResult
            // can label this card once the page returns.
            ARouter.getInstance().navigation(ApprovalPageSkipService.class).openApprovalPage((Activity) context, 101, params);
            lastCode = entity.getCode();
            lastStatus = ApprovalStatus.AGREE;
        } else {
            // Results are observed on the main thread because the toasts and refreshState touch
            // the UI. Result "0" sets the AGREE label in memory and refreshes. Any other result
            // shows the server's desc, and an error shows a generic failure toast.
            ARouter.getInstance().navigation(ApprovalOperateService.class).approve(entity.getDetailId(), processDetailId, context).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer<WholeResult>) wholeResult -> {
                if (TextUtils.equals("0", wholeResult.result)) {
                    Toast.makeText(context, StringResources.getString(R.string.caozuochenggong), Toast.LENGTH_SHORT).show();
                    entity.getContent().setBtnResult(ApprovalStatus.AGREE.desc);
                    refreshState();
                } else {
                    Toast.makeText(context, wholeResult.desc, Toast.LENGTH_SHORT).show();
                }
            }, (Consumer<Throwable>) throwable -> {
                Toast.makeText(context, StringResources.getString(R.string.caozuoshibai), Toast.LENGTH_SHORT).show();
            });
        }
    }

    @Override
    public void onDetailClick(final Context context) {
        super.onDetailClick(context);
        Object obj = entity.getContent().getExt().get("processDetailId");
        final String processDetailId = obj != null ? obj.toString() : null;
        obj = entity.getContent().getExt().get("isOpinionRequired");
        final String isOpinionRequired = obj != null ? (int) Double.valueOf(obj.toString()).doubleValue() + "" : null;
        if (TextUtils.isEmpty(processDetailId) || TextUtils.isEmpty(isOpinionRequired)) {
            Toast.makeText(context, StringResources.getString(R.string.shujucuowu), Toast.LENGTH_SHORT).show();
            return;
        }
        ApprovalOpereationIntentParams params = new ApprovalOpereationIntentParams();
        params.setType("2");
        params.setApprovalID(entity.getDetailId());
        params.setDetailId(processDetailId);
        if (TextUtils.equals(isOpinionRequired, "1")) {
            ARouter.getInstance().navigation(ApprovalPageSkipService.class).openApprovalPage((Activity) context, 101, params);
            lastCode = entity.getCode();
            lastStatus = ApprovalStatus.REFUSED;
        } else {
            // Mirrors the approve path, but calls reject and labels the card REFUSED on a "0"
            // result.
            ARouter.getInstance().navigation(ApprovalOperateService.class).reject(entity.getDetailId(), processDetailId, context).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer<WholeResult>) wholeResult -> {
                if (TextUtils.equals("0", wholeResult.result)) {
                    Toast.makeText(context, StringResources.getString(R.string.caozuochenggong), Toast.LENGTH_SHORT).show();
                    entity.getContent().setBtnResult(ApprovalStatus.REFUSED.desc);
                    refreshState();
                } else {
                    Toast.makeText(context, wholeResult.desc, Toast.LENGTH_SHORT).show();
                }
            }, (Consumer<Throwable>) throwable -> {
                Toast.makeText(context, StringResources.getString(R.string.caozuoshibai), Toast.LENGTH_SHORT).show();
            });
        }
    }

    /**
     * Maps the stored operate action through fromCode, so any unrecognised code counts as still
     * waiting.
     */
    private String markRead() {
        ApprovalStatus status = ApprovalStatus.fromCode(entity.getOperateAction());
        return status != ApprovalStatus.WAITING ? status.desc : "";
    }

    /**
     * 处理审批UI状态
     */
    public static void applyLastResult(Intent data, int requestCode) {
        // With no remembered card or status there is nothing to apply.
        if (TextUtils.isEmpty(lastCode) || lastStatus == null) {
            return;
        }
        // back from the page also gives RESULT_OK: only a done operation hands back "0"
        if (data == null || !TextUtils.equals("0", data.getStringExtra("intent_data"))) {
            return;
        }
        // The card is reloaded from storage by code and rebuilt through the factory registry. Then
        // the label is written and persisted with updateCardContent. A null at any step ends the
        // call silently.
        CardRecord cardEntity = CardManager.loadCard(lastCode);
        if (cardEntity == null) {
            return;
        }
        SmartMessageCard messageCard = CardFactoryRegistry.getInstance().createCard(cardEntity);
        if (messageCard == null) {
            return;
        }
        IMCardEntity entity = messageCard.getEntity();
        if (entity == null) {
            return;
        }
        entity.getContent().setBtnResult(lastStatus.desc);
        entity.updateCardContent();
    }

}
