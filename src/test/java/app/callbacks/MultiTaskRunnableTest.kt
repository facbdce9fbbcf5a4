/*
 * Exercises MultiTaskRunnable, whose run does one job chosen by its arguments, most often a final
 * int. The jobs are: handling an export failure, naming an item, loading the emoji font, handling
 * an intent, updating the period queue, scheduling a transport event, and releasing an audio
 * track. Each test builds runnables for one job and checks the state left behind, including static
 * pool state and coroutine results.
 */
package app.callbacks

import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.media.AudioTrack
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import app.download.DownloadListener
import app.download.DownloadTaskSession
import audio.TrackReleasePool
import callback.ScheduleCallback
import cct.BackendImpl
import com.google.common.collect.ImmutableList
import com.google.firebase.messaging.g_2
import delivery.Priority
import emoji.FontLoaderConfig
import eventstore.EventInternal
import eventstore.SqliteEventStore
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import loading.LoadCallback
import mediasource.MediaPeriodKey
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import playback.QueueListener
import player.PlayerCore
import scheduling.TransportScheduler
import segments.ItemSource
import segments.NameCallback
import segments.NamedItem
import tasks.CompletionSource
import transport.TransportContext
import util.ReleaseSignal

@RunWith(RobolectricTestRunner::class)
class MultiTaskRunnableTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Builds the export-failure runnable and runs it at once. It carries the session and encoder
     * names, a one-item list of processed inputs, and an exception with the given code.
     */
    private fun fail(transformer: Transformer, code: Int) = MultiTaskRunnable(
        ExportErrorTask(ExportErrorTask.SessionRef(transformer), ExportErrorTask.EncoderNames("aac", null)),
        ImmutableList.builder<Any>().add("input"), ExportException("failed", null, code), 1,
    ).run()

    @Test
    fun exportFailureRestartsOrReportsTheError() {
        // 7003 in state 5 restarts the same composition as a plain export, with a fresh result.
        val restarted = Transformer.Builder(context).build().apply { state = 5; output = "/out.mp4"; resultBuilder.audioEncoderName = "old" }
        fail(restarted, 7003)
        // The restart writes 6 as the optimization result and clears the previous audio encoder
        // name. The new export runs in mode 0.
        assertEquals(6, restarted.resultBuilder.optimizationResult)
        assertNull(restarted.resultBuilder.audioEncoderName)
        assertEquals(0, restarted.currentExport!!.mode)

        // Any other failure reaches the download waiting on the transformer's listener.
        val thrown = runCatching {
            runBlocking {
                // The coroutine is resumed with the failure through the session's observer, so
                // runBlocking throws it out to runCatching.
                suspendCancellableCoroutine<Long> { continuation ->
                    val session = DownloadTaskSession(continuation, DownloadListener(Handler(Looper.getMainLooper()), { _, _, _, _ -> }, { _, _ -> }, {}), "t1")
                    // State 2 is not the restarting state, so the same code 7003 is reported
                    // instead. Metrics are enabled here.
                    val transformer = Transformer.Builder(context).addListener(session.observer).build().apply { state = 2; metricsEnabled = true }
                    fail(transformer, 7003)
                    val result = transformer.resultBuilder.build()
                    // Before reporting, the result is filled with the processed inputs and the
                    // encoder name.
                    assertEquals(listOf("input"), result.processedInputs)
                    assertEquals("aac", result.audioEncoderName)
                    // After reporting, the transformer is idle in state 0 with no current export.
                    assertEquals(0, transformer.state)
                    assertNull(transformer.currentExport)
                }
            }
        }.exceptionOrNull()
        // The exception escaping runBlocking carries the code the runnable was given.
        assertEquals(7003, (thrown as ExportException).errorCode)
    }

    @Test
    fun namedItemTakesNameAndEntry() {
        val tracker = NamedItem.Tracker(NamedItem.Registry(NamedItem.Store()))
        val item = NamedItem(tracker)
        val callback = NameCallback(NameCallback.Owner(item))
        // With no entry, only the name is set: the tracker refreshes once and stays clean.
        MultiTaskRunnable(callback, "first", ItemSource(null, "id0"), 2).run()
        assertEquals("first", item.name)
        assertFalse(tracker.dirty)
        assertEquals(1, tracker.refreshCount)

        // With an entry, the entry is stored under the source's id and the tracker is marked
        // dirty, then refreshed a second time.
        MultiTaskRunnable(callback, "second", ItemSource("entry", "id1"), 2).run()
        assertEquals(mapOf("id1" to "entry"), tracker.registry.store.entries)
        assertTrue(tracker.dirty)
        assertEquals(2, tracker.refreshCount)
    }

    @Test
    fun emojiFontLoadWithoutProviderFails() {
        // A single-thread pool handed to the loader, which is expected to shut it down.
        val executor = ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, LinkedBlockingQueue())
        var failure: Throwable? = null
        MultiTaskRunnable(FontLoaderConfig(context), object : LoadCallback() {
            override fun onFailed(throwable: Throwable) { failure = throwable }
        }, executor, 5).run()
        // Without a font provider, the callback receives this failure, and the executor passed in
        // is shut down afterwards.
        assertEquals("EmojiCompat font provider not available on this device.", failure!!.message)
        assertTrue(executor.isShutdown)
    }

    @Test
    fun intentTaskCompletesEvenWhenHandlingThrows() {
        val afterThrow = CompletionSource()
        val failing = object : g_2() { override fun handleIntent(intent: Intent) = throw IllegalStateException("boom") }
        // The handler's exception propagates out of run, yet the completion source is still
        // completed.
        assertThrows(IllegalStateException::class.java) { MultiTaskRunnable(failing, Intent("b"), afterThrow, 10).run() }
        assertTrue(afterThrow.complete)
    }

    @Test
    fun periodQueueUpdate() {
        val player = PlayerCore(context, s0.i(context))
        val collector = player.t
        val tracker = collector.queueTracker
        val (first, second, playing) = listOf("a", "b", "p").map { MediaPeriodKey(it) }
        // Given a two-period queue and a playing period, the tracker stores the queue and builds a
        // timeline.
        MultiTaskRunnable(QueueListener(collector), ImmutableList.builder<MediaPeriodKey>().add(first, second), playing, 21).run()
        assertEquals(listOf(first, second), tracker.queue)
        assertNotNull(tracker.timeline)

        // An empty queue keeps the periods, and a current period is not looked up again.
        tracker.timeline = null
        tracker.currentPeriod = second
        MultiTaskRunnable(QueueListener(collector), ImmutableList.builder<MediaPeriodKey>(), null, 21).run()
        assertTrue(tracker.queue.isEmpty())
        // The reading period stays the first one, the playing period is set, and the current
        // period keeps the value set just before.
        assertEquals(listOf(first, playing, second), listOf(tracker.readingPeriod, tracker.playingPeriod, tracker.currentPeriod))
        // The timeline is rebuilt even though it was cleared before the call.
        assertNotNull(tracker.timeline)
    }

    @Test
    fun transportEventIsStoredOnlyForARegisteredBackendAndTheCallbackHearsEachOutcome() {
        val db = SQLiteDatabase.create(null)
        val store = SqliteEventStore(db, SqliteEventStore.EventStoreConfig(10))
        // Only "cct" is registered, so events for any other backend are refused.
        val scheduler = TransportScheduler(store).apply { backendRegistry["cct"] = BackendImpl() }
        val cct = TransportContext("cct", null, Priority.DEFAULT)
        val unknown = TransportContext("other", null, Priority.DEFAULT)
        val outcomes = ArrayList<Exception?>()
        val callback = object : ScheduleCallback { override fun onSchedule(error: Exception?) { outcomes.add(error) } }
        MultiTaskRunnable(scheduler, cct, callback, EventInternal("stored", emptyMap())).run()
        MultiTaskRunnable(scheduler, unknown, callback, EventInternal("dropped", emptyMap())).run()
        // Only the registered backend's event was stored. The unknown backend's event never
        // reached the store.
        assertEquals(listOf("stored"), store.loadEvents(db, cct, 10).map { it.eventInternal.payload })
        assertTrue(store.loadEvents(db, unknown, 10).isEmpty())
        db.close()
        MultiTaskRunnable(scheduler, cct, callback, EventInternal("lost", emptyMap())).run()
        // Every run reports to the callback: null on success, IllegalArgumentException for the
        // unregistered backend, and IllegalStateException once the database is closed.
        assertEquals(3, outcomes.size)
        assertNull(outcomes[0])
        assertTrue(outcomes[1] is IllegalArgumentException)
        assertTrue(outcomes[2] is IllegalStateException)
    }

    @Test
    fun audioTrackReleaseSignalsAndShutsTheLastExecutorDown() {
        // A small track built only so it can be released.
        fun track() = AudioTrack.Builder().setBufferSizeInBytes(4096).build()
        val executor = Executors.newSingleThreadExecutor()
        // Pool state is static, so the test seeds it: two releases pending, and the executor to
        // shut down later.
        TrackReleasePool.pendingReleaseCount = 2
        TrackReleasePool.releaseExecutor = executor

        val posted = ReleaseSignal()
        MultiTaskRunnable(track(), Handler(Looper.getMainLooper()), posted, 99).run()
        // The signal is posted to the main looper, so it opens only after the looper idles.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(posted.isOpen)
        // Each release lowers the pending count by one.
        assertEquals(1, TrackReleasePool.pendingReleaseCount)
        assertFalse(executor.isShutdown)

        // The handler's thread has ended: no signal; the last release shuts the executor down.
        val thread = HandlerThread("ended").apply { start() }
        val handler = Handler(thread.looper)
        thread.quit()
        // Quitting and joining the thread makes posts to its handler fail, so the signal never
        // opens.
        thread.join()
        val skipped = ReleaseSignal()
        MultiTaskRunnable(track(), handler, skipped, 99).run()
        assertFalse(skipped.isOpen)
        assertEquals(0, TrackReleasePool.pendingReleaseCount)
        // Reaching zero pending shuts the executor down and clears the static field.
        assertTrue(executor.isShutdown)
        assertNull(TrackReleasePool.releaseExecutor)
    }
}
