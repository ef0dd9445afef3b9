/*
 * Exposes call controls to JavaScript as the NovaCallMedia module. It registers a WebRTC frame
 * processor that digitally zooms video, and it starts or stops NovaCallService. setZoom writes a
 * shared zoom factor that the processor reads on every frame. startCallService runs on the main
 * looper and starts the service with a ResultReceiver. It settles the promise exactly once, from
 * the service's reply, a thrown start error, or a 4-second timeout.
 */
package online.daldaria.messenger

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcel
import android.os.ResultReceiver
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.oney.WebRTCModule.videoEffects.ProcessorProvider
import com.oney.WebRTCModule.videoEffects.VideoFrameProcessor
import kotlin.math.roundToInt
import org.webrtc.VideoFrame

class NovaCallMediaModule(context: ReactApplicationContext) :
  ReactContextBaseJavaModule(context) {
  /**
   * Written from the JavaScript bridge thread and read on the video frame thread, hence volatile.
   */
  @Volatile
  private var zoom = 1.0

  init {
    ProcessorProvider.addProcessor(
      "nova-call-zoom",
    ) {
      VideoFrameProcessor { frame, _ ->
        val zoom = zoom
        val buffer = frame.buffer
        // Factors up to 1.01 and frames smaller than 4 pixels on a side produce no cropped frame.
        if (zoom <= 1.01 || buffer.width < 4 || buffer.height < 4) {
          null
        } else {
          // Masking with -2 clears the lowest bit so sizes and offsets stay even. For example,
          // 1280x720 at zoom 1.5 gives a 852x480 crop with margins 214 and 120. cropAndScale then
          // scales that centre back to 1280x720.
          val cropWidth = (buffer.width / zoom).roundToInt().coerceAtLeast(2) and -2
          val cropHeight = (buffer.height / zoom).roundToInt().coerceAtLeast(2) and -2
          val marginX = ((buffer.width - cropWidth) / 2) and -2
          val marginY = ((buffer.height - cropHeight) / 2) and -2
          val croppedBuffer = buffer.cropAndScale(
            marginX,
            marginY,
            cropWidth,
            cropHeight,
            buffer.width,
            buffer.height,
          )

          VideoFrame(croppedBuffer, frame.rotation, frame.timestampNs)
        }
      }
    }
  }

  override fun getName(): String = "NovaCallMedia"

  @ReactMethod
  fun startCallService(video: Boolean, promise: Promise) {
    val app = reactApplicationContext
    val mainHandler = Handler(Looper.getMainLooper())

    mainHandler.post {
      // Only the main looper touches settled, since the timeout and the receiver both run on
      // mainHandler. The flag lets whichever outcome comes first win.
      var settled = false
      val timeout =
        Runnable {
          settled = true
          promise.reject(
            "CALL_SERVICE",
            "Android не подтвердил запуск фонового звонка.",
          )
        }
      val receiver = object :
        ResultReceiver(mainHandler) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
          if (settled) {
            return
          }
          settled = true
          mainHandler.removeCallbacks(timeout)

          if (resultCode == NovaCallService.STARTED) {
            promise.resolve(null)
          } else {
            promise.reject(
              "CALL_SERVICE",
              "Не удалось включить работу звонка в фоне.",
            )
          }
        }
      }
      val parcel = Parcel.obtain()
      // The round trip yields a plain ResultReceiver whose send goes through its binder to the
      // original's onReceiveResult. As a result, the Intent carries no anonymous subclass.
      val safeReceiver =
        try {
          receiver.writeToParcel(parcel, 0)
          parcel.setDataPosition(0)
          ResultReceiver.CREATOR.createFromParcel(parcel)
        } finally {
          parcel.recycle()
        }
      val intent =
        Intent(
          app,
          NovaCallService::class.java,
        ).putExtra(NovaCallService.EXTRA_VIDEO, video)
          .putExtra(
            NovaCallService.EXTRA_RESULT,
            safeReceiver,
          )

      try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          app.startForegroundService(intent)
        } else {
          app.startService(intent)
        }
        // This is scheduled only after a successful start call. The service's reply is handled on
        // this same looper, so it cannot arrive before the timeout is posted.
        mainHandler.postDelayed(timeout, 4_000)
      } catch (error: RuntimeException) {
        settled = true
        promise.reject(
          "CALL_SERVICE",
          "Не удалось включить работу звонка в фоне.",
          error,
        )
      }
    }
  }

  @ReactMethod
  fun stopCallService() {
    val app = reactApplicationContext
    Handler(Looper.getMainLooper()).post {
      app.stopService(Intent(app, NovaCallService::class.java))
    }
  }

  @ReactMethod
  fun setZoom(value: Double) {
    // Non-finite input falls back to no zoom; for example, 5.0 becomes 3.0 and 0.5 becomes 1.0.
    zoom = if (value.isFinite()) value.coerceIn(1.0, 3.0) else 1.0
  }
}
