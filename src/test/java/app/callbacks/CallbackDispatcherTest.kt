/*
 * Exercises CallbackDispatcher, which takes the objects for one role plus an int in most forms. It
 * loads and deletes event batches in an SQLite store and counts dropped events. It also scores
 * codecs, picks subtitle extractors, and builds components and library-version values. Finally it
 * turns channel replies into results or worker outcomes and forwards analytics and media-source
 * listener calls. Each test builds a dispatcher for one role, calls that role's method and checks
 * the visible effect.
 */
package app.callbacks

import analytics.AnalyticsCollector
import analytics.AnalyticsListener
import analytics.EventTime
import android.content.Context
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.media.MediaFormat
import bridge.ResultCallback
import components.Component
import delivery.Priority
import dev.fluttercommunity.workmanager.BackgroundWorker
import events.PlaybackEvents
import eventstore.EventInternal
import eventstore.PersistedEvent
import eventstore.SqliteEventStore
import futures.Completer
import loading.MediaLoadData
import media.ColorInfo
import media.FlagSet
import media.Player
import mediasource.MediaPeriodKey
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowTrace
import pigeon.FlutterError
import platform.VersionExtractor
import registry.ComponentRegistry
import scheduling.Uploader
import source.EventDispatcher
import source.MediaSourceEventListener
import source.SubtitleSourceFactory
import source.UnknownSubtitlesExtractor
import subtitle.SubtitleExtractor
import subtitle.SubtitleParserFactory
import transport.TransportContext
import java.util.concurrent.Executor

@RunWith(RobolectricTestRunner::class)
class CallbackDispatcherTest {
    @Test
    fun eventStoreLoadsBatchDeletesAndCountsDrops() {
        // A null path gives an in-memory database, so every run starts from empty tables.
        val db = SQLiteDatabase.create(null)
        // The store is built with 3, which caps how many events a single load returns.
        val store = SqliteEventStore(db, SqliteEventStore.EventStoreConfig(3))
        val eu = "eu".toByteArray()
        fun put(priority: Priority, backend: String = "b", metadata: Map<String?, String?> = emptyMap(), extras: ByteArray? = null) =
            store.persist(TransportContext(backend, extras, priority), EventInternal("p", metadata))
        // Four events share backend "b" with no extras, at mixed priorities. The fifth uses
        // backend "other".
        val ids = listOf(put(Priority.HIGHEST, metadata = mapOf("k" to "v", "k2" to null)), put(Priority.DEFAULT), put(Priority.VERY_LOW), put(Priority.VERY_LOW), put(Priority.HIGHEST, "other"))
        val euId = put(Priority.HIGHEST, metadata = mapOf("k" to "eu"), extras = eu)
        @Suppress("UNCHECKED_CAST")
        fun load(extras: ByteArray?) = CallbackDispatcher(store, 0, TransportContext("b", extras, Priority.HIGHEST)).apply(db) as List<PersistedEvent>

        // Matching is by backend and extras, not priority, so four events qualify. The load stops
        // at three, in insertion order.
        val batch = load(null)
        assertEquals(ids.take(3), batch.map { it.id })
        // Metadata round-trips, including a key whose value is null.
        assertEquals(mapOf("k" to "v", "k2" to null), batch[0].eventInternal.metadata)
        // Each loaded event keeps its own stored priority, not the HIGHEST of the query context.
        assertEquals(Priority.VERY_LOW, batch[2].transportContext.priority)
        val euBatch = load(eu)
        // Extras take part in matching: only the event stored with the same bytes comes back.
        assertEquals(listOf(euId), euBatch.map { it.id })

        val uploader = Uploader(store, store)
        // With int 19 and a list, those events are deleted: two from the plain batch plus the
        // extras event. That leaves 6 − 3 = 3 rows. An empty list deletes nothing.
        CallbackDispatcher(uploader, 19, batch.take(2) + euBatch).execute()
        CallbackDispatcher(uploader, 19, emptyList<PersistedEvent>()).execute()
        assertEquals(3L, DatabaseUtils.queryNumEntries(db, "events"))
        // The next event takes the deleted event's id but none of its metadata.
        put(Priority.HIGHEST, extras = eu)
        assertEquals(listOf(euId to emptyMap<String?, String?>()), load(eu).map { it.id to it.eventInternal.metadata })
        // With int 20 and a map, the map's count is added to that source's dropped total on each
        // run. Two runs of 2 give the 4 read back.
        repeat(2) { CallbackDispatcher(uploader, 20, hashMapOf("src" to 2)).execute() }
        assertEquals(4L, DatabaseUtils.longForQuery(db, "SELECT events_dropped_count FROM log_event_dropped WHERE log_source = ? AND reason = 5", arrayOf("src")))
    }

