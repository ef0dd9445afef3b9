/*
 * Hosts the React Native "main" component and decides, whenever it is created or handed a new
 * intent, whether its window should wake the screen and appear over the lock screen. Both onCreate
 * and onNewIntent pass the current intent to applyIncomingCallWindowFlags. That method asks
 * shouldWakeForIncomingCall, and its recursive bundle search, for a call marker in an intent that
 * is addressed to the call alias. On older Android versions, back presses send the task to the
 * background instead of finishing the activity.
 */
package online.daldaria.messenger

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint.fabricEnabled
import com.facebook.react.defaults.DefaultReactActivityDelegate
import expo.modules.ReactActivityDelegateWrapper

class MainActivity : ReactActivity() {
  companion object {
    // The manifest's non-exported alias of this activity: only this app can start it, so only
    // intents addressed to it may wake the screen. Other apps and links reach MainActivity itself.
    const val CALL_ALIAS = "online.daldaria.messenger.CallActivity"
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    setTheme(R.style.AppTheme)
    // Passing null instead of savedInstanceState means no saved view or fragment state is restored
    // when the activity is recreated.
    super.onCreate(null)
    applyIncomingCallWindowFlags(intent)
  }

  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    // Replacing the stored intent keeps getIntent() in step with the intent just checked for the
    // wake flags.
    setIntent(intent)
    applyIncomingCallWindowFlags(intent)
  }

  override fun getMainComponentName(): String = "main"

  override fun createReactActivityDelegate(): ReactActivityDelegate {
    return ReactActivityDelegateWrapper(
        this,
        BuildConfig.IS_NEW_ARCHITECTURE_ENABLED,
        object : DefaultReactActivityDelegate(
            this,
            mainComponentName,
            fabricEnabled
        ){})
  }

  override fun invokeDefaultOnBackPressed() {
    // On API 30 and below, the task is moved behind others so the activity is kept. The default
    // handling runs only if that move fails.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
      if (!moveTaskToBack(false)) {
        super.invokeDefaultOnBackPressed()
      }
      return
    }

    super.invokeDefaultOnBackPressed()
  }

  private fun applyIncomingCallWindowFlags(intent: Intent?) {
    // Every call either sets or clears all three effects, so an ordinary intent arriving later
    // undoes a wake applied for an earlier call. Keep-screen-on exists only as a window flag, so
    // it is set on every API level.
    if (shouldWakeForIncomingCall(intent)) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
        setShowWhenLocked(true)
        setTurnScreenOn(true)
      }

      window.addFlags(
        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
          or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
          or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
      )
    } else {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
        setShowWhenLocked(false)
        setTurnScreenOn(false)
      }

      window.clearFlags(
        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
          or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
          or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
      )
    }
  }

  private fun shouldWakeForIncomingCall(intent: Intent?): Boolean {
    if (intent?.component?.className != CALL_ALIAS) return false

    if (intent.dataString?.contains("call", ignoreCase = true) == true) return true

    val extras = intent.extras ?: return false
    return bundleContainsIncomingCall(extras)
  }

  // Searches the extras, including nested bundles, for an incoming-call marker.
  private fun bundleContainsIncomingCall(bundle: Bundle): Boolean {
    for (key in bundle.keySet()) {
      // Only String, Boolean and Bundle values are examined; values of any other type are skipped.
      val value = bundle.get(key)
      when (value) {
        is String -> {
          if (key.equals("reason", ignoreCase = true) && value == "call-incoming") return true
          if (key.equals("wakeScreen", ignoreCase = true) && value.equals("true", ignoreCase = true)) return true
          if (value.contains("call-incoming", ignoreCase = true)) return true
        }
        is Boolean -> {
          if (key.equals("wakeScreen", ignoreCase = true) && value) return true
        }
        is Bundle -> {
          if (bundleContainsIncomingCall(value)) return true
        }
      }
    }

    return false
  }
}
