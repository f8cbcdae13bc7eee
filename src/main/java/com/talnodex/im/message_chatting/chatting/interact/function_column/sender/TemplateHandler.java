/*
 * Turns a card change event for "examine" or "log" templates into card messages in the current
 * chat. run reads the event set as the handler's message and acts only on add or update events of
 * those two types. It builds IM cards from the template records through TemplateManager and sends
 * each card's text with a sender label chosen by type. notifySent is called once after the whole
 * batch, and no function type is recorded.
 */
package com.talnodex.im.message_chatting.chatting.interact.function_column.sender;

import android.content.Intent;

import com.talnodex.StringResources;
import com.talnodex.im.message_chatting.chatting.ChatUser;
import com.talnodex.im.message_chatting.chatting.interact.function_column.handler.FunctionHandler;
import com.talnodex.im.message_chatting.chatting.interact.function_column.handler.context.FunctionContext;
import com.talnodex.im.message_chatting.chatting.interact.function_column.manager.FunctionColumnManager;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;
import com.talnodex.mgm.R;
import com.talnodex.plugin.template.model.CardChangeEvent;
import com.talnodex.plugin.template.model.TemplateRecord;
import com.talnodex.plugin.template.TemplateManager;
import com.talnodex.util.JsonUtil;

import java.util.List;

public class TemplateHandler extends FunctionHandler<CardChangeEvent> {

    public TemplateHandler(ChatUser user, FunctionContext context) {
        super(user, context);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // do nothing
    }

    @Override
    public void run() {
        // The event must be set as the message before run is called.
        CardChangeEvent cardChangeEvent = getMessage();
        // Checking type for null first keeps equals off a null; any other type is ignored.
        if (cardChangeEvent.type != null
                && (cardChangeEvent.type.equals("examine") || cardChangeEvent.type.equals("log"))) {
            // An empty record list, or an event that is neither update nor add, sends nothing.
            List<TemplateRecord> list = cardChangeEvent.getAsList(TemplateRecord.class);
            if (!list.isEmpty() && (cardChangeEvent.isUpdate() || cardChangeEvent.isAdd())) {
                List<IMCardEntity> imCardEntities = TemplateManager.buildImCards(list);
                // "examine" events get one string resource as sender and "log" events another; the
                // label goes to every card in the batch.
                String sender = cardChangeEvent.type.equals("examine") ? StringResources.getString(R.string.shenpi) : StringResources.getString(R.string.rizhi);
                for (IMCardEntity entity : imCardEntities) {
                    // JsonUtil.readText turns each card's content into the text that is sent.
                    String content = JsonUtil.readText(entity.getContent());
                    FunctionColumnManager.INSTANCE.getSender()
                            .sendCard(content, sender, getFunctionContext().getChatId(),
                                    getFunctionContext().getChatType().getValue());
                }
                // Called once per batch, not per card: two records give two sendCard calls and one
                // notification.
                FunctionColumnManager.INSTANCE.notifySent(getFunctionContext());
            }
        }
    }
}
