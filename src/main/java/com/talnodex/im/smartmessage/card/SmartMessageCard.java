/*
 * Base card wrapping an IMCardEntity. It orders cards by creation time, treats cards with the same
 * code as equal, and turns clicks into a read update. Each click handler marks the entity
 * detail-read and reports the read to the server when the card is remote and not yet detail-read.
 * It then reloads the local read flag, saves the entity and posts the card on the default
 * EventBus. The server reply arrives later and runs the same save-and-post path again with the
 * reply's read state.
 */
package com.talnodex.im.smartmessage.card;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.config.AppConfig;
import com.talnodex.db.entity.CardRecord;
import com.talnodex.im.smartmessage.model.CardManager;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;
import com.talnodex.im.view.dialog.MessageWithOneButtonDialog;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.mgm.R;
import com.talnodex.plugin.PluginManager;
import com.loopj.android.http.RequestParams;
import de.greenrobot.event.EventBus;

public class SmartMessageCard implements Comparable  {
    protected IMCardEntity entity;
    private boolean readFlag;

    @Override
    public int compareTo(Object another) {
        // Orders by createon ascending: a card created at 100 sorts before one created at 200.
        SmartMessageCard other = (SmartMessageCard) another;
        return compareByCreateTime(other);
    }

    public IMCardEntity getEntity() {
        return entity;
    }

    public IMCardEntity toEntity() {
        return entity;
    }

    public void setReadFlag(boolean readFlag){
        this.readFlag= readFlag;
    }

