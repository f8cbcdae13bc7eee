/*
 * Lets the user pick a place on a map and sends it as a location message. run asks for location
 * permission and, on grant, opens CustomerMapActivity with request code 8; a denial only shows a
 * toast. When the map returns OK for code 8, handleLocationResult reads the chosen Poi and
 * converts its coordinates with GeoUtils. It sends latitude, longitude and the place name to the
 * chat, then notifies the manager and records the location type. Nothing is stored between the two
 * steps; everything comes from the result intent.
 */
package com.talnodex.im.message_chatting.chatting.interact.function_column.sender;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.talnodex.StringResources;
import com.talnodex.customer.page.map.customermap.CustomerMapActivity;
import com.talnodex.im.message_chatting.chatting.ChatUser;
import com.talnodex.im.message_chatting.chatting.interact.function_column.handler.FunctionHandler;
import com.talnodex.im.message_chatting.chatting.interact.function_column.handler.FunctionType;
import com.talnodex.im.message_chatting.chatting.interact.function_column.handler.context.FunctionContext;
import com.talnodex.im.message_chatting.chatting.interact.function_column.manager.FunctionColumnManager;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.lib_map.entity.MapPoint;
import com.talnodex.lib_map.entity.Poi;
import com.talnodex.mgm.R;
import com.talnodex.permission.PermissionCallback;
import com.talnodex.permission.PermissionCodes;
import com.talnodex.permission.PermissionRequester;
import com.talnodex.util.GeoUtils;

import java.util.List;

public class LocationHandler extends FunctionHandler<Object> {

    /**
     * Tag for this permission request; the camera and video handlers use other tags.
     */
    private static final String PERMISSION_REQUEST_TAG = "location_tag";

    public LocationHandler(ChatUser user, FunctionContext context) {
        super(user, context);
    }

    @Override
    public void run() {

        PermissionRequester.requestPermissions(getUser().getFragmentManager(), PermissionCodes.LOCATION, new PermissionCallback() {
            @Override
            public void onGranted(@NonNull List<String> permissions) {
                Intent intent = new Intent(getUser().getContext(), CustomerMapActivity.class);
                // Request code 8 must match the case handled in onActivityResult.
                getUser().startActivityForResult(intent, 8);
            }

            @Override
            public void onDenied(@NonNull List<String> permissions) {
                showPermissionDenied();
            }
        }, PERMISSION_REQUEST_TAG);

    }

    private void showPermissionDenied() {
        ToastUtils.showToast(getUser().getContext(), StringResources.getString(R.string.huoququanxianshibai));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result, such as leaving the map with back, sends nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // request code of the map picker
                case 8:
                    handleLocationResult(data);
                    break;
            }
        }
    }

    private void handleLocationResult(Intent data) {

        // A null intent means no place came back, so nothing is sent, notified or recorded.
        if (data != null) {
            // The picked place is read as a Parcelable stored under the key "result_poi".
            Poi poi = (Poi) data.getParcelableExtra("result_poi");

            // The Poi coordinates are converted first, so the message carries the converted point
            // rather than the raw values from the map screen.
            MapPoint point = GeoUtils.convertPoint(poi.getLatitude(), poi.getLongitude());

            double la = point.getLatitude();// 纬度
            double ln = point.getLongitude();// 经度
            // The place name becomes the address text of the location message.
            String locationAddress = poi.getName();// 地址名称
            FunctionColumnManager.INSTANCE.getSender()
                    .sendLocation(la, ln, locationAddress,
                            getFunctionContext().getChatId(),
                            getFunctionContext().getChatType().getValue());

            // Notifies the manager and then records the type, in the same order as the camera and
            // video handlers.
            FunctionColumnManager.INSTANCE.notifySent(getFunctionContext());

            FunctionColumnManager.INSTANCE.recordType(getType());

        }

    }

    /**
     * Type passed to recordType after a successful send.
     */
    public FunctionType getType() {
        return FunctionType.LOCATION;
    }
}
