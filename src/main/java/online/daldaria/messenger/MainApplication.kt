/*
 * The application that Android creates from the manifest. As React Native's ReactApplication it
 * owns the host, whose package list makes NovaCallMedia reachable from JavaScript.
 */
package online.daldaria.messenger

import android.app.Application
import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage

class MainApplication : Application(), ReactApplication {
  private val host =
    object : ReactNativeHost(this) {
      override fun getPackages(): List<ReactPackage> = listOf(NovaCallMediaPackage())
    }

  override fun getReactNativeHost(): ReactNativeHost = host
}
