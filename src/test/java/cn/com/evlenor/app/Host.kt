/*
 * Launches MainActivity under Robolectric from the app's launch intent. It exposes the engine's
 * messenger as the Dart side and method calls on m_channel. It also lets tests raise or drop
 * cellular and wifi networks on the shadow ConnectivityManager.
 */
package cn.com.evlenor.app

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkCapabilities.*
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork

/** MainActivity from the launch intent; radios on Robolectric. */
class Host {
    val app = RuntimeEnvironment.getApplication()
    val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
    val activity = controller.get()
    val dart = activity.flutterEngine.binaryMessenger
    val cm = app.getSystemService(ConnectivityManager::class.java)!!
    val transports = mapOf("cellular" to TRANSPORT_CELLULAR, "wifi" to TRANSPORT_WIFI)

    /**
     * Ids are transport + 1, so cellular is network 1 and wifi is network 2; a fresh object per
     * call still equals earlier ones by id.
     */
    fun network(name: String) = ShadowNetwork.newInstance(transports.getValue(name) + 1)

    fun call(method: String) = dart.invokeMethod("m_channel", method)

    /**
     * Down means empty capabilities with no transport.
     */
    fun radio(up: Boolean, vararg names: String) = names.forEach { name ->
        val caps = NetworkCapabilities.Builder().apply { if (up) addTransportType(transports.getValue(name)).addCapability(NET_CAPABILITY_NOT_VCN_MANAGED) }.build()
        shadowOf(cm).setNetworkCapabilities(network(name), caps)
        // Runs queued main-looper work so network callbacks fire before radio returns.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Gives the transport the process is bound to, or default when it is bound to none.
     */
    fun bound() = transports.keys.find { network(it) == cm.boundNetworkForProcess } ?: "default"
}
