/*
 * Drives NovaCallMediaModule as JavaScript would, through Robolectric's main looper and service
 * controllers. Starting a call is expected to ask Android for a service, which Robolectric only
 * records, so each test builds that service from the recorded intent and runs its start command to
 * see the promise settle. Settlements records how each promise settles. CameraBuffer plays the
 * camera, so the crop that the zoom processor asks for can be checked against worked numbers.
 */
package online.daldaria.messenger

import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_CAMERA
import android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE
import android.os.Looper
import com.facebook.react.bridge.Promise
import com.oney.WebRTCModule.videoEffects.ProcessorProvider
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowPowerManager
import org.webrtc.VideoFrame

@RunWith(RobolectricTestRunner::class)
class NovaCallMediaTest {
  private val app = RuntimeEnvironment.getApplication()
  /**
   * Each test instance launches afresh, which builds the host and its modules, and then fetches
   * the module by the name JavaScript uses.
   */
  private val module = nativeModules(launch().get())["NovaCallMedia"] as NovaCallMediaModule

  /** Plays JavaScript's part: records how each call settles. */
  private class Settlements : Promise {
    /**
     * A rejection keeps only its code, so a list with exactly one entry proves both that a call
     * settled once and how it settled.
     */
    val outcomes = mutableListOf<String>()

    override fun resolve(value: Any?) { outcomes += "resolved $value" }

    override fun reject(code: String, message: String) { outcomes += code }

    override fun reject(code: String, message: String, throwable: Throwable) { outcomes += code }
  }

  /** What the camera hands the processor; it records the crop that it is asked for. */
  private class CameraBuffer(private val width: Int, private val height: Int) : VideoFrame.Buffer {
    /**
     * Stays null when the processor never asks for a crop, which is how the tests detect a dropped
     * frame.
     */
    var crop: List<Int>? = null

    override fun getWidth() = width

    override fun getHeight() = height

    override fun cropAndScale(cropX: Int, cropY: Int, cropWidth: Int, cropHeight: Int, scaleWidth: Int, scaleHeight: Int): VideoFrame.Buffer {
      crop = listOf(cropX, cropY, cropWidth, cropHeight, scaleWidth, scaleHeight)
      // The returned buffer has the scaled size, so the processed frame reports the size it was
      // scaled to.
      return CameraBuffer(scaleWidth, scaleHeight)
    }
  }

  private fun startCallService(video: Boolean, promise: Promise): Intent {
    module.startCallService(video, promise)
    // Idling runs whatever the module queued on the main thread, so the requested start is
    // recorded before it is read.
    shadowOf(Looper.getMainLooper()).idle()
    return shadowOf(app).nextStartedService
  }

  /** Android creates the service that the intent names and hands it the start command. */
  private fun runService(intent: Intent): ServiceController<out Service> =
    Robolectric.buildService(Class.forName(intent.component!!.className).asSubclass(Service::class.java), intent).create()

  @Test
  fun startedCallServiceRunsInTheForegroundUntilStopped() {
    for (video in listOf(false, true)) {
      val promise = Settlements()
      val service = runService(startCallService(video, promise)).startCommand(0, 1)
      // Five seconds is past the 4-second timeout, so a single resolution shows that the timeout
      // did not also reject once the service was in the foreground.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
      assertEquals(listOf("resolved null"), promise.outcomes)

      val notification = shadowOf(service.get()).lastForegroundNotification
      assertEquals("active-call", notification.channelId)
      assertEquals(if (video) "Видеозвонок NoVa" else "Звонок NoVa", notification.extras.getString(Notification.EXTRA_TITLE))
      assertTrue(notification.flags and Notification.FLAG_ONGOING_EVENT != 0)
      val channel = app.getSystemService(NotificationManager::class.java).getNotificationChannel("active-call")
      assertEquals(NotificationManager.IMPORTANCE_LOW, channel.importance)
      // An audio call claims only the microphone; a video call adds the camera.
      val camera = if (video) FOREGROUND_SERVICE_TYPE_CAMERA else 0
      assertEquals(FOREGROUND_SERVICE_TYPE_MICROPHONE or camera, service.get().foregroundServiceType)

      val lock = ShadowPowerManager.getLatestWakeLock()
      assertTrue(lock.isHeld)
      assertEquals("NoVa:ActiveCall", shadowOf(lock).tag)
      // Because the lock is not reference counted, one release frees it however often it was
      // acquired.
      assertFalse(shadowOf(lock).isReferenceCounted)

      // Launching the notification's saved intent plays the user's tap; showing over the lock
      // screen shows that the tap went through the call alias.
      val tap = launch(shadowOf(notification.contentIntent).savedIntent).get()
      assertTrue(tap is MainActivity)
      assertTrue(shadowOf(tap).showWhenLocked)

      module.stopCallService()
      shadowOf(Looper.getMainLooper()).idle()
      // The module asks Android to stop the same service component, and destroying the service
      // releases the lock.
      assertEquals(service.intent.component, shadowOf(app).nextStoppedService.component)
      service.destroy()
      assertFalse(lock.isHeld)
    }
  }

