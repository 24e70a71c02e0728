// Stand-in for Flutter's Android embedding: carries the Dart side's calls by channel name. No codec.
package io.flutter.plugin.common

/**
 * Flutter's BinaryMessenger is an interface carrying encoded ByteBuffer messages; this class keeps
 * handlers by channel name and calls them directly.
 */
class BinaryMessenger {
    val handlers = HashMap<String, Any?>()

    fun invokeMethod(channel: String, method: String): Any? {
        var reply: Any? = null
        (handlers[channel] as? MethodChannel.MethodCallHandler)?.onMethodCall(MethodCall(method), object : MethodChannel.Result {
            override fun success(result: Any?) { reply = result }
            override fun notImplemented() { reply = "not implemented" }
        })
        return reply
    }

    fun listen(channel: String, sink: EventChannel.EventSink) = (handlers[channel] as? EventChannel.StreamHandler)?.onListen(null, sink)

    fun cancel(channel: String) = (handlers[channel] as? EventChannel.StreamHandler)?.onCancel(null)
}

class MethodCall(val method: String)

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {
    fun setMethodCallHandler(handler: MethodCallHandler?) { messenger.handlers[name] = handler }

    interface MethodCallHandler { fun onMethodCall(call: MethodCall, result: Result) }

    /**
     * Flutter's Result also has error, absent here.
     */
    interface Result { fun success(result: Any?); fun notImplemented() }
}

class EventChannel(private val messenger: BinaryMessenger, private val name: String) {
    fun setStreamHandler(handler: StreamHandler?) { messenger.handlers[name] = handler }

    interface StreamHandler { fun onListen(arguments: Any?, events: EventSink?); fun onCancel(arguments: Any?) }

    fun interface EventSink { fun success(event: Any?) }
}
