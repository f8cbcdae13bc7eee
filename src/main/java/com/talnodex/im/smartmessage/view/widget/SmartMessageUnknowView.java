/*
 * Fallback card for unrecognized smart message types; per the class comment it guides the user
 * toward a version upgrade. Only the date is bound, and tapping the container opens a fixed web
 * page through PluginManager.openUrl.
 */
package com.talnodex.im.smartmessage.view.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.talnodex.api.R;
import com.talnodex.im.smartmessage.card.SmartMessageCard;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;
import com.talnodex.plugin.PluginManager;

/**
 * 智能消息，未知类型卡片，需要引导用户去版本升级
 */

public class SmartMessageUnknowView extends BaseSmartMessageView<SmartMessageCard> {

    TextView dateView;
    /**
     * Stored by bindData and used only to fill the date.
     */
    IMCardEntity cardEntity;

    public SmartMessageUnknowView(@NonNull Context context) {
        this(context, null);
    }

    public SmartMessageUnknowView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartMessageUnknowView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.container).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page address is fixed here rather than taken from the card entity, so every
                // unknown card opens the same page.
                PluginManager.openUrl(hostContext, "https://app.vendor.example/mm/manage6.html");
            }
        });
        dateView = findViewById(com.talnodex.mgm.R.id.date);
    }

    @Override
    protected void bindData() {
        // Everything in the entity except the date is ignored for this card type.
        cardEntity = getData().getEntity();
        bindDate(dateView, cardEntity);
    }

}