    /**
     * 判定平等的标准: code相同
     */
    @Override
    public boolean equals(Object o) {
        // Two cards with the same code are equal; any other case falls back to identity.
        if (o instanceof SmartMessageCard) {
            SmartMessageCard another = (SmartMessageCard) o;
            if (another.entity.getCode().equals(entity.getCode())) {
                return true;
            }
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Hashes the code to match equals; a null code falls back to the identity hash.
        return entity.getCode() == null ? super.hashCode() : entity.getCode().hashCode();
    }

    protected void showLockedTip(Context context) {
        if (context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;
            String msgInfo = StringResources.getString(R.string.thismodulehaslocked);
            String okBtn = StringResources.getString(com.talnodex.api.R.string.zhidaole);
            // Looks up an existing dialog by tag first and shows it only if it is not already
            // added, so quick repeated taps do not stack dialogs. A context that is not a
            // FragmentActivity gets no tip.
            MessageWithOneButtonDialog fragment = (MessageWithOneButtonDialog) activity.getSupportFragmentManager()
                    .findFragmentByTag("tab_tip_dialog");
            if (null == fragment) {
                fragment = MessageWithOneButtonDialog.newInstance(msgInfo, okBtn, true);
            }
            if (!fragment.isAdded()) {
                fragment.show(activity.getSupportFragmentManager(), "tab_tip_dialog");
            }
        }
    }

    public boolean isKnown() {
        return entity.isKnownCard();
    }



    /**
     * Compares with explicit greater-than and less-than tests rather than subtraction, so large
     * long differences cannot overflow the int result.
     */
    public int compareByCreateTime(SmartMessageCard another) { //按创建时间比较，用于排序
        long time = entity.getCreateon();
        long anotherTime = another.getEntity().getCreateon();
        return (time > anotherTime) ? 1 : (time < anotherTime) ? -1 : 0;
    }




    public void openCard(Context context) {
        if(isKnown()){
            onClick(context);
        }else {
            // An unknown card with no message_url shows a toast; one with a URL has it opened
            // through PluginManager.
            if (TextUtils.isEmpty(entity.getContent().getMessage_url())) {
                Toast.makeText(context, StringResources.getString(R.string.qingdaoxinbanbenchakan), Toast.LENGTH_SHORT).show();
            } else {
                PluginManager.openUrl(context, entity.getContent().getMessage_url());
            }
        }
    }

    /**
     * The four click handlers share this same body, and a subclass can override any one of them
     * alone.
     */
    public void onClick(Context context){
        markRead();
        CardManager.markDetailReadByCode(entity.getCode());
        refreshState();
    }
    public void onViewClick(Context context){
        markRead();
        CardManager.markDetailReadByCode(entity.getCode());
        refreshState();
    }

    public void onDetailClick(Context context){
        markRead();
        CardManager.markDetailReadByCode(entity.getCode());
        refreshState();
    }

    public void onOpenClick(Context context){
        markRead();
        CardManager.markDetailReadByCode(entity.getCode());
        refreshState();
    }

    private void markRead() {
        // Local cards never report. Once isDetailRead is set to 1 below, later clicks skip the
        // server call.
        if (!entity.isLocalCard() && !entity.isDetailReaded()) {
            reportRead(getSecCode(), entity.getCode(), "1");
        }
        entity.setIsDetailRead(1);
    }

    private String getSecCode() {
        // Any sec other than "1", including null, maps to "2".
        return (TextUtils.equals(entity.getSec(), "1")) ? "1" : "2";
    }

    public SmartMessageCard(IMCardEntity entity) {
        this.entity = entity;
        initContent();
    }

    public SmartMessageCard(CardRecord entity) {

        // The record is converted through CardManager before initContent runs, so initContent
        // always works on an IMCardEntity.
        this.entity = (IMCardEntity) CardManager.toIMCardEntity(entity);

        initContent();
    }

    public void saveContent() {
        entity.updateCardContent();
    }


    /**
     * Called from both constructors, so a subclass override runs before that subclass's own field
     * initializers. Both button statuses are reset to "2" and showDetail is set to 1 on either
     * branch; the "01" action only adds a sender head URL.
     */
    protected void initContent() {
        entity.getContent().setBtn1Status("2");
        entity.getContent().setBtn2Status("2");
        if ("01".equals(entity.getAction())) {
            entity. setSenderHeadUrl("drawable://2130839846");
            entity.getContent().setShowDetail(1);
        } else {
                entity.getContent().setShowDetail(1);
        }
    }

    protected void refreshState() {
        refresh(false);
    }

    protected void refresh(boolean isFromLocal) {
        if(!isFromLocal) {
            // Can only raise the read flag: a stored isRead of 1 is copied in, but a stored 0
            // never clears a flag already set.
            CardRecord localRecord = CardManager.loadCard(entity.getCode());
            if (localRecord != null && localRecord.getIsRead() == 1) {
                entity.setIsRead(1);
            }
        }
        saveContent();
        postEvent();
    }

    protected void postEvent() {
        EventBus.getDefault().post(this);
    }


    /**
     * The request runs asynchronously. Its callbacks fire after the click's own refreshState has
     * already saved and posted the card.
     */
    private void reportRead(String busType, String code, final String status) {

      RequestParams params = RequestParamBuilder.create()
                .put("busType", (Object) busType)
                .put("code", (Object) code)
                .put("status", (Object) status).build();
        SOSApplication.getInstance().getHttpClient().post(SOSApplication.getAppContext(),
                AppConfig.getSmartMessageReadUrl(),
                params,
                new RemoteResultHandler<String>() {
                    @Override
                    protected void onSuccess(RemoteResult<String> object, String message ) {
                        handleResult(object, message);
                    }

                    protected void handleResult(RemoteResult<String> result, String reason) {
                        if (result.isSuccess()) {

                            onReadSuccess();

                        } else {

                            onReadFailure();

                        }
                    }

                    @Override
                    protected void onFailure(int status, boolean isFailureFromCache, String contentString ) {

                        onReadFailure();
                    }
                    private void onReadSuccess() {
                        entity.setIsRead(1);
                        // refresh(true) skips the local reload, so the server outcome set just
                        // above is the state that gets saved and posted.
                        refresh(true);
                    }

                    private void onReadFailure() {

                        // A failed or unsuccessful reply stores isRead 0, while isDetailRead stays
                        // 1.
                        entity.setIsRead(0);
                        refresh(true);
                    }


                });
    }

}
