/*
 * Robolectric's own ResultReceiver shadow runs onReceiveResult on the receiver that send() is called
 * on, so a parcelled copy never reaches its original. This shadow runs Android's send instead, which
 * goes through the copy's binder to the original's handler, as on a device.
 */
package online.daldaria.messenger

import android.os.Bundle
import android.os.ResultReceiver
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

@Implements(ResultReceiver::class)
class ResultReceiverThroughBinder {
  @RealObject private lateinit var receiver: ResultReceiver

  @Implementation
  fun send(resultCode: Int, resultData: Bundle?) {
    reflector(AndroidSend::class.java, receiver).send(resultCode, resultData)
  }

  @ForType(ResultReceiver::class)
  interface AndroidSend {
    @Direct
    fun send(resultCode: Int, resultData: Bundle?)
  }
}
