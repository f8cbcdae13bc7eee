/*
 * Drives an approval message card, where tapping the body opens ApprovesDetailActivity for the
 * card's detailId and the two buttons either approve at once or ask for a reason and then reject.
 * Both buttons first check the M_APPROVAL permission through markRead, and call showLockedTip when
 * it is missing. initContent works out a result label from the entity's revoke flag and
 * operateAction code, and sets the button statuses from it. submitApproval posts the decision;
 * only a confirmed success rewrites the label through updateResultByStatus and refreshState. The
 * static syncApprovalStatus takes a flowStatus from another card's ext and applies it to the
 * matching template card.
 */
package com.talnodex.im.smartmessage.card.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.config.AppConfig;
import com.talnodex.db.entity.CardRecord;
import com.talnodex.im.smartmessage.card.SmartMessageCard;
import com.talnodex.im.smartmessage.model.CardManager;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;
import com.talnodex.im.view.dialog.DialogArgsBuilder;
import com.talnodex.im.view.dialog.TitleMessageInputTwoButtonDialog;
import com.talnodex.lib.common.utils.StringUtils;
import com.talnodex.lib.common.view.BaseDialogFragment;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.plugin.template.model.CardChangeEvent;
import com.talnodex.userdefined.approve.ApprovesDetailActivity;
import com.talnodex.util.DensityUtil;
import com.loopj.android.http.RequestParams;

public class ApprovalCardAction extends SmartMessageCard {

    public ApprovalCardAction(CardRecord cardRecord) {
        super(cardRecord);
    }

    public ApprovalCardAction(IMCardEntity IMCardEntity) {
        super(IMCardEntity);
    }

    /**
     * These labels are static finals, so each string resource is read once, when the class is
     * first initialised, and then reused for every card.
     */
    public static final String agreedText = StringResources.getString(R.string.yitongyi);
    public static final String rejectedText = StringResources.getString(R.string.yijujue);
    public static final String transferredText = StringResources.getString(R.string.yizhuanjiao);
    public static final String revokedText = StringResources.getString(R.string.yichexiao);
    public static final String deletedText = StringResources.getString(R.string.yizuofei);

    @Override
    public void onClick(Context context) {
        super.onClick(context);
        // TextUtils.isEmpty treats null and "" alike, so a card without a detailId gets only the
        // base click handling and opens nothing.
        if (!TextUtils.isEmpty(entity.getContent().getDetailId())) {
            Intent intent = new Intent();
            intent.setClass(context, ApprovesDetailActivity.class);
            intent.putExtra("detailId", entity.getContent().getDetailId());
            context.startActivity(intent);
        }
    }

    @Override
    public void onViewClick(final Context context) {
        super.onViewClick(context);
        if (markRead()) {
            // Approving sends flowStatus 1 with an empty reason and transfer; the label changes
            // only after the server confirms, inside submitApproval's success callback.
            submitApproval(context, entity.getContent().getDetailId(), 1, "", "");
        } else {
            showLockedTip(context);
        }
    }

    @Override
    public void onDetailClick(final Context context) {
        super.onDetailClick(context);
        if (markRead()) {
            // Rejecting sends no request here; the request with flowStatus -1 goes out only when
            // the dialog's confirm button is pressed.
            showRefuseDialog(context);
        } else {
            showLockedTip(context);
        }
    }

    /**
     * Returns true only when AuthorityManager grants "M_APPROVAL"; both button handlers depend on
     * it before doing anything.
     */
    private boolean markRead() {
        return AuthorityManager.getInstance().hasPermission("M_APPROVAL");
    }

