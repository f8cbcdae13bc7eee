/*
 * On a tap, after the base handling, fetches ApprovalPageSkipService through ARouter and opens the
 * approval page for the card's detailId, passing the fixed arguments 0 and -1.
 */
package com.talnodex.im.smartmessage.card.action;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talnodex.api.approval.ApprovalPageSkipService;
import com.talnodex.db.entity.CardRecord;
import com.talnodex.im.smartmessage.card.SmartMessageCard;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;

public class ApprovalPageCardAction extends SmartMessageCard {

    public ApprovalPageCardAction(IMCardEntity IMCardEntity) {
        super(IMCardEntity);
    }

    public ApprovalPageCardAction(CardRecord cardRecord) {
        super(cardRecord);
    }

    @Override
    public void onClick(final Context context) {
        super.onClick(context);
        ApprovalPageSkipService approvalPageSkipService = ARouter.getInstance().navigation(ApprovalPageSkipService.class);
        // The context is cast to Activity, so this click must come from an Activity context or the
        // cast throws ClassCastException.
        approvalPageSkipService.openApprovalPage((Activity) context, 0, -1, entity.getContent().getDetailId());
    }
}
