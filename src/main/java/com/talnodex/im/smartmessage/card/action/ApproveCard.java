/*
 * Opens the approval detail screen for the card's content detail id, passed as the "detailId"
 * extra, after the base card's own click handling has run.
 */
package com.talnodex.im.smartmessage.card.action;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talnodex.db.entity.CardRecord;
import com.talnodex.im.smartmessage.card.SmartMessageCard;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;
import com.talnodex.userdefined.approve.ApprovesDetailActivity;

public class ApproveCard extends SmartMessageCard {

    public ApproveCard(CardRecord record) {
        super(record);
    }

    public ApproveCard(IMCardEntity entity) {
        super(entity);
    }

    @Override public void onClick(Context context) {
        super.onClick(context);

        // An empty or missing detail id leaves nothing to open, so the tap does only what the base
        // handling does.
        if (!TextUtils.isEmpty(entity.getContent().getDetailId())) {
            Intent intent = new Intent();
            intent.setClass(context, ApprovesDetailActivity.class);
            intent.putExtra("detailId", entity.getContent().getDetailId());
            context.startActivity(intent);
        }
    }
}
