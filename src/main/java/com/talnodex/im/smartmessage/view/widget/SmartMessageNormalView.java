/*
 * Renders a generic smart message card with a date, a title with a type icon, a content area and a
 * row of action views separated by dividers. initViews looks up the child views and makes the
 * whole container open the card; bindData relies on those fields and fills them from the entity of
 * getData(). The content area is built in order from the top view, a fixed-height main view and
 * the bottom view. Which actions appear depends on the card's button result, its two button
 * statuses, its read flag and its show-detail flag.
 */
package com.talnodex.im.smartmessage.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.im.smartmessage.card.SmartMessageCard;
import com.talnodex.im.smartmessage.icon.SmartMessageIcons;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;
import com.talnodex.im.view.widget.TextViewDrawable;
import com.talnodex.mgm.R;
import com.talnodex.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能消息卡片通用视图
 */

public class SmartMessageNormalView extends BaseSmartMessageView<SmartMessageCard> {
    private TextView dateView;
    private TextViewDrawable titleView;
    private LinearLayout contentContainer;
    private LinearLayout actionContainer;
    /**
     * Entity of the card last bound by bindData; it is protected so subclasses can read it after
     * binding.
     */
    protected IMCardEntity cardEntity;

    public SmartMessageNormalView(@NonNull Context context) {
        this(context, null);
    }

    public SmartMessageNormalView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartMessageNormalView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        dateView = findViewById(R.id.date);
        titleView = findViewById(com.talnodex.R.id.title);
        contentContainer = findViewById(R.id.content_container);
        actionContainer = findViewById(com.talnodex.R.id.action_container);

        // The card is fetched from getData() when the tap happens, so the listener set once here
        // always acts on whatever card is bound at that moment.
        findViewById(com.talnodex.api.R.id.container).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getData().openCard(hostContext);
            }
        });

    }

    @Override
    protected void bindData() {
        // Cached first because every following helper reads from this entity.
        cardEntity = getData().getEntity();
        bindDate(dateView, cardEntity);
        bindTitle(titleView, cardEntity);
        renderContent(hostContext, contentContainer, cardEntity);
        renderActions(hostContext, actionContainer, getData());
    }


    /**
     * The text comes from getData()'s entity and the icon from the argument; bindData passes that
     * same entity, so both describe one card.
     */
    private void bindTitle(TextView titleView, final IMCardEntity cardEntity) {
        titleView.setText(buildTitleText(getData().getEntity()));

        final int iconResId = SmartMessageIcons.getIconRes(cardEntity.getType());
        titleView.setCompoundDrawablePadding(DensityUtil.dp2px(getContext(), 5));
        // Only the left drawable is set; the zeros clear any top, right or bottom drawable.
        titleView.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);

    }

    private void renderContent(Context context, LinearLayout rootView, IMCardEntity cardEntity) {
        // Clearing first keeps a rebind from stacking the new card's sections under the previous
        // card's.
        rootView.removeAllViews();
        addTopView(context, cardEntity, rootView);
        // The main view is full width and 179dp tall, with a 10dp gap below it before the bottom
        // view.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(hostContext, 179));
        lp.setMargins(0, 0, 0, DensityUtil.dp2px(context, 10));
        addMainView(context, cardEntity, lp, rootView);
        addBottomView(context, cardEntity, rootView);
    }

    private void renderActions(Context context, LinearLayout container, SmartMessageCard cardData) {
        container.removeAllViews();
        List<View> actions = buildActionViews(cardData, context);
        int actionSize = actions.size();
        for (int i = 0; i < actionSize; i++) {
            View view = actions.get(i);
            container.addView(view);
            // Dividers go only between actions. Three actions give five children (A, divider, B,
            // divider, C), one action gives no divider, and an empty list leaves the container
            // empty.
            if (i != actionSize - 1) {
                container.addView(createDivider(context));
            }
        }
    }

    private String buildTitleText(IMCardEntity cardEntity) {
        // Starting from an empty string and appending the body title yields a String even when the
        // title is not one.
        String title = "";
        title += cardEntity.getContent().getBody().getTitle();
        return title;
    }
    /**
     * Chooses actions in two passes. First, a smart message card that has a button result and has
     * been read shows that result as a grey, inert label. Otherwise, when there is no button
     * result, buttons 1 and 2 are each added if their status is "1". If neither pass produced
     * anything and showDetail is 1, a read/unread fallback is added. For example, an empty button
     * result, both statuses "0", showDetail 1 and an unread card give one biaojiyidu action.
     */
    private List<View> buildActionViews(final SmartMessageCard cardData, final Context context) {
        final IMCardEntity cardEntity = cardData.getEntity();
        List<View> actions = new ArrayList<>();

        /*
        1. 如果是智能消息并且已经处理消息，显示已处理
        2. 如果未处理：根据btn的状态显示确认和取消两个按钮，如果btn未设置，则默认显示标记已读或已读两个按钮
         */
        if (SmartMessageIcons.isSmartMessageCard(cardData) && !TextUtils.isEmpty(cardEntity.getContent().getBtnResult()) && cardEntity.isDetailReaded()) {
            TextView action = createTextView(cardEntity.getContent().getBtnResult(), context);
            action.setTextColor(Color.parseColor("#dddddd"));
            actions.add(action);
        } else if (TextUtils.isEmpty(cardEntity.getContent().getBtnResult())) {
            // "1".equals(...) treats a null status as not enabled instead of throwing.
            if ("1".equals(cardEntity.getContent().getBtn1Status())) {
                TextView action1 = createTextView(cardEntity.getContent().getBtn1Text(), context);
                action1.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Button 1 forwards to the card's onViewClick, while button 2 below
                        // forwards to onDetailClick.
                        cardData.onViewClick(context);
                    }
                });
                actions.add(action1);
            }

            if ("1".equals(cardEntity.getContent().getBtn2Status())) {
                TextView action2 = createTextView(cardEntity.getContent().getBtn2Text(), context);
                action2.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        cardData.onDetailClick(context);
                    }
                });
                actions.add(action2);
            }
        }

        // This branch also covers a non-empty button result on a card that is unread or not a
        // smart message card, because the first pass adds nothing in that case.
        if(actions.size() == 0 && cardEntity.getContent().getShowDetail() == 1) {
            if(cardEntity.isDetailReaded()) {
                // A read card gets a grey label without a click listener.
                TextView action1 = createTextView(StringResources.getString(R.string.yidu), context);
                action1.setTextColor(Color.parseColor("#dddddd"));
                actions.add(action1);
            } else {
                TextView action2 = createTextView(StringResources.getString(R.string.biaojiyidu), context);
                action2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The card is read from getData() at tap time, not from the captured
                        // cardData.
                        getData().onOpenClick(context);
                    }
                });
                actions.add(action2);
            }
        }
        return actions;
    }



}
