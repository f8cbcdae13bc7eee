/*
 * Sends a recorded voice clip described by the handler's message. run checks that the recording
 * file exists and rejects clips shorter than one second with a toast. Otherwise it sends the file
 * with its duration rounded up to whole seconds and notifies the manager. No function type is
 * recorded, and activity results are not used.
 */
package com.talnodex.im.message_chatting.chatting.interact.function_column.sender;

import android.content.Intent;

import com.talnodex.im.message_chatting.chatting.ChatType;
import com.talnodex.im.message_chatting.chatting.ChatUser;
import com.talnodex.im.message_chatting.chatting.interact.function_column.handler.FunctionHandler;
import com.talnodex.im.message_chatting.chatting.interact.function_column.handler.entity.VoiceMessageEntity;
import com.talnodex.im.message_chatting.chatting.interact.function_column.handler.context.FunctionContext;
import com.talnodex.im.message_chatting.chatting.interact.function_column.manager.FunctionColumnManager;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.mgm.R;

import java.io.File;

public class VoiceHandler extends FunctionHandler<VoiceMessageEntity> {
    public VoiceHandler(ChatUser user, FunctionContext context) {
        super(user, context);
    }

    @Override
    public void run() {

        // If the file is missing, nothing happens, not even a toast.
        if (new File(getMessage().getVoicePath()).exists()) {

            // The duration is in milliseconds; anything under 1000 only shows the too-short toast.
            if (getMessage().getDuration() < 1000) {

                //录音时间太短
                ToastUtils.showToast(getUser().getContext(), R.string.The_recording_time_is_too_short);

            } else {

                int length = getMessage().getDuration();
                // Rounding up gives whole seconds: 1000 gives 1, 1001 gives 2 and 2500 gives 3.
                int send = (int) Math.ceil(length / 1000f);
                FunctionColumnManager.INSTANCE.getSender()
                        .sendVoice(getMessage().getVoicePath(), send, getFunctionContext().getChatId(),
                                getFunctionContext().getChatType() == ChatType.GROUP);


                FunctionColumnManager.INSTANCE.notifySent(getFunctionContext());
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
