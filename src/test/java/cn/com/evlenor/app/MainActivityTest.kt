package cn.com.evlenor.app

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val host = Host()

    private fun up(vararg names: String) = names.forEach { host.radio(it, true) }

    private fun switch(method: String) = assertEquals("success", host.call(method)).let { host.bound() }

    @Test
    fun launchAttachesMethodChannel() {
        assertEquals(MainActivity::class.java.name, host.intent.component!!.className)
        assertEquals("not implemented", host.call("foo"))
    }

    @Test
    fun initNetKeepsBothRadiosForIs4GAndIsWifi() {
        assertEquals("success", host.call("initNet"))
        up("cellular", "wifi")
        assertEquals("cellular", switch("is4G"))
        assertEquals("wifi", switch("isWifi"))
    }

    @Test
    fun noSwitchBeforeInitNetOrWhileRadioIsDownButAgainOnceBack() {
        up("cellular")
        assertEquals("default", switch("is4G"))
        host.call("initNet")
        up("cellular", "wifi")
        host.radio("cellular", false)
        host.radio("wifi", false)
        assertEquals("default", switch("is4G"))
        assertEquals("default", switch("isWifi"))
        up("cellular")
        assertEquals("cellular", switch("is4G"))
    }

    @Test
    fun repeatedSwitchDoesNotBindAgain() {
        host.call("initNet")
        up("cellular", "wifi")
        for (method in listOf("is4G", "isWifi")) {
            switch(method)
            host.cm.bindProcessToNetwork(null)
            assertEquals("default", switch(method))
        }
    }

    @Test
    fun eventsReachDartOnlyWhileListening() {
        val events = ArrayList<Any?>()
        host.activity.sendEvent("before")
        host.dart.listen("m_event") { events += it }
        host.activity.sendEvent("during")
        host.dart.cancel("m_event")
        host.activity.sendEvent("after")
        assertEquals(listOf("during"), events)
    }

    @Test
    fun detachStopsMethodChannel() {
        host.controller.destroy()
        assertEquals(null, host.call("is4G"))
    }
}
