package com.talnodex.base.upgradeadapter;

import android.content.Context;

/**
 * Adapts the app to newer Android releases at start: creates the notification channels the app
 * posts to.
 */
public class UpgradeAdapter {

    private final NotificationChannelInfo[] channels;

    private UpgradeAdapter(NotificationChannelInfo[] channels) {
        this.channels = channels;
    }

    public void init(Context context) {
        NotificationChannelRegistry.INSTANCE.register(channels).createChannels(context);
    }

    public static class Builder {

        public static UpgradeAdapter create(NotificationChannelInfo... channels) {
            return new UpgradeAdapter(channels);
        }
    }
}