    private void showRefuseDialog(final Context context) {
        // Only a FragmentActivity can host the dialog, so any other context shows nothing and
        // sends no rejection.
        if (context instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity) context;
            TitleMessageInputTwoButtonDialog fragment = TitleMessageInputTwoButtonDialog.newInstance(new DialogArgsBuilder()
                    .setTitle(StringResources.getString(com.talnodex.mgm.R.string.qingtianxiejujueliyou))
                    .setMessage(entity.getContent().getBody().getTitle())
                    .setInputHint(StringResources.getString(com.talnodex.mgm.R.string.jujueyuanyin))
                    .setLeftContent(StringResources.getString(com.talnodex.mgm.R.string.common_cancel))
                    .setRightContent(StringResources.getString(com.talnodex.mgm.R.string.common_confirm))
                    .buildArguments());
            fragment.setRightListener(new BaseDialogFragment.ViewClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog hands the typed reason back as the tag stored under R.id.data on
                    // the clicked view.
                    String reason = (String) v.getTag(com.talnodex.mgm.R.id.data);
                    submitApproval(context, entity.getContent().getDetailId(), -1, reason, "");
                }
            });
            fragment.show(fragmentActivity.getSupportFragmentManager(), "refuse_dialog");
        }
    }

    /**
     * Status 1 writes agreedText and -1 writes rejectedText; any other value leaves btnResult as
     * it is but still redraws through refreshState.
     */
    private void updateResultByStatus(int status) {
        if (status == 1) {
            entity.getContent().setBtnResult(agreedText);
        } else if (status == -1) {
            entity.getContent().setBtnResult(rejectedText);
        }
        refreshState();
    }

    @Override
    protected void initContent() {
        super.initContent();

        // The label is written back even when empty, because getSecCode falls back to the current
        // btnResult whenever it finds no revoke flag or known code.
        String markRead = getSecCode();
        entity.getContent().setBtnResult(markRead);
        // A non-empty label gives button 1 status "1" and button 2 status "2", the same pair
        // VisitScheduleCardAction.showResult uses for a finished card.
        if (!TextUtils.isEmpty(markRead)) {
            entity.getContent().setBtn1Status("1");
            entity.getContent().setBtn2Status("2");
        } else {
            // Only content type 13 gets both buttons set to "1" with the tongyi and jujue texts;
            // other types with no label keep what the base class set.
            if (13 == entity.getContent().getType()) {
                entity.getContent().setBtn1Status("1");
                entity.getContent().setBtn2Status("1");
                entity.getContent().setBtn1Text(StringResources.getString(com.talnodex.mgm.R.string.tongyi));
                entity.getContent().setBtn2Text(StringResources.getString(com.talnodex.mgm.R.string.jujue));
            }
        }
    }

    /**
     * The revoke flag "1" wins over operateAction; codes 1 to 4 map to the agreed, rejected,
     * transferred and deleted labels. For example, revoke "0" with operateAction "2" gives
     * rejectedText, while operateAction "7" gives "" and so returns the existing btnResult. A
     * non-numeric code makes Integer.valueOf throw NumberFormatException.
     */
    private String getSecCode() {
        String secCode = "";
        String code = entity.getOperateAction();
        if (TextUtils.equals(entity.getRevoke(), "1")) {
            secCode = revokedText;
        } else if (StringUtils.isNotEmpty(code)) {
            switch (Integer.valueOf(code)) {
                case 1:
                    secCode = agreedText;
                    break;
                case 2:
                    secCode = rejectedText;
                    break;
                case 3:
                    secCode = transferredText;
                    break;
                case 4:
                    secCode = deletedText;
                    break;
            }
        }
        return TextUtils.isEmpty(secCode) ? entity.getContent().getBtnResult() : secCode;
    }

    /**
     * Sends detailId, flowStatus, reason and transfer to the approval action URL on the
     * application context. The server's own success flag decides between updating the label and
     * showing its desc as a toast; for that toast the context is cast to Activity to reach its UI
     * thread.
     */
    private void submitApproval(final Context context, String tempId, final int flowStatus, final String reason, String transfer) {
        RequestParams params = RequestParamBuilder.create().put("detailId", (Object) tempId)
                .put("flowStatus", flowStatus).put("reason", (Object) reason).put("transfer", (Object) transfer)
                .build();
        Logger.debug("ApproveCard", params.toString());

        SOSApplication.getInstance().getHttpClient()
                .post(SOSApplication.getAppContext(), AppConfig.getApprovalActionUrl(), params, new RemoteResultHandler<CardChangeEvent>() {
                    @Override
                    protected void onSuccess(final RemoteResult<CardChangeEvent> result, String rawContent) {
                        Logger.info("ApproveCard", "onSuccess网络请求返回值:" + rawContent);
                        if (result.isSuccess()) {
                            updateResultByStatus(flowStatus);
                            // Gives the returned CardChangeEvent the type "examine" only when it
                            // came back empty.
                            if(TextUtils.isEmpty(result.getConvertedData().type)){
                                result.getConvertedData().type = "examine";
                            }
                        } else {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Concatenating with "" turns a null desc into the text "null"
                                    // rather than passing null to makeText.
                                    Toast.makeText(context, "" + result.getDesc(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }

                    @Override
                    protected void onFailure(int errorCode, boolean requestSuccess, String desc) {
                        // A transport failure is only logged; the label and buttons stay
                        // unchanged, so the user can press again.
                        Logger.info("ApproveCard", StringResources.getString(R.string.wangluoqingqiufanhuizhi_) + errorCode);
                    }
                });

    }

    /**
     * Needs both the detailId and an ext templateId, otherwise it returns at once. It changes the
     * template card found by CardManager, not the card passed in: flowStatus "-1" gives
     * revokedText and "3" gives deletedText. Any other value leaves the label alone, but the card
     * is still re-serialised through updateCardContent and CardManager is still notified.
     */
    public static void syncApprovalStatus(IMCardEntity cardEntity) {
        String detailId = cardEntity.getContent().getDetailId();
        String templateId = DensityUtil.getExtString(cardEntity.getContent().getExt(), "templateId");
        if (TextUtils.isEmpty(detailId) || TextUtils.isEmpty(templateId)) {
            return;
        }
        IMCardEntity entity = CardManager.findTemplateCard(cardEntity.getContent().getDetailId(), templateId);
        if (null != entity) {
            String flowStatus = DensityUtil.getExtString(cardEntity.getContent().getExt(), "flowStatus");
            if ("-1".equals(flowStatus)) {
                entity.getContent().setBtnResult(revokedText);
            } else if ("3".equals(flowStatus)) {
                entity.getContent().setBtnResult(deletedText);
            }
            entity.updateCardContent();
            CardManager.notifyCardUpdated(entity);
        }
    }


}
