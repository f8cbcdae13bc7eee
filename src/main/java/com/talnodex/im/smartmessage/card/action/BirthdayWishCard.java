/*
 * Opens the birthday wishes editor in TYPE_WISHES_EDIT mode when the card is tapped, but only for
 * recent cards; older ones show the yiguoqi string as a toast.
 */
package com.talnodex.im.smartmessage.card.action;

import android.content.Context;

import com.talnodex.StringResources;
import com.talnodex.birthday.BirthdayActivity;
import com.talnodex.im.smartmessage.card.SmartMessageCard;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;
import com.talnodex.db.entity.CardRecord;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.mgm.R;
import com.talnodex.util.DensityUtil;

public class BirthdayWishCard extends SmartMessageCard {

    public BirthdayWishCard(IMCardEntity entity) {
        super(entity);
    }

    public BirthdayWishCard(CardRecord record) {
        super(record);
    }

    @Override public void onClick(Context context) {
        super.onClick(context);

        // A card whose creation time is at or after the value from getTodayStartMillis opens the
        // editor; anything earlier falls to the toast.
        if (DensityUtil.getTodayStartMillis() <= entity.getCreateon()) {
            BirthdayActivity.start(context, "TYPE_WISHES_EDIT");
        } else {
            ToastUtils.show(context, StringResources.getString(R.string.yiguoqi));
        }
    }
}