    @Test
    fun scoresCodecsAndCreatesExtractorsAndComponents() {
        // A Robolectric encoder whose capabilities list only audio/opus.
        val codec = MediaCodecInfoBuilder.newBuilder().setName("enc").setIsEncoder(true).setCapabilities(
            MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(MediaFormat.createAudioFormat("audio/opus", 48000, 2)).setIsEncoder(true).build(),
        ).build()
        // A MIME type the codec lists scores 0, and one it lacks scores Int.MAX_VALUE.
        assertEquals(0, CallbackDispatcher(0, ColorInfo(), "audio/opus").score(codec))
        assertEquals(Int.MAX_VALUE, CallbackDispatcher(0, ColorInfo(), "audio/flac").score(codec))

        // A parser factory with a fixed supportsFormat answer, so both extractor branches can be
        // reached.
        fun parsers(supported: Boolean) = SubtitleSourceFactory(object : SubtitleParserFactory {
            override fun supportsFormat(format: androidx.media3.common.Format?) = supported
            override fun create(format: androidx.media3.common.Format?) = "parser"
        })
        // An accepting factory yields exactly one SubtitleExtractor, and a refusing one exactly
        // one UnknownSubtitlesExtractor.
        assertTrue(CallbackDispatcher(parsers(true), 0, null).createExtractors().single() is SubtitleExtractor)
        assertTrue(CallbackDispatcher(parsers(false), 0, null).createExtractors().single() is UnknownSubtitlesExtractor)

        val app = RuntimeEnvironment.getApplication()
        val registry = ComponentRegistry(mapOf(Context::class.java to app))
        // Each VersionExtractor kind reads one fact about the app through the Context that the
        // registry supplies.
        fun version(kind: Int) = (CallbackDispatcher("lib", 8, VersionExtractor(kind)).create(registry) as version.LibraryVersion).version
        // The watch feature and an installer name containing "/" and a space prepare kinds 5 and
        // 6.
        org.robolectric.Shadows.shadowOf(app.packageManager).setSystemFeature("android.hardware.type.watch", true)
        app.packageManager.setInstallerPackageName(app.packageName, "store/app one")
        // Kinds 3 and 4 give the target and minimum SDK as strings, and kind 5 gives "watch". Kind
        // 6 gives the installer name with "/" and " " turned into "_".
        assertEquals(listOf(app.applicationInfo.targetSdkVersion.toString(), app.applicationInfo.minSdkVersion.toString(), "watch", "store_app_one"), listOf(3, 4, 5, 6).map(::version))

        // A component's built value is returned unchanged, and an exception thrown while building
        // propagates to the caller.
        assertEquals("built", CallbackDispatcher("svc", 0, Component { "built" }).create(registry))
        assertThrows(IllegalStateException::class.java) { CallbackDispatcher("svc", 0, Component { error("boom") }).create(registry) }
        // No trace section is left open, even after the failing build.
        assertTrue(ShadowTrace.getCurrentSections().isEmpty())
    }

    @Test
    fun repliesReachCallbackAndWorker() {
        val results = ArrayList<Result<Unit>>()
        val worker = BackgroundWorker()
        // One callback serves two paths. With int 5 a reply reaches the lambda as a Result, and
        // with int 0 it sets the worker's result.
        val callback = ResultCallback(worker) { results += it }
        // A one-element list means success and a three-element list is a FlutterError with code
        // and message. Anything else becomes a connection error naming the channel.
        with(CallbackDispatcher(5, callback, "chan")) { reply(listOf(null)); reply(listOf("code", "msg", null)); reply("?") }
        assertTrue(results[0].isSuccess)
        assertEquals("code", (results[1].exceptionOrNull() as FlutterError).code)
        assertEquals("Unable to establish connection on channel: 'chan'.", results[2].exceptionOrNull()!!.message)

        // For the worker, [true] succeeds and [false] asks for a retry. [null], an error list and
        // a non-list all fail.
        val outcomes = listOf(listOf(true), listOf(false), listOf(null), listOf("c", "m", null), "?").map {
            CallbackDispatcher(0, callback, "chan").reply(it)
            worker.result!!.javaClass.simpleName
        }
        assertEquals(listOf("Success", "Retry", "Failure", "Failure", "Failure"), outcomes)

        val completer = Completer()
        // The executor runs tasks inline, so the completer already holds 42 when attachCompleter
        // returns.
        CallbackDispatcher(Executor { it.run() }, 0, { 42 }).attachCompleter(completer)
        assertEquals(42, completer.value)
    }

    @Test
    fun forwardsListenerCalls() {
        val calls = ArrayList<List<Any?>>()
        val listener = object : AnalyticsListener, MediaSourceEventListener {
            override fun onDecoderInitialized(eventTime: EventTime?, decoderName: String?) { calls += listOf(eventTime, decoderName) }
            override fun onDownstreamFormatChanged(eventTime: EventTime?, mediaLoadData: MediaLoadData?) { calls += listOf(eventTime, mediaLoadData) }
            override fun onRenderedFirstFrame(eventTime: EventTime?, output: Any?) { calls += listOf(eventTime, output) }
            override fun onEvents(player: Player?, events: PlaybackEvents) { calls += listOf(player, events.eventTimes) }
            override fun onDownstreamFormatChanged(windowIndex: Int, mediaPeriodId: MediaPeriodKey?, mediaLoadData: MediaLoadData?) {
                calls += listOf(windowIndex, mediaPeriodId, mediaLoadData)
            }
        }
        val time = EventTime(null)
        val data = MediaLoadData()
        val period = MediaPeriodKey("p")
        val player = object : Player {}
        val collector = AnalyticsCollector()
        // The recorded calls show that only the event time and the second argument reach the
        // listener. The trailing numbers are not passed on.
        CallbackDispatcher(time, "decoder", 1L, 2L).invoke(listener)
        CallbackDispatcher(time, 17, data).invoke(listener)
        CallbackDispatcher(time, "surface", 3L).invoke(listener)
        // accept passes the EventDispatcher's window index and period along with the load data.
        CallbackDispatcher(EventDispatcher(2, period), 0, data).accept(listener as Any)
        // onIterationFinished calls onEvents with the player and the collector's event times.
        CallbackDispatcher(collector, 0, player).onIterationFinished(listener, FlagSet(1))
        assertEquals(listOf(listOf(time, "decoder"), listOf(time, data), listOf(time, "surface"), listOf(2, period, data), listOf(player, collector.eventTimes)), calls)
    }
}
