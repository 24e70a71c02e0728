// Stand-in for Flutter's Android embedding: an engine whose messenger stands for the Dart side.
package io.flutter.embedding.engine

import io.flutter.embedding.engine.plugins.FlutterPlugin

class FlutterEngine {
    val binaryMessenger = io.flutter.plugin.common.BinaryMessenger()
    val plugins = Plugins()

    inner class Plugins {
        private val attached = ArrayList<FlutterPlugin>()
        private val binding = FlutterPlugin.FlutterPluginBinding(binaryMessenger)

        fun add(plugin: FlutterPlugin) = plugin.onAttachedToEngine(binding).also { attached += plugin }

        fun removeAll() = attached.onEach { it.onDetachedFromEngine(binding) }.clear()
    }
}
