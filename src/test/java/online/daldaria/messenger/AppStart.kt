/*
 * The start: runs the app in Robolectric as Android does, and prints what started.
 *   mvn -q -B test -Dtest=AppStart [-Ddata=nova://active-call]
 * The package manager resolves the launcher intent from the manifest; Android creates
 * MainApplication and MainActivity from it. A data URI starts it through the call alias, as the call
 * notification's tap does.
 */
package online.daldaria.messenger

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.WindowManager
import com.facebook.react.ReactApplication
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

fun launcherIntent(): Intent {
  val app = RuntimeEnvironment.getApplication()
  return app.packageManager.getLaunchIntentForPackage(app.packageName)!!
}

/** The launcher intent addressed to the call alias, which only this app can start. */
fun callAliasIntent(): Intent = launcherIntent().setClassName(RuntimeEnvironment.getApplication(), MainActivity.CALL_ALIAS)

/** Creates, starts and resumes the activity that the intent names (an alias's target), as Android does. */
fun launch(intent: Intent = launcherIntent()): ActivityController<out Activity> {
  val info = RuntimeEnvironment.getApplication().packageManager.getActivityInfo(intent.component!!, 0)
  return Robolectric.buildActivity(
    Class.forName(info.targetActivity ?: info.name).asSubclass(Activity::class.java),
    intent,
  ).setup()
}

/** The native modules that the host built, by the names that JavaScript reaches them by. */
fun nativeModules(activity: Activity) =
  (activity.application as ReactApplication).reactNativeHost.reactContext.nativeModules

@RunWith(RobolectricTestRunner::class)
class AppStart {
  @Test
  fun start() {
    val intent = System.getProperty("data")?.let { callAliasIntent().setAction(Intent.ACTION_VIEW).setData(Uri.parse(it)) } ?: launcherIntent()
    val activity = launch(intent).get()
    val flags = activity.window.attributes.flags
    println("application: ${activity.application.javaClass.name}")
    println("activity: ${activity.javaClass.name}, intent: $intent")
    println("native modules: ${nativeModules(activity).keys}")
    println("shows over the lock screen: ${flags and WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED != 0}")
  }
}
