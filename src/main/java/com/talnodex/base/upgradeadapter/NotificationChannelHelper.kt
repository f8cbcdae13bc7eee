/*
 * Registers Android notification channels from NotificationChannelInfo entries, each as a
 * minimum-importance channel with lights, badge and vibration off, private lockscreen visibility
 * and a request to bypass Do Not Disturb. Below Android O the call does nothing, since
 * notification channels only exist from that level on.
 */
package com.talnodex.base.upgradeadapter

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.os.Build

object NotificationChannelHelper {

    @JvmStatic
    fun createChannels(context: Context , channels: List<NotificationChannelInfo>) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE)
                    as NotificationManager
            for (info in channels) {
                val channel = NotificationChannel(info.id, info.name,
                        NotificationManager.IMPORTANCE_MIN)
                channel.enableLights(false)
                channel.lightColor = Color.RED
                channel.setShowBadge(false)
                channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
                channel.description = info.description
                channel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 600)
                // Assigning a non-empty vibration pattern switches vibration on, so this call must
                // come after the pattern is set for vibration to stay off.
                channel.enableVibration(false)
                channel.setBypassDnd(true)
                notificationManager.createNotificationChannel(channel)
            }
        }
    }
}
