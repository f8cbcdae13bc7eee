/*
 * Opens ApprovesDetailActivity for an approval card, passing the card's detailId as the "detailId"
 * extra; this is the same body-tap behaviour as ApprovalCardAction, but without any buttons.
 */
package com.talnodex.im.smartmessage.card.action;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talnodex.db.entity.CardRecord;
import com.talnodex.im.smartmessage.card.SmartMessageCard;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;
import com.talnodex.userdefined.approve.ApprovesDetailActivity;

//审批卡片详情
public class ApprovesDetailCardAction extends SmartMessageCard {

    public ApprovesDetailCardAction(CardRecord cardRecord) {
        super(cardRecord);
    }

    public ApprovesDetailCardAction(IMCardEntity IMCardEntity) {
        super(IMCardEntity);
    }

    @Override
    public void onClick(Context context) {
        super.onClick(context);
        // A null or empty detailId means the click does only the base handling and starts nothing.
        if (!TextUtils.isEmpty(entity.getContent().getDetailId())) {
            Intent intent = new Intent();
            intent.setClass(context, ApprovesDetailActivity.class);
            intent.putExtra("detailId", entity.getContent().getDetailId());
            context.startActivity(intent);
        }
    }
}
