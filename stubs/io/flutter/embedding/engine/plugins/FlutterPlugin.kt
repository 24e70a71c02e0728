// Stand-in for Flutter's Android embedding: the plugin interface.
package io.flutter.embedding.engine.plugins

interface FlutterPlugin {
    fun onAttachedToEngine(binding: FlutterPluginBinding)
    fun onDetachedFromEngine(binding: FlutterPluginBinding)

    class FlutterPluginBinding(val binaryMessenger: io.flutter.plugin.common.BinaryMessenger)
}
