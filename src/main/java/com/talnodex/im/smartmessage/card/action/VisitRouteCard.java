/*
 * Visit-route card that always shows a view-detail label. A tap does nothing when the detail id is
 * empty. It opens the list-mode route detail only if the user holds the M_VISIT_ROUTE authority,
 * otherwise it shows the locked tip.
 */
package com.talnodex.im.smartmessage.card.action;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.db.entity.CardRecord;
import com.talnodex.im.smartmessage.card.SmartMessageCard;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;
import com.talnodex.mgm.R;
import com.talnodex.visit.activity.VisitRouteDetailListModeActivity;

import java.util.Map;

/**
 * 路线规划卡片
 */

public class VisitRouteCard extends SmartMessageCard {

    public static final String viewDetailLabel = StringResources.getString(R.string.chakanxiangqing);


    public VisitRouteCard(CardRecord entity) {
        super(entity);
    }

    public VisitRouteCard(IMCardEntity entity) {
        super(entity);
    }

    @Override
    public void onClick(Context context) {
        super.onClick(context);
        if (TextUtils.isEmpty(entity.getDetailId())) {
            return;
        }
        // markRead here is an authority check, not a read marker: it is true only when
        // M_VISIT_ROUTE is granted.
        if (markRead()) {
            String chooseDate = null;
            Map<String, Object> extMap = entity.getExt();
            if (extMap != null) {
                // The date passed to the detail page is the ext's detailCode, used only when it is
                // a String. Otherwise null is passed.
                Object date = extMap.get("detailCode");
                if (date != null && date instanceof String) {
                    chooseDate = (String) date;
                }
            }
            // The cast requires a FragmentActivity context.
            VisitRouteDetailListModeActivity.start((FragmentActivity) context, 0, entity.getDetailId(), chooseDate);
        } else {
            showLockedTip(context);
        }
    }

    @Override
    protected void initContent() {
        super.initContent();
        entity.getContent().setBtnResult(viewDetailLabel);
    }

    private boolean markRead() {
        return AuthorityManager.getInstance().hasAuthority("M_VISIT_ROUTE");
    }
}
