/*
 * Collects channel descriptions from any thread under a lock, then hands a snapshot of them to
 * NotificationChannelHelper when createChannels runs.
 */
package com.talnodex.base.upgradeadapter

import android.content.Context

object NotificationChannelRegistry {

    private val channels = mutableListOf<NotificationChannelInfo>()

    /**
     * Returns the registry so calls can be chained; registering the same entry twice keeps both
     * copies.
     */
    fun register(vararg channels: NotificationChannelInfo): NotificationChannelRegistry {
        synchronized(this.channels) {
            this.channels.addAll(channels)
        }
        return this
    }

    fun createChannels(context: Context) {
        // The copy is taken under the lock so registrations made while channels are built cannot
        // change the list being iterated.
        NotificationChannelHelper.createChannels(context, synchronized(channels) { channels.toMutableList() })
    }
}
