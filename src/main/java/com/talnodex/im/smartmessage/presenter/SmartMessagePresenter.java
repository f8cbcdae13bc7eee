/*
 * Loads smart-message cards for a card class through CardManager in two phases: a local load and a
 * server fetch. On success the fetch marks the returned cards read, then either reloads the local
 * page or builds cards for caller-given ids and adds them to the view. Both the presenter and the
 * CardManager it creates hold one UiHandler. Failures are logged, and loadPage's failure also
 * sends a message to that handler.
 */
package com.talnodex.im.smartmessage.presenter;

import android.os.Message;

import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.base.ui.handler.UiHandler;
import com.talnodex.db.entity.CardRecord;
import com.talnodex.im.smartmessage.card.CardFactoryRegistry;
import com.talnodex.im.smartmessage.card.SmartMessageCard;
import com.talnodex.im.smartmessage.model.CardManager;
import com.talnodex.im.smartmessage.model.CardTypeFilter;
import com.talnodex.im.smartmessage.model.entity.CardData;
import com.talnodex.im.smartmessage.view.SmartMessageView;
import com.talnodex.lib.common.utils.StringUtils;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class SmartMessagePresenter extends BasePresenter<SmartMessageView> {

    private static final String TAG = SmartMessagePresenter.class.getSimpleName();
    /**
     * Created once in the constructor and given the same UiHandler this presenter keeps.
     */
    private CardManager model;
    protected UiHandler handler;

    public SmartMessagePresenter(UiHandler handler) {
        this.handler = handler;
        initModel();
    }

    private void initModel() {
        model = new CardManager(handler);
    }

    /**
     * Fetches cards of the class's type names from the server, starting from lastCardTime and
     * passing page where loadPage passes 20. On success it marks the fetched cards read, then
     * builds cards for the given unReadIds from local records and adds them to the view.
     */
    public void loadCardsByType(int cardClass, long lastCardTime, int page,
                                List<String> unReadIds
    ) {
        final JSONArray cardTypes = CardTypeFilter.getCardTypeNames(cardClass);
        // Selects the fetch category argument: "1" when the class has a secondary category, "2"
        // otherwise.
        final boolean secCategory = CardTypeFilter.hasSecCategory(cardClass);
        model.fetchCards(secCategory ? "1" : "2", cardTypes, lastCardTime, page,
                         new RemoteResultHandler<List<CardData>>() {
                             @Override
                             protected void onSuccess(RemoteResult<List<CardData>> data, String json) {
                                 handleCards(data, json);
                             }

                             protected void handleCards(RemoteResult<List<CardData>> entity,
                                                             String json
                             ) {
                                 // A null result, or one whose converted list StringUtils reports
                                 // empty, is ignored: nothing is marked read and no cards are
                                 // shown.
                                 if (entity != null && StringUtils.isNotEmpty(entity.getConvertedData())) {
                                     model.markCardsRead(entity.getConvertedData());
                                     // The ids shown come from the caller, not from the fetched
                                     // data; the fetch only has to succeed with data for them to
                                     // be loaded.
                                     showCards(unReadIds);
                                 }
                             }

                             @Override
                             protected void onFailure(int errorType, boolean disableErrorToast,
                                                      String desc
                             ) {
                                 Logger.error(TAG, "loadCardByType-->>onFailure:" + errorType);
                             }

                             private void showCards(List<String> unReadMsgId) {
                                 if (!StringUtils.isEmpty(unReadMsgId)) {
                                     final List<SmartMessageCard> cardList = new ArrayList<>();
                                     for (String id : unReadMsgId) {
                                         // Ids with no local record are skipped, so the view can
                                         // receive fewer cards than ids.
                                         CardRecord record = CardManager.loadCard(id);
                                         if (record != null) {
                                             SmartMessageCard card = CardFactoryRegistry.getInstance().
                                                     createCard(record);
                                             cardList.add(card);
                                         }
                                     }

                                     // Cards are built where the callback runs; only the view
                                     // update is posted to the main thread. Nothing is posted when
                                     // no card was built or the view is detached.
                                     if (StringUtils.isNotEmpty(cardList) && isViewAttached()) {
                                         postToMainThread(new Runnable() {
                                             @Override
                                             public void run() {
                                                 getView2().addCards(cardList);
                                             }
                                         });
                                     }
                                 }
                             }
                         }
        );
    }

    /**
     * Forwards maxName, fixes loadPage's third argument at 20, and passes lastCardTime as
     * loadPage's userStickTime, which is where the server fetch starts.
     */
    public void loadFirstPage(int cardClass, int maxName, long lastCardTime) {
        loadPage(cardClass, maxName, 20, lastCardTime);
    }

    /**
     * Shows local cards at once, then refreshes them after a server sync. The local load runs
     * first with its last flag false. fetchCards then requests from userStickTime with 20 as its
     * count argument, and a non-empty success reloads the same local page with that flag true.
     */
    public void loadPage(final int cardClass, final int maxName, final int lastCardTime,
                         final long userStickTime
    ) {


        List<Integer> cardTypeList = CardTypeFilter.getCardTypes(cardClass);
        final JSONArray cardTypeNameArr = CardTypeFilter.getCardTypeNames(cardClass);
        final boolean secCategory = CardTypeFilter.hasSecCategory(cardClass);
        // Only a cardClass of exactly 262144 makes this false; it is passed only to the
        // secondary-category local load.
        final boolean mostCategoryNeeded = (262144 != cardClass);

        //首先,首页加载本地 卡片
        if (secCategory) {
            // Secondary-category classes use markSecRead and loadPage; all others use markWorkRead
            // and loadWork with its fourth argument fixed at true.
            CardManager.markSecRead();
            this.model.loadPage(maxName, lastCardTime, cardTypeList, mostCategoryNeeded, false);
        } else {
            CardManager.markWorkRead();
            this.model.loadWork(maxName, lastCardTime, cardTypeList, true, false);
        }


        //然后从服务端同步卡片,成功后重新加载本地卡片
        this.model.fetchCards(secCategory ? "1" : "2", cardTypeNameArr, userStickTime, 20,
                              new RemoteResultHandler<List<CardData>>() {
                                  @Override
                                  protected void onSuccess(RemoteResult<List<CardData>> data, String json) {
                                      handleCards(data, json);
                                  }

                                  protected void handleCards(RemoteResult<List<CardData>> entity,
                                                             String json
                                  ) {
                                      if (entity != null
                                              && StringUtils
                                              .isNotEmpty(entity.getConvertedData())) {
                                          model.markCardsRead(entity.getConvertedData());

                                          Logger.info("xiaomishu", "loadRemoteIMSecCards," +
                                                  "entity.getData() size" + entity
                                                  .getConvertedData().size());
                                          // The reload repeats the branch taken before the fetch,
                                          // with identical arguments except the final flag, which
                                          // is now true.
                                          if (secCategory) {
                                              model.loadPage(maxName, lastCardTime, cardTypeList,
                                                             mostCategoryNeeded, true);
                                          } else {
                                              model.loadWork(maxName, lastCardTime,
                                                                  cardTypeList, true,
                                                                  true);
                                          }
                                      }
                                  }

                                  @Override
                                  protected void onFailure(int errorType, boolean disableErrorToast,
                                                           String desc
                                  ) {
                                      Logger.error(TAG, "loadCardByType-->>onFailure:" + errorType);
                                      // The handler receives message code 4 with a newly
                                      // constructed Message as its object; no local reload is
                                      // attempted.
                                      Message msg = new Message();
                                      SmartMessagePresenter.this.handler
                                              .obtainMessage(4, msg)
                                              .sendToTarget();
                                  }
                              }
        );
    }
}
