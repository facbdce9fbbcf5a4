/*
 * Passes only if MainActivity, once Robolectric has run it through setup, has registered handlers
 * for the four app channels on its Flutter engine's Dart executor. Further handlers are allowed
 * and only printed, since the check is containment.
 */
package dev.kumoriya.app

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The program's start: launches the main activity under Robolectric and prints its channels. */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun launch() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val handlers = activity.flutterEngine.dartExecutor.handlers
        handlers.forEach { (name, handler) -> println("channel $name -> ${handler.javaClass.name}") }
        assertTrue(handlers.keys.containsAll(listOf("app/store", "app/video_player", "app/downloads", "app/downloads/events")))
    }
}
