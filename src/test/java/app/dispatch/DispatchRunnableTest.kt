/*
 * Each test hands DispatchRunnable a target and a selector number, then checks what one run() does
 * to that target's state or listeners. Targets are built directly with their state set up front,
 * so a single step is seen on its own, and running the same pair twice shows what a repeat does.
 */
package app.dispatch

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.provider.FontsContract
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ProcessLifecycleOwner
import app.activity.DeferredRunnable
import app.callbacks.EditedItem
import app.callbacks.LoaderFactory
import app.callbacks.MuxerHolder
import app.callbacks.OutputTrack
import app.callbacks.PreferenceWriter
import app.callbacks.SampleWriteTask
import app.connectivity.ConnectivityReceiver
import app.credentials.SelectorLauncher
import app.network.NetworkStatus
import app.emoji.FontMetadataLoader
import emoji.MetadataRepo
import io.flutter.plugin.common.EventChannel
import java.io.File
import java.util.concurrent.Executor
import loading.LoadCallback
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class DispatchRunnableTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun completionCounterCompletesAtZeroAndFailsBelow() {
        // Starting at 1, the first run reaches zero and completes; a second run would go below
        // zero and is recorded as an IllegalStateException instead of being thrown.
        val counter = CompletionCounter(1)
        DispatchRunnable(counter, 0).run()
        assertTrue(counter.completed)
        assertNull(counter.error)
        DispatchRunnable(counter, 0).run()
        assertTrue(counter.error is IllegalStateException)

        // A stopped counter is left alone, so the count stays at 1.
        val stopped = CompletionCounter(1).apply { stopped = true }
        DispatchRunnable(stopped, 0).run()
        assertEquals(1, stopped.pendingCount)
    }

    @Test
    fun sequenceMovesToTheNextItemAndLoops() {
        // Item durations 10 and 20 make the running total 10 after the first step and 30 after the
        // second.
        val items = listOf(EditedItem(10), EditedItem(20))
        val host = SampleWriteTask.Host(items, LoaderFactory())
        val task = SampleWriteTask(host)
        val firstLoader = host.currentLoader
        DispatchRunnable(task, 3).run()
        assertEquals(10L, task.totalDurationUs)
        assertTrue(firstLoader.released)
        assertSame(items[1], host.currentLoader.item)
        assertTrue(host.currentLoader.started)

        DispatchRunnable(task, 3).run()
        assertEquals(30L, task.totalDurationUs)
        // After the last item the index wraps to 0 and the loop count rises by one.
        assertEquals(0, host.currentIndex)
        assertEquals(1, host.loopCount)

        // A factory that throws while creating a loader must surface as error code 1000 whose
        // cause carries the thrown message.
        val failing = SampleWriteTask.Host(items, object : LoaderFactory() {
            override fun createLoader(item: EditedItem, looper: android.os.Looper, host: SampleWriteTask.Host, options: Any?) = throw IllegalStateException("no loader")
        })
        DispatchRunnable(SampleWriteTask(failing), 3).run()
        assertEquals("no loader", failing.error!!.takeIf { it.errorCode == 1000 }!!.cause!!.message)
    }

    @Test
    fun muxerTimeoutIsExportError7002() {
        val listener = OutputTrack.Listener()
        // The track's 5000 limit appears in the abort message, and the failure reaches the
        // listener as code 7002.
        DispatchRunnable(MuxerHolder(OutputTrack(5000, listener)), 4).run()
        assertEquals(7002, listener.error!!.errorCode)
        assertTrue(listener.error!!.cause!!.message!!.startsWith("Abort: no output sample written in the last 5000 milliseconds."))
    }

    @Test
    fun activeNetworkStatusGoesToTheEventSink() {
        val manager = context.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).apply {
            addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        }
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
        val events = ArrayList<Any?>()
        val sink = object : EventChannel.EventSink {
            override fun success(event: Any?) { events.add(event) }
            override fun error(code: String?, message: String?, details: Any?) {}
            override fun endOfStream() {}
        }
        DispatchRunnable(ConnectivityReceiver(ConnectivityReceiver.Connectivity(manager), sink), 5).run()
        // The sink gets exactly one event, built from the same capabilities by
        // NetworkStatus.fromCapabilities.
        assertEquals(listOf(NetworkStatus.fromCapabilities(capabilities)), events)
    }

    @Test
    fun selectorLaunchFailsWithTheHint() {
        val launcher = SelectorLauncher()
        DispatchRunnable(launcher, 13).run()
        // The launch is expected to fail with type 2 and a message that mentions an Activity-based
        // context.
        assertEquals(2, launcher.callback.error!!.type)
        assertTrue(launcher.callback.error!!.message!!.contains("Activity-based context"))
    }

    /** Fetches the given font file with the given result code, running the load in place. */
    private class Loader(font: File, code: Int) : FontMetadataLoader(RuntimeEnvironment.getApplication(), null) {
        /**
         * The last FontInfo argument is the result code: 0 yields a usable font, any other value a
         * failed fetch.
         */
        val info = FontsContract.FontInfo(Uri.fromFile(font), 0, null, 400, false, code)
        var fetches = 0
        /**
         * Running submitted work on the calling thread lets load() finish before it returns.
         */
        init { executor = Executor { it.run() } }
        /**
         * Counting fetches lets a test prove that no font was retrieved.
         */
        override fun retrieveFontInfo() = info.also { fetches++ }
    }

    /**
     * Collects what the callback reports, the metadata on success or the failure's message, in
     * call order.
     */
    private fun load(loader: FontMetadataLoader): List<Any?> {
        val reports = ArrayList<Any?>()
        loader.load(object : LoadCallback() {
            override fun onLoaded(metadata: Any?) { reports.add(metadata) }
            override fun onFailed(throwable: Throwable) { reports.add(throwable.message) }
        })
        return reports
    }

    @Test
    fun emojiMetadataLoadReportsAndCleansUp() {
        // A font that Robolectric's native runtime ships.
        val bytes = javaClass.classLoader!!.getResourceAsStream("fonts/AndroidClock.ttf")!!.use { it.readBytes() }
        val font = File(context.cacheDir, "emoji.ttf").apply { writeBytes(bytes) }
        val loaded = Loader(font, 0)
        val metadata = load(loaded).single() as MetadataRepo
        // The loaded buffer must span every byte of the font file, and the executor is cleared
        // once loading ends.
        assertEquals(bytes.size, (metadata.metadata as java.nio.ByteBuffer).remaining())
        assertNull(loaded.executor)

        val notOk = Loader(font, 1)
        // A result code of 1 fails with that code in the message, and the callback is cleared
        // afterwards.
        assertEquals(listOf("fetchFonts result is not OK. (1)"), load(notOk))
        assertNull(notOk.callback)

        // Without a callback nothing is fetched.
        val idle = Loader(font, 0)
        DispatchRunnable(idle, 14).run()
        assertEquals(0, idle.fetches)
    }

    @Test
    fun processLifecycleSendsPauseThenStop() {
        // One started activity left means the process only pauses; a stop needs the counter at
        // zero.
        val owner = ProcessLifecycleOwner().apply { pauseSent = false; stopSent = false; startedCounter = 1 }
        val events = ArrayList<Lifecycle.Event>()
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event -> events.add(event) })
        DispatchRunnable(owner, 15).run()
        assertEquals(listOf(Lifecycle.Event.ON_PAUSE), events)
        assertFalse(owner.stopSent)

        // With no started activity left, the same run now also sends ON_STOP and marks it sent.
        owner.startedCounter = 0
        DispatchRunnable(owner, 15).run()
        assertEquals(Lifecycle.Event.ON_STOP, events.last())
        assertTrue(owner.stopSent)
    }

    @Test
    fun queuedStringsAreJoinedIntoOnePreference() {
        val preferences = context.getSharedPreferences("queue", Context.MODE_PRIVATE)
        // Each queued string is followed by the separator, so "a" and "b" with "," give "a,b,"
        // with a trailing comma.
        val writer = PreferenceWriter(preferences, "topics", ",").apply { queue.add("a"); queue.add("b") }
        DispatchRunnable(writer, 19).run()
        assertEquals("a,b,", preferences.getString("topics", null))
    }

    @Test
    fun deferredRunnableRunsOnce() {
        var runs = 0
        val deferred = DeferredRunnable { runs++ }
        // The second run finds the runnable already cleared, so the block runs only once.
        DispatchRunnable(deferred, 21).run()
        DispatchRunnable(deferred, 21).run()
        assertEquals(1, runs)
        assertNull(deferred.runnable)
    }
}
