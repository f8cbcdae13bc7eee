/*
 * Takes a photo with the system camera and sends it as an image message in the current chat. run
 * asks for camera permission, and on grant it picks a directory, creates a timestamped .jpg target
 * and launches the capture intent through the chat user with request code 9. The target is kept in
 * photoFile, so the later onActivityResult call for code 9 can find the picture. That call then
 * optionally refreshes it as a media file, sends it, notifies the manager and records the camera
 * type. run must therefore come before onActivityResult on the same instance.
 */
package com.talnodex.im.message_chatting.chatting.interact.function_column.sender;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.talnodex.StringResources;
import com.talnodex.config.AppConfig;
import com.talnodex.config.PhotoLocationConfig;
import com.talnodex.im.message_chatting.chatting.ChatUser;
import com.talnodex.im.message_chatting.chatting.interact.function_column.handler.FunctionHandler;
import com.talnodex.im.message_chatting.chatting.interact.function_column.handler.FunctionType;
import com.talnodex.im.message_chatting.chatting.interact.function_column.handler.context.FunctionContext;
import com.talnodex.im.message_chatting.chatting.interact.function_column.manager.FunctionColumnManager;
import com.talnodex.im.utils.EmployeeFormatter;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.mgm.R;
import com.talnodex.permission.PermissionCallback;
import com.talnodex.permission.PermissionCodes;
import com.talnodex.permission.PermissionRequester;
import com.talnodex.util.DensityUtil;
import com.hyphenate.util.PathUtil;

import java.io.File;
import java.util.List;

public class CameraHandler extends FunctionHandler<Object> {

    /**
     * Tag handed to the permission requester with this camera request; the location and video
     * handlers use different tags.
     */
    private static final String PERMISSION_REQUEST_TAG = "camera_tag";
    /**
     * Set in run and read back in onActivityResult. It stays null if permission was denied or
     * storage was not mounted, and then the result branch sends nothing.
     */
    private File photoFile;

    public CameraHandler(ChatUser user, FunctionContext context) {
        super(user, context);
    }

    @Override
    public void run() {
        // The capture only starts from onGranted; a denial just shows a toast.
        PermissionRequester.requestPermissions(getUser().getFragmentManager(), PermissionCodes.CAMERA, new PermissionCallback() {
            @Override
            public void onDenied(@NonNull List<String> permissions) {
                showPermissionDenied();
            }

            @Override
            public void onGranted(@NonNull List<String> permissions) {
                // Without mounted storage there is nowhere to write the photo, so the user gets a
                // toast and no intent is launched.
                if (!EmployeeFormatter.isSdCardMounted()) {
                    Toast.makeText(getUser().getContext(), R.string.sd_card_does_not_exist, Toast.LENGTH_SHORT).show();
                } else {
                    File file;
                    // With photo location enabled the picture goes into the "chatPic" directory
                    // from AppConfig; otherwise it goes into the image path from PathUtil.
                    if (PhotoLocationConfig.isPhotoLocationEnabled()) {
                        file = AppConfig.getDirectory("chatPic");
                    } else {
                        file = PathUtil.getInstance().getImagePath();
                    }
                    // The millisecond timestamp gives each capture its own name, e.g.
                    // talnodex_1700000000000.jpg. A later run replaces photoFile, so only the most
                    // recent target can be sent.
                    photoFile = new File(file, "talnodex_" + System.currentTimeMillis() + ".jpg");
                    // Creates the parent directory so the camera app can write into it; the
                    // boolean result is not checked.
                    photoFile.getParentFile().mkdirs();
                    // EXTRA_OUTPUT tells the camera to write the picture to photoFile rather than
                    // return it in the result intent, which is why onActivityResult ignores data.
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    // Request code 9 must match the case handled in onActivityResult.
                    getUser().startActivityForResult(cameraIntent, 9);
                }
            }
        }, PERMISSION_REQUEST_TAG);
    }

    private void showPermissionDenied() {
        ToastUtils.showToast(getUser().getContext(), StringResources.getString(R.string.huoququanxianshibai));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled capture returns a non-OK code and sends nothing.
        if (resultCode == FragmentActivity.RESULT_OK) {
            switch (requestCode) {
                // request code of the camera capture
                case 9:
                    // The file existing confirms the camera wrote the picture; a null photoFile
                    // means run never got past the permission or storage checks.
                    if (photoFile != null && photoFile.exists()) {
                        if (PhotoLocationConfig.isPhotoLocationEnabled()) {
                            // The media refresh happens only under the same setting that chose the
                            // "chatPic" directory in run, so it matches where the file was
                            // written.
                            DensityUtil.refreshMediaFile(photoFile.getAbsolutePath());
                        }
                        sendImage(photoFile.getAbsolutePath());

                    }
                    break;
            }
        }
    }

    /**
     * Sends the image, then notifies the manager for this chat context, then records the camera
     * type. The chat type is passed as its numeric value, unlike the boolean group flag used for
     * text, video and voice.
     */
    private void sendImage(String path) {
        FunctionColumnManager.INSTANCE.getSender()
                .sendImage(path, getFunctionContext().getChatId(), getFunctionContext().getChatType().getValue());
        FunctionColumnManager.INSTANCE.notifySent(getFunctionContext());

        FunctionColumnManager.INSTANCE.recordType(getType());
    }

    /**
     * Type passed to recordType after a successful send.
     */
    public FunctionType getType() {
        return FunctionType.CAMERA;
    }
}
