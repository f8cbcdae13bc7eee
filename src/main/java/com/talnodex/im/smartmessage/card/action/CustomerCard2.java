/*
 * Opens the customer detail screen for the customer code carried in the card's ext map when the
 * card is tapped.
 */
package com.talnodex.im.smartmessage.card.action;

import android.content.Context;
import android.text.TextUtils;

import com.talnodex.customer.page.detail.CustomerDetailActivity;
import com.talnodex.db.entity.CardRecord;
import com.talnodex.im.smartmessage.card.SmartMessageCard;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;

public class CustomerCard2 extends SmartMessageCard {

    public CustomerCard2(CardRecord record) {
        super(record);
    }

    public CustomerCard2(IMCardEntity entity) {
        super(entity);
    }

    @Override public void onClick(Context context) {
        super.onClick(context);

        String customerCode = "";
        // Every level is null-checked, so a card without content, without ext or without a
        // customerCode entry keeps the empty code and the tap opens nothing; a non-string value is
        // converted with toString.
        if (entity.getContent() != null && entity.getContent().getExt() != null && entity.getContent().getExt().get("customerCode") != null) {
            customerCode = entity.getContent().getExt().get("customerCode").toString();
        }

        if(!TextUtils.isEmpty(customerCode)){
            CustomerDetailActivity.start(context,customerCode);
        }
    }

}
