/*
 * Checks MainActivity through Host. The launch intent must target it, and unknown methods must
 * reply not implemented. is4G and isWifi must bind the process to the matching radio only after
 * initNet and while it is up. Events must reach Dart only between listen and cancel, and destroy
 * must drop the channel and the network callbacks.
 */
package cn.com.evlenor.app

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val host = Host()

    /**
     * Asserts the call replied success, then reports which network the process is bound to.
     */
    private fun switch(method: String) = assertEquals("success", host.call(method)).let { host.bound() }

    @Test
    fun launchAttachesMethodChannel() {
        assertEquals(MainActivity::class.java.name, host.intent.component!!.className)
        assertEquals("not implemented", host.call("foo"))
    }

    @Test
    fun initNetKeepsBothRadiosForIs4GAndIsWifi() {
        assertEquals("success", host.call("initNet"))
        host.radio(true, "cellular", "wifi")
        for ((method, radio) in mapOf("is4G" to "cellular", "isWifi" to "wifi")) {
            assertEquals(radio, switch(method))
            // After a manual unbind, calling the same method again must leave the process on the
            // default network.
            host.cm.bindProcessToNetwork(null)
            assertEquals("default", switch(method))
        }
    }

    @Test
    fun noSwitchBeforeInitNetOrWhileRadioIsDownAndLostNetworkIsUnbound() {
        host.radio(true, "cellular")
        // Before initNet, is4G still answers success but binds nothing.
        assertEquals("default", switch("is4G"))
        host.call("initNet")
        host.radio(true, "cellular", "wifi")
        assertEquals("cellular", switch("is4G"))
        host.radio(false, "cellular", "wifi")
        assertEquals("default", host.bound())
        assertEquals("default", switch("is4G"))
        assertEquals("default", switch("isWifi"))
    }

    @Test
    fun eventsReachDartOnlyWhileListening() {
        val events = ArrayList<Any?>()
        host.dart.listen("m_event") { events += it }
        host.activity.sendEvent("during")
        host.dart.cancel("m_event")
        host.activity.sendEvent("after")
        assertEquals(listOf("during"), events)
    }

    @Test
    fun detachStopsMethodChannelAndReleasesNetworks() {
        // Two initNet calls must still leave only two callbacks registered.
        repeat(2) { host.call("initNet") }
        host.radio(true, "cellular")
        switch("is4G")
        assertEquals(2, shadowOf(host.cm).networkCallbacks.size)
        // Destroying detaches the plugins, after which the call finds no handler and replies null.
        host.controller.destroy()
        assertEquals(null, host.call("is4G"))
        assertEquals(0, shadowOf(host.cm).networkCallbacks.size)
        assertEquals("default", host.bound())
    }
}
