/*
 * Opens the card's message URL through an ACTION_VIEW intent after the base click handling has
 * run.
 */
package com.talnodex.im.smartmessage.card.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.talnodex.db.entity.CardRecord;
import com.talnodex.im.smartmessage.card.SmartMessageCard;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;

public class LinkCard extends SmartMessageCard {

    public LinkCard(CardRecord record) {
        super(record);
    }

    public LinkCard(IMCardEntity entity) {
        super(entity);
    }

    @Override public void onClick(Context context) {
        super.onClick(context);

        // 用系统浏览器打开消息链接
        if (!TextUtils.isEmpty(entity.getContent().getMessage_url())) {
            // An empty or missing URL skips the launch, and the parsed URI's scheme decides which
            // installed app receives it.
            Uri uri = Uri.parse(entity.getContent().getMessage_url());
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }
}