  @Test
  fun startRejectsOnceWhenTheServiceIsSilentFor4SecondsOrFails() {
    val silent = Settlements()
    val intent = startCallService(false, silent)
    // After 3999 ms the promise is still pending; the next millisecond reaches 4000 and rejects it
    // with CALL_SERVICE.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3999))
    assertEquals(listOf<String>(), silent.outcomes)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
    assertEquals(listOf("CALL_SERVICE"), silent.outcomes)
    // A service that starts only after the timeout must not settle the already rejected promise a
    // second time.
    runService(intent).startCommand(0, 1)
    shadowOf(Looper.getMainLooper()).idle()
    assertEquals(listOf("CALL_SERVICE"), silent.outcomes)

    val failing = Settlements()
    val service = runService(startCallService(true, failing))
    // Once startForeground throws, the promise rejects and the service stops itself.
    shadowOf(service.get()).setThrowInStartForeground(IllegalStateException("not allowed"))
    service.startCommand(0, 1)
    shadowOf(Looper.getMainLooper()).idle()
    assertEquals(listOf("CALL_SERVICE"), failing.outcomes)
    assertTrue(shadowOf(service.get()).isStoppedBySelf)
  }

  @Test
  fun zoomProcessorScalesTheEvenCentreCropBackToTheFrame() {
    module.setZoom(1.5)
    val camera = CameraBuffer(1280, 720)
    val frame = ProcessorProvider.getProcessor("nova-call-zoom").process(VideoFrame(camera, 90, 1234L), null)

    // At 1.5, 1280/1.5 = 853.3 gives an even width of 852 and 720/1.5 = 480 gives a height of 480.
    // Centred, that is (1280-852)/2 = 214 and (720-480)/2 = 120, scaled back to 1280x720, with
    // rotation and timestamp passed through.
    assertEquals(listOf(214, 120, 852, 480, 1280, 720), camera.crop)
    assertEquals(listOf(1280, 720, 90), listOf(frame.buffer.width, frame.buffer.height, frame.rotation))
    assertEquals(1234L, frame.timestampNs)
  }

  @Test
  fun zoomIsClampedAndSmallFactorsOrFramesGiveNoFrame() {
    val processor = ProcessorProvider.getProcessor("nova-call-zoom")
    fun cropAt(zoom: Double, width: Int = 1280, height: Int = 720): List<Int>? {
      module.setZoom(zoom)
      val camera = CameraBuffer(width, height)
      val frame = processor.process(VideoFrame(camera, 0, 0L), null)
      // A frame comes back exactly when a crop was requested.
      assertEquals(camera.crop == null, frame == null)
      return camera.crop
    }

    // 5.0 crops as a factor of 3 would: 1280/3 = 426.7 gives 426 and 720/3 = 240, and the x offset
    // (1280-426)/2 = 427 is rounded down to an even 426.
    assertEquals(listOf(426, 240, 426, 240, 1280, 720), cropAt(5.0))
    assertNull(cropAt(0.5))
    assertNull(cropAt(1.01))
    // Unlike 1.01, this crops: 1280/1.011 = 1266.1 gives 1266 and 720/1.011 = 712.2 gives 712, and
    // the x offset of 7 is rounded down to 6.
    assertEquals(listOf(6, 4, 1266, 712, 1280, 720), cropAt(1.011))
    assertNull(cropAt(Double.NaN))
    // At 2x a 3-pixel side would crop to 1.5, whose even floor is 0, so no frame results.
    assertNull(cropAt(2.0, width = 3))
    assertNull(cropAt(2.0, height = 3))
  }
}
