/*
 * Wraps one private SharedPreferences file holding the token's JSON text under token and the
 * account id under account. Writes use apply, so they reach disk in the background, while later
 * reads in this process already see them. It also creates the notification channel and posts
 * notifications.
 */
package unnamed

import android.content.Context
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import org.json.JSONObject

/** Keeps the Teachbase token and the signed-in account id, and posts the app's notifications. */
class TokenStore(val context: Context, val kind: Byte) {
    private val prefs = context.getSharedPreferences("teachbase.token", Context.MODE_PRIVATE)

    fun currentToken(): JSONObject? = prefs.getString("token", null)?.let { JSONObject(it) }

    fun saveToken(token: JSONObject) {
        prefs.edit().putString("token", token.toString()).apply()
    }

    /**
     * Checking contains first tells a stored 0 apart from no account at all.
     */
    fun accountId(): Long? = if (prefs.contains("account")) prefs.getLong("account", 0L) else null

    fun saveAccountId(id: Long) {
        prefs.edit().putLong("account", id).apply()
    }

    fun clear() {
        prefs.edit().clear().apply()
    }

    fun showNotification(channel: String, id: Int, title: String, text: String) {
        val manager = NotificationManagerCompat.from(context)
        // The channel is created before every notify. A channel that already exists keeps its
        // settings, and only its name can change.
        manager.createNotificationChannel(
            NotificationChannelCompat.Builder(channel, NotificationManagerCompat.IMPORTANCE_DEFAULT)
                .setName("Оценки")
                .build()
        )
        val notification = NotificationCompat.Builder(context, channel)
            .setSmallIcon(android.R.drawable.stat_notify_sync)
            .setContentTitle(title)
            .setContentText(text)
            .setAutoCancel(true)
            .build()
        manager.notify(id, notification)
    }
}
