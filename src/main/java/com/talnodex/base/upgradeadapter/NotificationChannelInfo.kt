/*
 * Holds the display name, id and description that build one notification channel.
 */
package com.talnodex.base.upgradeadapter

class NotificationChannelInfo(
        val name: String,
        val id: String,
        val description: String
)
