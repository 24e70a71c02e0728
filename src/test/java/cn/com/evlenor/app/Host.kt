package cn.com.evlenor.app

import android.net.ConnectivityManager
import android.net.NetworkCapabilities.*
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The hosts' part: MainActivity started from the manifest's launch intent, radios on Robolectric. */
class Host {
    val app = RuntimeEnvironment.getApplication()
    val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
    val activity = controller.get()
    val dart = activity.flutterEngine.binaryMessenger
    val cm = app.getSystemService(ConnectivityManager::class.java)!!
    val transports = mapOf("cellular" to TRANSPORT_CELLULAR, "wifi" to TRANSPORT_WIFI)

    fun network(name: String) = ShadowNetwork.newInstance(transports.getValue(name) + 1)

    fun call(method: String) = dart.invokeMethod("m_channel", method)

    fun radio(name: String, up: Boolean) {
        val caps = ShadowNetworkCapabilities.newInstance()
        if (up) shadowOf(caps).run {
            addTransportType(transports.getValue(name))
            listOf(NET_CAPABILITY_NOT_RESTRICTED, NET_CAPABILITY_TRUSTED, NET_CAPABILITY_NOT_VPN, NET_CAPABILITY_NOT_VCN_MANAGED).forEach { addCapability(it) }
        }
        shadowOf(cm).setNetworkCapabilities(network(name), caps)
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun bound() = transports.keys.find { network(it) == cm.boundNetworkForProcess } ?: "default"
}
