/*
 * Prints a trace of MainActivity driven by the space-separated words of the calls system property.
 * A word starting with event: sends an event, +name or -name raises or drops a radio, and any
 * other word is a method call.
 */
package cn.com.evlenor.app

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The start: listens on m_event as Dart would, then plays the words of -Dcalls. */
@RunWith(RobolectricTestRunner::class)
class MainActivityExample {
    @Test
    fun run() {
        val host = Host()
        host.dart.listen("m_event") { println("event reached Dart: $it") }
        for (word in System.getProperty("calls", "").split(" ").filter { it.isNotEmpty() }) {
            val reply = when {
                word.startsWith("event:") -> host.activity.sendEvent(word.substring(6))
                word[0] in "+-" -> host.radio(word[0] == '+', word.substring(1))
                else -> host.call(word)
            }
            // radio returns Unit, which prints as nothing.
            println("$word -> ${reply.takeIf { it != Unit } ?: ""}, bound to ${host.bound()}")
        }
    }
}
