/*
 * Lets the Dart side choose whether the whole process sends traffic over cellular or Wi-Fi. After
 * configureFlutterEngine adds the activity as a plugin, onAttachedToEngine opens a method channel
 * and an event channel. "initNet" requests both transports once, and their callbacks keep
 * mobileNetwork and wifiNetwork current. "is4G" and "isWifi" bind the process to the stored
 * network and record it in currentNetwork. When the bound network is lost, unbind drops the
 * binding. Detaching unregisters the stored callbacks and clears any binding.
 */
package cn.com.evlenor.app

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.EventChannel.EventSink
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class MainActivity : FlutterActivity(), FlutterPlugin, MethodCallHandler, EventChannel.StreamHandler {
    private lateinit var channel: MethodChannel
    private lateinit var eventChannel: EventChannel

    private var mEvents: EventSink? = null

    private var connectivityManager: ConnectivityManager? = null
    private var mobileNetwork: Network? = null // 4G网络
    private var wifiNetwork: Network? = null // wifi网络
    private var currentNetwork: Network? = null // 当前使用的网络:  null-默认走的网络;mobileNetwork-4G网络;wifiNetwork-wifi网络
    /**
     * Holds the two callbacks registered by initNet so onDetachedFromEngine can unregister them.
     */
    private val callbacks = ArrayList<ConnectivityManager.NetworkCallback>()

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        //将本类作为插件注册到flutterEngine，以便flutter调用Android原生代码

        flutterEngine.plugins.add(this)
    }

    //绑定到引擎时创建通道
    override fun onAttachedToEngine(binding: FlutterPluginBinding) {
        channel = MethodChannel(binding.binaryMessenger, "m_channel")
        channel.setMethodCallHandler(this);

        //通道的名字也需要双方约定
        eventChannel = EventChannel(binding.binaryMessenger, "m_event")
        eventChannel.setStreamHandler(this)
    }

    //从引擎解绑时移除方法处理
    override fun onDetachedFromEngine(binding: FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
        callbacks.forEach { connectivityManager?.unregisterNetworkCallback(it) }
        // Null restores default routing for the process.
        connectivityManager?.bindProcessToNetwork(null)
    }

    //调用的方法执行
    override fun onMethodCall(call: MethodCall, result: Result) {
        when (call.method) {
            "initNet" -> {
                println("initNet")
                initNet()
                result.success("success")
            }
            "is4G" -> {
                // The switch happens only after initNet has run and the cellular callback has
                // reported a network, and only if that network is not already bound. Otherwise
                // routing stays as it is and Dart still receives "success".
                if (mobileNetwork != null && connectivityManager != null && currentNetwork != mobileNetwork) {
                    println("切换4G")
                    connectivityManager!!.bindProcessToNetwork(mobileNetwork);
                    currentNetwork = mobileNetwork;
                }
                result.success("success")
            }
            "isWifi" -> {
                if (wifiNetwork != null && connectivityManager != null && currentNetwork != wifiNetwork) {
                    println("切换wifi")
                    connectivityManager!!.bindProcessToNetwork(wifiNetwork);
                    currentNetwork = wifiNetwork;
                }
                result.success("success")
            }
            else -> result.notImplemented()
        }
    }

    //原生侧向dart侧发送事件
    fun sendEvent(event: Any) {
        // Posted to the UI thread, where the event sink is used. Until Dart listens, or after it
        // cancels, mEvents is null and the event is dropped.
        runOnUiThread {
            if (mEvents != null) {
                mEvents?.success(event)
            }
        }
    }

    override fun onListen(arguments: Any?, events: EventSink?) {
        mEvents = events
    }

    override fun onCancel(arguments: Any?) {
        mEvents = null
    }

    //一些初始化操作
    //网络检测 初始化
    private fun initNet() {
        // Makes initNet run once, so repeated "initNet" calls do not register duplicate callbacks.
        if (connectivityManager != null) return
        val builderMobile = NetworkRequest.Builder()
        builderMobile.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR) // 4G网络
        val requestMobile = builderMobile.build()

        val builderWifi= NetworkRequest.Builder()
        builderWifi.addTransportType(NetworkCapabilities.TRANSPORT_WIFI) // WiFi网络
        val requestWifi = builderWifi.build()

        connectivityManager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager?

        connectivityManager!!.requestNetwork(requestMobile, object : ConnectivityManager.NetworkCallback() {
            // Only records the network. Routing changes only when Dart later calls "is4G".
            override fun onAvailable(network: Network) {
                // 网络可用的回调
                mobileNetwork = network;
            }

            override fun onLost(network: Network) {
                // 网络丢失的回调
                mobileNetwork = null;
                // unbind clears the binding only if the lost network is the bound one. For
                // example, losing cellular while bound to Wi-Fi leaves the Wi-Fi binding in place.
                unbind(network)
            }
        }.also(callbacks::add))
        connectivityManager!!.requestNetwork(requestWifi, object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                // 网络可用的回调
                wifiNetwork = network;
            }

            override fun onLost(network: Network) {
                // 网络丢失的回调
                wifiNetwork = null;
                unbind(network)
            }
        }.also(callbacks::add))
    }

    /**
     * Runs on the UI thread, where method calls are handled, so the check and reset of
     * currentNetwork do not interleave with a switch made in onMethodCall.
     */
    private fun unbind(network: Network) = runOnUiThread {
        if (currentNetwork == network) {
            connectivityManager!!.bindProcessToNetwork(null)
            currentNetwork = null
        }
    }
}
