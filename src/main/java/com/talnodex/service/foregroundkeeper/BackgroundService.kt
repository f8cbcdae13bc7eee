/*
 * Keeps a service in the foreground with an ongoing notification on the background-service channel
 * from Channels. Each start request also calls ServiceStarter.startAllServices. Returning
 * START_STICKY asks the system to recreate the service after killing it. Tapping the notification
 * sends a broadcast to MessageReceiver with fixed extras. Binding is not offered, because onBind
 * returns null.
 */
package com.talnodex.service.foregroundkeeper

import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import android.support.v4.app.NotificationCompat
import com.talnodex.R
import com.talnodex.log.Logger
import com.talnodex.notificationdispatch.channel.Channels
import com.talnodex.richnotification.MessageReceiver
import com.talnodex.service.startup.ServiceStarter

class BackgroundService : Service() {
    override fun onBind(intent: Intent): IBinder? {
        return null
    }
    override fun onCreate() {
        super.onCreate()
        Logger.info(TAG, "onCreate")
        startForeground()
    }
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger.info(TAG, "onStartCommand")
        // Calling again with the same id replaces the existing foreground notification rather than
        // adding a second one.
        startForeground()
        ServiceStarter.startAllServices(this)
        return Service.START_STICKY
    }

    private fun startForeground() {
        val builder = NotificationCompat.Builder(this, Channels.backgroundService.id)
        builder.setContentTitle(resources.getString(R.string.app_name))
        builder.setContentText("示例应用正在后台运行")
        builder.setSmallIcon(com.talnodex.mgm.R.drawable.ic_launcher)
        val intent = Intent(this, MessageReceiver::class.java)
        intent.action = "richnotification.message.action"
        intent.putExtra("notificationId", 1024)
        intent.putExtra("businesstype", 23)
        intent.putExtra("params", Bundle())
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent with request code
        // 1, and FLAG_IMMUTABLE is required when targeting Android 12 or later.
        val contentIntent = PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        builder.setContentIntent(contentIntent)
        builder.setAutoCancel(false)
        // The id 1024 matches the notificationId extra, so the receiver is told the id of this
        // same notification.
        startForeground(1024, builder.build())
        Logger.info(TAG, "startForeground is called!")
    }
    companion object {
        private const val TAG = "BackgroundService"
    }
}
