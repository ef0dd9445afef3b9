/*
 * Keeps an active call running as a foreground service with an ongoing notification and a partial
 * wake lock. Each start command reads the video flag and a ResultReceiver from its intent. It then
 * promotes the service to the foreground, acquires the lock once, and reports STARTED or 0 back
 * through the receiver. The lock is released in onDestroy, which runs after stopService.
 */
package online.daldaria.messenger

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.net.Uri
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import android.os.ResultReceiver
import android.util.Log

class NovaCallService : Service() {
  companion object {
    const val EXTRA_RESULT = "result"
    const val EXTRA_VIDEO = "video"
    /**
     * Success code sent to the receiver; any failure sends 0 instead.
     */
    const val STARTED = 1
    private const val NOTIFICATION_ID = 41217
  }

  private var wakeLock: PowerManager.WakeLock? = null

  override fun onBind(intent: Intent?): IBinder? = null

  override fun onStartCommand(
    intent: Intent?,
    flags: Int,
    startId: Int,
  ): Int {
    // A null intent or a missing extra means an audio-only call.
    val video = intent?.getBooleanExtra(EXTRA_VIDEO, false) == true
    val result =
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        intent?.getParcelableExtra(
          EXTRA_RESULT,
          ResultReceiver::class.java,
        )
      } else {
        @Suppress("DEPRECATION")
        intent?.getParcelableExtra<ResultReceiver>(EXTRA_RESULT)
      }

    try {
      val notification = callNotification(video)
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        // The microphone type is always declared, and camera is added only for video, so
        // video=true gives MICROPHONE or CAMERA.
        val foregroundType =
          ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE or
            if (video) {
              ServiceInfo.FOREGROUND_SERVICE_TYPE_CAMERA
            } else {
              0
            }
        startForeground(NOTIFICATION_ID, notification, foregroundType)
      } else {
        startForeground(NOTIFICATION_ID, notification)
      }

      // Repeated start commands reuse a lock that is already held. Because the lock is not
      // reference counted, one release in onDestroy frees it however many times acquire ran. It
      // has no timeout.
      if (wakeLock?.isHeld != true) {
        val powerManager = getSystemService(PowerManager::class.java)
        wakeLock =
          powerManager
            .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "NoVa:ActiveCall")
            .apply {
              setReferenceCounted(false)
              acquire()
            }
      }
      // Success is reported only after both the foreground promotion and the lock have succeeded.
      result?.send(STARTED, null)
    } catch (error: RuntimeException) {
      Log.w(
        "NovaCallService",
        "Could not promote the call to a foreground service",
        error,
      )
      result?.send(0, null)
      // Stops the service only if no newer start command has arrived since this startId.
      stopSelf(startId)
    }

    // The system does not recreate the service after killing it.
    return START_NOT_STICKY
  }

  override fun onDestroy() {
    wakeLock?.let { lock ->
      if (lock.isHeld) {
        lock.release()
      }
    }
    wakeLock = null
    super.onDestroy()
  }

  private fun callNotification(video: Boolean) : Notification {
    val builder =
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val channelId = "active-call"
        // Creating a channel with an existing id does not duplicate it, so recreating it on every
        // start is allowed. Low importance shows the notification without sound.
        getSystemService(NotificationManager::class.java).createNotificationChannel(
          NotificationChannel(
            channelId,
            "Активный звонок",
            NotificationManager.IMPORTANCE_LOW,
          ),
        )
        Notification.Builder(this, channelId)
      } else {
        @Suppress("DEPRECATION")
        Notification.Builder(this)
      }

    // The data URI contains "call" and the intent is addressed to MainActivity's call alias, so a
    // tap counts as a call intent and shows over the lock screen. SINGLE_TOP sends it to
    // onNewIntent when MainActivity is already on top.
    val openIntent =
      Intent(
        Intent.ACTION_VIEW,
        Uri.parse("nova://active-call"),
      ).setClassName(this, MainActivity.CALL_ALIAS).addFlags(
        Intent.FLAG_ACTIVITY_SINGLE_TOP or
          Intent.FLAG_ACTIVITY_NEW_TASK,
      )

    return builder
      .setSmallIcon(android.R.drawable.sym_action_call)
      .setContentTitle(if (video) "Видеозвонок NoVa" else "Звонок NoVa")
      .setContentText("Нажмите, чтобы вернуться к звонку")
      .setContentIntent(
        // PendingIntents must declare mutability on Android 12 and later.
        PendingIntent.getActivity(this, 0, openIntent, PendingIntent.FLAG_IMMUTABLE),
      )
      .setCategory(Notification.CATEGORY_CALL)
      .setOnlyAlertOnce(true)
      .setOngoing(true)
      .build()
  }
}
