/*
 * Sends the text held in the handler's message as a text message, but only after a non-blank
 * check. run validates the content, and null or blank content shows a dialog instead of sending.
 * On success it sends the untrimmed text with a group flag taken from the chat type, then notifies
 * the manager and records the text type.
 */
package com.talnodex.im.message_chatting.chatting.interact.function_column.sender;

import android.content.Intent;
import android.text.TextUtils;

import com.talnodex.im.message_chatting.chatting.ChatType;
import com.talnodex.im.message_chatting.chatting.ChatUser;
import com.talnodex.im.message_chatting.chatting.interact.function_column.handler.FunctionHandler;
import com.talnodex.im.message_chatting.chatting.interact.function_column.handler.FunctionType;
import com.talnodex.im.message_chatting.chatting.interact.function_column.handler.entity.TextMessageEntity;
import com.talnodex.im.message_chatting.chatting.interact.function_column.handler.context.FunctionContext;
import com.talnodex.im.message_chatting.chatting.interact.function_column.manager.FunctionColumnManager;
import com.talnodex.mgm.R;
import com.talnodex.widget.dialog.MessageDialogBuilder;

public class TextHandler extends FunctionHandler<TextMessageEntity> {

    public TextHandler(ChatUser user, FunctionContext context) {
        super(user, context);
    }

    @Override
    public void run() {
        // Trimming happens only inside the check; the text that is sent keeps its leading and
        // trailing spaces.
        if (validateText(getMessage().getContent())) {
            FunctionColumnManager.INSTANCE.getSender()
                    .sendText(getMessage().getContent(), getFunctionContext().getChatId(),
                            getFunctionContext().getChatType() == ChatType.GROUP);
            FunctionColumnManager.INSTANCE.notifySent(getFunctionContext());
            FunctionColumnManager.INSTANCE.recordType(getType());
        }
    }

    private boolean validateText(CharSequence text) {
        // Null fails outright; "   " trims to "" and fails too, while " a " passes.
        boolean validate = text != null && !TextUtils.isEmpty(text.toString().trim());
        if (!validate) {
            // On failure only this dialog with a confirm button appears; nothing is sent, notified
            // or recorded.
            new MessageDialogBuilder(getUser().getContext()).setMessage(R.string.toast_input_empty_text).setPositiveButton(R.string.common_confirm).show();
        }
        return validate;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public FunctionType getType() {
        return FunctionType.TEXT;
    }
}
