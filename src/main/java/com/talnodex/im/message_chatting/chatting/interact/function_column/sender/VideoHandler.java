/*
 * Lets the user choose a video from a list screen and sends it. run asks for storage and camera
 * permissions in one request and, on grant, opens VideoListActivity with request code 1; a denial
 * shows a toast. When that activity returns OK for code 1, handleVideoResult reads the duration in
 * milliseconds and the file path. If the file exists, it sends the video with the duration in
 * whole seconds, then notifies the manager and records the video type.
 */
package com.talnodex.im.message_chatting.chatting.interact.function_column.sender;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.talnodex.StringResources;
import com.talnodex.im.message_chatting.chatting.ChatType;
import com.talnodex.im.message_chatting.chatting.ChatUser;
import com.talnodex.im.message_chatting.chatting.interact.function_column.handler.FunctionHandler;
import com.talnodex.im.message_chatting.chatting.interact.function_column.handler.FunctionType;
import com.talnodex.im.message_chatting.chatting.interact.function_column.handler.context.FunctionContext;
import com.talnodex.im.message_chatting.chatting.interact.function_column.manager.FunctionColumnManager;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.im.video_list.VideoListActivity;
import com.talnodex.mgm.R;
import com.talnodex.permission.PermissionCallback;
import com.talnodex.permission.PermissionCodes;
import com.talnodex.permission.PermissionRequester;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VideoHandler extends FunctionHandler<Object> {

    public VideoHandler(ChatUser user, FunctionContext context) {
        super(user, context);
    }

    @Override
    public void run() {
        // The two permission arrays are joined into one list, so a single request covers storage
        // and camera.
        List<String> permissionList = new ArrayList<>();
        permissionList.addAll(Arrays.asList(PermissionCodes.STORAGE));
        permissionList.addAll(Arrays.asList(PermissionCodes.CAMERA));

        PermissionRequester.requestPermissions(getUser().getFragmentManager(), permissionList.toArray(new String[0]), new PermissionCallback() {
            @Override
            public void onGranted(@NonNull List<String> permissions) {
                Intent intent = new Intent(getUser().getContext(), VideoListActivity.class);
                // Request code 1 must match the case handled in onActivityResult.
                getUser().startActivityForResult(intent, 1);
            }

            @Override
            public void onDenied(@NonNull List<String> permissions) {
                showPermissionDenied();
            }
        }, "storage_tag");
    }

    private void showPermissionDenied() {
        ToastUtils.showToast(getUser().getContext(), StringResources.getString(R.string.huoququanxianshibai));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-OK result, such as leaving the list without a choice, sends nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                // request code of the video list
                case 1:
                    handleVideoResult(data);
                    break;
            }
        }
    }

    private void handleVideoResult(Intent data) {
        // A null intent means nothing was chosen, so nothing is sent.
        if (data != null) {

            // A missing "dur" extra defaults to 0, which becomes a duration of 0 seconds.
            int len = data.getIntExtra("dur", 0);
            String path = data.getStringExtra("path");
            // The file must still exist on disk, or nothing is sent, notified or recorded.
            if (new File(path).exists()) {

                // Integer division truncates, so 4999 ms sends 4 and 999 ms sends 0. Voice
                // durations are rounded up instead.
                int duration = len / 1000;
                String fpath = path;
                // The context goes along with the path, and the group flag is a boolean taken from
                // the chat type.
                FunctionColumnManager.INSTANCE.getSender()
                        .sendVideo(getUser().getContext(), fpath, duration, getFunctionContext().getChatId(),
                                getFunctionContext().getChatType() == ChatType.GROUP);

                FunctionColumnManager.INSTANCE.notifySent(getFunctionContext());

                FunctionColumnManager.INSTANCE.recordType(getType());

            }
        }
    }

    /**
     * Type passed to recordType after a successful send.
     */
    public FunctionType getType() {
        return FunctionType.VIDEO;
    }
}
