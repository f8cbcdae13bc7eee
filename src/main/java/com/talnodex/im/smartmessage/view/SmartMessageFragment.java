/*
 * Shows a pull-to-refresh list of cards for one filter value passed in the arguments. Loads go
 * through SmartMessagePresenter, which gets the fragment's handler. handleMessage treats message 1
 * as a delivered list of cards and message 4 as a page advance. EventBus also delivers single
 * entities and cards on the main thread, plus change events on a background thread whose list
 * edits are posted to the handler. Every addition passes through insertOrReplace and refreshList,
 * which re-sorts cardList and shows the empty view when the list is empty. pivotCard picks the
 * card to scroll to after a load.
 */
package com.talnodex.im.smartmessage.view;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnodex.db.entity.CardRecord;
import com.talnodex.im.smartmessage.card.CardFactoryRegistry;
import com.talnodex.im.smartmessage.card.SmartMessageCard;
import com.talnodex.im.smartmessage.model.CardManager;
import com.talnodex.im.smartmessage.model.CardTypeFilter;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;
import com.talnodex.im.smartmessage.presenter.SmartMessagePresenter;
import com.talnodex.im.smartmessage.view.adapter.CardListAdapter;
import com.talnodex.im.view.impl.BaseFragment;
import com.talnodex.lib.common.utils.StringUtils;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.plugin.template.model.CardChangeEvent;
import com.talnodex.widget.ptrListview.PtrClassicDefaultFrameLayout;
import com.talnodex.widget.ptrListview.PtrFrameLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SmartMessageFragment extends BaseFragment implements SmartMessageView,
        PtrFrameLayout.RefreshListener {

    private static final String TAG = SmartMessageFragment.class.getSimpleName();

    @BindView(R.id.empty_container)
    View mEmptyContainerView;
    @BindView(R.id.item_listview)
    ListView mListView;
    @BindView(R.id.pull_to_refresh_container)
    PtrClassicDefaultFrameLayout mPullToRefreshView;

    private CardListAdapter adapter;
    /**
     * Re-sorted with Collections.sort after each addition, so SmartMessageCard's natural ordering
     * decides the row order.
     */
    private List<SmartMessageCard> cardList;

    //筛选条件
    private int messageType;

    /**
     * Only the value 0 makes a delivered page replace the list; the value grows only on message 4.
     */
    private int pageNumber;

    private SmartMessagePresenter presenter;

    /**
     * 加载完成后列表定位到该卡片
     */
    private SmartMessageCard pivotCard;

    /**
     * 标记回到页面时是否需要刷新可见的卡片
     * true : 需要
     * false : 不需要
     */
    boolean needsReload = false;

    public static SmartMessageFragment newInstance(int messageType) {
        SmartMessageFragment fragment = new SmartMessageFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("type", messageType);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_smartmessage;
    }

    @Override
    protected void initData(Bundle arguments) {
        if (arguments != null) {
            // Without arguments, messageType stays 0.
            messageType = arguments.getInt("type", 0);
        }
        cardList = new ArrayList<>();
        pageNumber = 0;
        presenter = new SmartMessagePresenter(handler);
        presenter.attach(SmartMessageFragment.this);
        // Registered here and unregistered only in onDestroy, so events keep arriving while the
        // fragment is paused.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView(View view) {
        ButterKnife.bind(this, view);
        adapter = new CardListAdapter(context, cardList);
        mListView.setAdapter(adapter);
        mPullToRefreshView.setOnRefreshListener(this);
        mEmptyContainerView.setVisibility(View.GONE);
    }

    @Override
    protected void loadFirstPage() {
        // The first page is requested with -1 as beforeDate, whereas pull-to-refresh passes the
        // first card's creation time.
        loadCards(-1L);
    }

    @Override
    public boolean isAutoLoadEnabled() {
        return false;
    }

    private void loadCards(long beforeDate) {
        showProgress();
        presenter.loadFirstPage(messageType, pageNumber, beforeDate);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info(TAG, "onResume:" + messageType);
        // needsReload is set on every pause, so each return re-requests the cards on screen once;
        // the first resume after creation skips this.
        if (needsReload) {
            needsReload = false;
            reportVisibleCards();
        }
    }

    private void reportVisibleCards() {

        try {
            int firstVisiblePosition = mListView.getFirstVisiblePosition();
            // The range is extended one row past the last visible row when that row exists, and
            // otherwise clamped to the final index. Example: with 10 cards and rows 2..5 visible,
            // the range becomes 2..6; with rows 6..9 visible, it stays 6..9.
            int lastVisiblePosition = mListView.getLastVisiblePosition();
            if (lastVisiblePosition + 1 < cardList.size()) {
                lastVisiblePosition++;
            } else {
                lastVisiblePosition = cardList.size() - 1;
            }
            // An empty list gives -1 here, so nothing is requested.
            if (lastVisiblePosition < 0) {
                return;
            }
            long beforeDate = cardList.get(lastVisiblePosition).getEntity().getCreateon();
            // currentPageNumber is the last index minus the first; for the range 2..6 it is 4.
            int currentPageNumber = lastVisiblePosition - firstVisiblePosition;
            List<SmartMessageCard> visibleCards = cardList.subList(firstVisiblePosition, lastVisiblePosition + 1);
            if (!StringUtils.isNotEmpty(visibleCards)) {
                return;
            }
            List<String> codeList = new ArrayList<>();
            for (SmartMessageCard card : visibleCards) {
                codeList.add(card.getEntity().getCode());
            }
            presenter.loadCardsByType(
                    messageType,
                    beforeDate,
                    currentPageNumber,
                    codeList);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.info(TAG, "onPause:" + messageType);
        needsReload = true;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The progress indicator is hidden for every message, including ones the switch ignores.
        dismissProgress();
        switch (msg.what) {
            case 1:
                mPullToRefreshView.refreshComplete();
                // Page 0 replaces the list contents; later pages merge into it through
                // insertOrReplace.
                if (pageNumber == 0) {
                    cardList.clear();
                }
                addCards((List<SmartMessageCard>) msg.obj);
                if (!cardList.isEmpty()) {
                    scrollToAnchor();
                }
                break;
            case 4:
                pageNumber++;
                Logger.debug("xiaomishu", "handleMessage,mCurrentPageNumber" + pageNumber);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefreshBegin(final PtrFrameLayout frame) {
        // Uses the first card's time, or now for an empty list, and remembers that card as pivot
        // so the list returns to it after the load.
        long createon = getLatestCreateon();
        if (StringUtils.isNotEmpty(cardList)) {
            pivotCard = cardList.get(0);
        } else {
            pivotCard = null;
        }
        loadCards(createon);
    }

    public void onEventMainThread(final IMCardEntity entity) {
        // Entities outside this tab's filter are ignored; matching ones are marked read by code as
        // soon as they are added.
        if (CardTypeFilter.matchesFilter(entity, messageType)) {
            SmartMessageCard card = CardFactoryRegistry.getInstance().createCard(entity);
            addCard(card);
            CardManager.markReadByCode(entity.getCode());
            if (StringUtils.isNotEmpty(cardList)) {
                // After addCard has sorted the list, the pivot becomes its last card, so the view
                // scrolls to the end.
                pivotCard = cardList.get(cardList.size() - 1);
                scrollToAnchor();
            }
        }
    }

    public void onEventMainThread(final SmartMessageCard card) {
        if (CardTypeFilter.matchesHolderFilter(card, messageType)) {
            addCard(card);
        }
    }

    /**
     * Runs off the main thread: cards are fetched through CardManager.loadCard here, and codes
     * with no record are skipped. Only the changes to cardList are posted to the handler.
     */
    public void onEventBackgroundThread(final CardChangeEvent event) {
        if ("cardChange".equals(event.type)) {

            if (event.isUpdate() || event.isAdd()) {
                List<String> codes = event.getAsList(String.class);
                final List<SmartMessageCard> cards = new ArrayList<>();
                for (String code : codes) {
                    CardRecord record = CardManager.loadCard(code);
                    if (record != null) {
                        SmartMessageCard card = CardFactoryRegistry.getInstance().createCard(record);
                        cards.add(card);
                    }
                }

                if (!cards.isEmpty()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            SmartMessageFragment.this.addCards(cards);
                        }
                    });
                }
            }

            // This is a separate if from the add/update branch, so an event flagged both ways runs
            // both branches.
            if (event.isDelete()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        // Removes every card whose code is in the event's list; empty codes never
                        // match, and each card is removed at most once.
                        Iterator<SmartMessageCard> iterator = cardList.iterator();
                        List<String> codeList = event.getAsList(String.class);
                        while (iterator.hasNext()) {
                            SmartMessageCard card = iterator.next();

                            for (String code : codeList) {
                                if (!TextUtils.isEmpty(code) && code.equals(card.getEntity().getCode())) {
                                    iterator.remove();
                                    break;
                                }
                            }
                        }

                        adapter.notifyDataSetChanged();
                    }
                });

            }
        }
    }


    public void addCard(SmartMessageCard card) {
        insertOrReplace(cardList, card);
        refreshList();
    }

    @Override
    public void addCards(List<SmartMessageCard> cards) {
        for (final SmartMessageCard card : cards) {
            insertOrReplace(cardList, card);
        }
        refreshList();
    }

    private void refreshList() {
        Collections.sort(cardList);
        adapter.notifyDataSetChanged();
        if (StringUtils.isEmpty(cardList)) {
            mEmptyContainerView.setVisibility(View.VISIBLE);
        } else {
            mEmptyContainerView.setVisibility(View.GONE);
        }
    }

    /**
     * A null card is dropped. A card already present, as judged by SmartMessageCard.equals through
     * indexOf, is replaced in place; a new one is appended. The caller re-sorts afterwards.
     */
    private void insertOrReplace(List<SmartMessageCard> cardList, SmartMessageCard card) {
        if (card == null) {
            return;
        }
        int index = cardList.indexOf(card);
        if (index == -1) {
            cardList.add(card);
        } else {
            cardList.remove(index);
            cardList.add(index, card);
        }
    }

    private void scrollToAnchor() {
        int index = getAnchorIndex();
        if (index != -1 && mListView != null) {
            mListView.setSelection(index);
        }
    }

    private int getAnchorIndex() {
        // An empty list gives -1, which scrollToAnchor treats as no scroll.
        if (!StringUtils.isNotEmpty(cardList)) {
            return -1;
        }
        // With no pivot the anchor is the last card; a pivot no longer in the list gives -1, so no
        // scroll happens.
        return pivotCard != null ? cardList.indexOf(pivotCard) : (cardList.size() - 1);
    }

    public long getLatestCreateon() {
        // Falls back to the current time when the list is empty or the first card has no entity.
        long ret = System.currentTimeMillis();
        if (StringUtils.isNotEmpty(cardList)) {
            SmartMessageCard smCard = cardList.get(0);
            IMCardEntity card = smCard.getEntity();
            if (card != null) {
                ret = card.getCreateon();
            }
        }
        return ret;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The presenter is detached and nulled so it no longer reports to this fragment; the null
        // check lets a repeated call skip this.
        if (presenter != null) {
            presenter.detach();
            presenter = null;
        }
    }
}
