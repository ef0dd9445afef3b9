/*
 * Checks MainActivity as Robolectric starts it: its theme, the NovaCallMedia module reachable from
 * its host, when it wakes the screen and shows over the lock screen, and what the back button
 * does. Waking is expected only for intents that carry a call signal and arrive through the call
 * alias. An ordinary intent delivered later must undo the wake. Back behaviour depends on
 * Build.VERSION.SDK_INT, which one test overwrites and then restores.
 */
package online.daldaria.messenger

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
import android.view.WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
import android.view.WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
  @Test
  fun launchThemesTheActivityAndGivesJavaScriptTheCallModule() {
    val activity = launch().get()

    assertTrue(activity is MainActivity)
    assertEquals(0x7f130007, activity.themeResId)
    assertEquals("online.daldaria.messenger:style/AppTheme", activity.resources.getResourceName(R.style.AppTheme))
    // The module must be registered under the exact name that JavaScript looks it up by.
    assertTrue(nativeModules(activity)["NovaCallMedia"] is NovaCallMediaModule)
  }

  @Test
  fun callIntentsFromThisAppWakeTheScreenAndAnOrdinaryNewIntentClearsIt() {
    // Each entry sets a single call signal, so each must wake the screen on its own; mixed case,
    // the string "TRUE" and a type that merely contains call-incoming are expected to count too.
    val callIntents: List<Intent.() -> Unit> = listOf(
      { data = Uri.parse("nova://Active-CALL") },
      { putExtra("reason", "call-incoming") },
      { putExtra("wakeScreen", "TRUE") },
      { putExtra("wakeScreen", true) },
      { putExtra("payload", Bundle().apply { putBundle("data", Bundle().apply { putString("type", "x-Call-Incoming") }) }) },
    )
    for (callIntent in callIntents) {
      assertWakes(true, launch(callAliasIntent().apply(callIntent)).get())
      // Another app or a link can reach only the exported MainActivity.
      assertWakes(false, launch(launcherIntent().apply(callIntent)).get())
    }

    // No wake here: the reason is not a call, wakeScreen is false, and the count extra plays no
    // part.
    val ordinary = launcherIntent().putExtra("reason", "message").putExtra("wakeScreen", false).putExtra("count", 3)
    assertWakes(false, launch(ordinary).get())

    val controller = launch(callAliasIntent().putExtra("reason", "call-incoming"))
    // An ordinary intent delivered to the running activity must clear the flags that the call
    // intent set at launch, and must become the activity's intent.
    controller.newIntent(ordinary)
    assertWakes(false, controller.get())
    assertSame(ordinary, controller.get().intent)
  }

  @Test
  fun backMovesTheTaskBackUpToApi30AndFinishesAbove() {
    val activity = launch().get()
    // At the SDK level the test runs at, back finishes the activity instead of moving the task.
    activity.onBackPressed()
    assertTrue(activity.isFinishing)
    assertFalse(shadowOf(activity).isTaskMovedToBack)

    val older = launch().get()
    // SDK_INT is set to 30 for this one press and restored in finally, because the static field
    // outlives the test.
    ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.R)
    try {
      older.onBackPressed()
    } finally {
      ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM)
    }
    assertTrue(shadowOf(older).isTaskMovedToBack)
    assertFalse(older.isFinishing)
  }

  /**
   * A wake needs all three window flags and both showWhenLocked and turnScreenOn; because of the
   * mask, other window flags are ignored, and a partial wake fails.
   */
  private fun assertWakes(wakes: Boolean, activity: Activity) {
    val all = FLAG_SHOW_WHEN_LOCKED or FLAG_TURN_SCREEN_ON or FLAG_KEEP_SCREEN_ON
    assertEquals(if (wakes) all else 0, activity.window.attributes.flags and all)
    assertEquals(wakes, shadowOf(activity).showWhenLocked)
    assertEquals(wakes, shadowOf(activity).turnScreenOn)
  }
}
