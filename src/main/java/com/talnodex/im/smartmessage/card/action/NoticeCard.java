/*
 * Notice card whose tap opens the notice detail page. It passes the content's detail id and the
 * card's code, so the page gets both the notice and the card it came from.
 */
package com.talnodex.im.smartmessage.card.action;

import android.content.Context;
import android.content.Intent;

import com.talnodex.db.entity.CardRecord;
import com.talnodex.im.smartmessage.card.SmartMessageCard;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;
import com.talnodex.userdefined.notice.NoticeDetailActivity;

/**
 * 公告
 */

public class NoticeCard extends SmartMessageCard {

    public NoticeCard(CardRecord entity) {
        super(entity);
    }

    public NoticeCard(IMCardEntity entity) {
        super(entity);
    }

    @Override
    public void onClick(Context context) {
        super.onClick(context);
        Intent intent = new Intent();
        intent.putExtra("detailId", entity.getContent().getDetailId());
        intent.putExtra("code", getEntity().getCode());//添加唯一Code
        intent.setClass(context, NoticeDetailActivity.class);
        context.startActivity(intent);
    }
}
