package com.talnodex.util;

import android.content.Context;
import android.widget.ImageView;

import com.talnodex.data.UserInfo;
import com.talnodex.lib.image.ImageLoader;

/**
 * Shows the signed-in user's avatar: the user's picture, round, with the user's default avatar
 * while it loads or when there is none.
 */
public class AvatarHelper {

    public static void loadCurrentUserAvatar(Context context, ImageView imageView) {
        UserInfo user = UserInfo.getUserInfo();
        ImageLoader.with(context)
                .load(user.getUserImageUrl())
                .circleCrop()
                .placeholder(AvatarUtil.getDefaultAvatar(user.getUid()))
                .into(imageView);
    }

    public static void loadAvatar(Context context, ImageView imageView) {
        loadCurrentUserAvatar(context, imageView);
    }

    public static void showUserAvatar(Context context, ImageView imageView) {
        loadCurrentUserAvatar(context, imageView);
    }

    public static void a(Context context, ImageView imageView) {
        loadCurrentUserAvatar(context, imageView);
    }
}
