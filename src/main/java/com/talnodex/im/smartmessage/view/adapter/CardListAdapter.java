/*
 * Adapts a list of SmartMessageCard to a ListView and hands each row's view to
 * SmartMessageViewFactory. It reports one of three view types, so the ListView recycles rows only
 * among cards of the same kind.
 */
package com.talnodex.im.smartmessage.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talnodex.im.smartmessage.SmartMessageViewFactory;
import com.talnodex.im.smartmessage.card.SmartMessageCard;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;

import java.util.List;

/**
 * 卡片列表：按卡片种类（插件、普通、未知）使用对应的卡片视图
 */
public class CardListAdapter extends BaseAdapter {

    private static final int TYPE_PLUGIN = 0;
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_UNKNOWN = 2;

    private final List<SmartMessageCard> cards;
    private final SmartMessageViewFactory viewFactory;

    public CardListAdapter(Context context, List<SmartMessageCard> cards) {
        this.cards = cards;
        this.viewFactory = new SmartMessageViewFactory(context);
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public SmartMessageCard getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        IMCardEntity entity = getItem(position).getEntity();
        // Unknown cards are checked first, so an unknown entity is TYPE_UNKNOWN whatever its type;
        // among known cards only type 71 is TYPE_PLUGIN.
        if (!entity.isKnownCard()) {
            return TYPE_UNKNOWN;
        }
        return entity.getType() == 71 ? TYPE_PLUGIN : TYPE_NORMAL;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is a recycled row of the same view type, and it is handed to the factory for
        // reuse.
        return viewFactory.createView(getItem(position).getEntity(), convertView);
    }
}
