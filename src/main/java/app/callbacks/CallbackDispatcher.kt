/*
 * One object serves as the callback for many single-method listener, factory, task and store
 * interfaces. Each constructor stores two references and a kind code. Each override casts `first`
 * and `second` to the types its caller expects and forwards the call to them. `create`, `execute`,
 * `invoke` and `reply` branch on `kind` because several callers share the same interface method,
 * while the other overrides ignore it. The fields are read-only after construction, so an instance
 * holds the arguments for a later callback.
 */
package app.callbacks

import analytics.AnalyticsCollector
import analytics.AnalyticsListener
import analytics.EventTime
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.database.sqlite.SQLiteDatabase
import android.media.MediaCodecInfo
import android.os.Build
import android.os.Trace
import android.util.Log
import androidx.work.ListenableWorker
import androidx.work.WorkerKt
import app.download.RemuxListener
import bridge.ResultCallback
import collection.LookupMap
import com.google.firebase.FirebaseCommonRegistrar
import components.Component
import components.ComponentFactory
import delivery.Priority
import dev.fluttercommunity.workmanager.BackgroundWorker
import events.PlaybackEvents
import eventstore.EventMetadata
import eventstore.PersistedEvent
import eventstore.SqliteEventStore
import eventstore.StoreFunction
import extractor.Extractor
import extractor.ExtractorsFactory
import futures.Completer
import futures.Resolver
import io.flutter.embedding.engine.loader.FlutterLoader
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugins.videoplayer.VideoPlayer
import io.flutter.plugins.videoplayer.VideoPlayerPlugin
import io.sentry.IScope
import io.sentry.ITransaction
import io.sentry.Scope
import io.sentry.ScopeCallback
import io.sentry.android.core.internal.gestures.SentryGestureListener
import loading.MediaLoadData
import media.ColorInfo
import media.FlagSet
import androidx.media3.common.Format
import media.Player
import metrics.DropReason
import pigeon.FlutterError
import platform.VersionExtractor
import registry.ComponentRegistry
import scheduling.Uploader
import source.EventDispatcher
import source.MediaSourceEventListener
import source.SubtitleSourceFactory
import source.UnknownSubtitlesExtractor
import subtitle.SubtitleExtractor
import synchronization.CriticalSection
import tasks.OnCompleteListener
import tasks.Task
import tasks.TaskContinuation
import transport.TransportContext
import util.Consumer
import util.IterationFinishedEvent
import util.ListenerEvent
import version.LibraryVersion
import java.util.concurrent.Executor

/**
 * Shared callback object for several listener, factory and store interfaces.
 * [kind] selects the behaviour where one interface method serves more than one caller.
 */
class CallbackDispatcher : CodecScore, ListenerEvent, ExtractorsFactory, Consumer, BasicMessageChannel.Reply<Any?>,
    Resolver, ComponentFactory, OnCompleteListener, TaskContinuation, VideoPlayer.DisposeHandler,
    Scope.IWithTransaction, ScopeCallback, IterationFinishedEvent, CriticalSection, StoreFunction {

    /**
     * Branch selector read by `create`, `execute`, `invoke` and `reply`. The Transformer
     * constructor sets it to 1, the `EventTime` plus `timeMs` constructor to 18, and the
     * four-argument `EventTime` constructor to 16; the other two constructors take it from the
     * caller.
     */
    val kind: Int
    /**
     * `first` and `second` are untyped, so each override's casts decide what they must hold; a
     * mismatch only fails when that override runs.
     */
    val first: Any?
    val second: Any?

    constructor(kind: Int, first: Any?, second: String?) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    /**
     * Used for the remux error path: `kind` 1 makes `invoke` read `first` as the
     * `ExportException`.
     */
    constructor(second: Transformer?, result: ExportResult?, first: ExportException?) {
        kind = 1
        this.second = second
        this.first = first
    }

    constructor(second: Any?, kind: Int, first: Any?) {
        this.kind = kind
        this.second = second
        this.first = first
    }

    /**
     * `kind` 18 takes the final `else` branch of `invoke`, which treats `second` as the event time
     * and `first` as the rendered output.
     */
    constructor(second: EventTime?, first: Any?, timeMs: Long) {
        kind = 18
        this.second = second
        this.first = first
    }

    /**
     * `kind` 16 makes `invoke` report a decoder initialisation, with `first` as the event time and
     * `second` as the name string.
     */
    constructor(first: EventTime?, second: String?, timestampMs: Long, durationMs: Long) {
        kind = 16
        this.first = first
        this.second = second
    }

    /**
     * Returns 0 when the encoder supports the stored MIME type and colour info, and
     * `Int.MAX_VALUE` otherwise, so a supported codec gets the smallest possible score.
     */
    override fun score(mediaCodecInfo: MediaCodecInfo): Int {
        val mimeType = second as String?
        val mediaFormat = first as ColorInfo
        return if (EncoderSupport.supportsFormat(mediaCodecInfo, mimeType, mediaFormat)) 0 else Int.MAX_VALUE
    }

    /**
     * Runs inside a database call with `o` as the open `SQLiteDatabase`. It returns up to
     * `loadBatchSize` persisted events, with their metadata attached.
     */
    override fun apply(o: Any?): Any {
        val dbHelper = second as SqliteEventStore
        val queryToFilterBy = first as TransportContext
        val db = o as SQLiteDatabase

        // One batch limit is shared across all priorities, not applied to each priority.
        val limit = dbHelper.config.loadBatchSize

        // The requested priority is loaded first, so it gets first claim on the batch.
        val eventsWithMatchingPriority = dbHelper.loadEvents(db, queryToFilterBy, limit)
        // Other priorities fill any space left, in `Priority.values()` order. With a limit of 100
        // and 60 matching events, the next priority is asked for 40; if it returns 40, the next
        // pass breaks.
        for (priority in Priority.values()) {
            if (priority == queryToFilterBy.priority) continue
            if (limit - eventsWithMatchingPriority.size <= 0) break
            // The query keeps the requested backend name and extras and changes only the priority.
            val eventQuery = TransportContext.builder()
            eventQuery.setBackendName(queryToFilterBy.backendName)
            if (priority == null) {
                throw NullPointerException("Null priority")
            }
            eventQuery.priority = priority
            eventQuery.extras = queryToFilterBy.extras
            eventsWithMatchingPriority += dbHelper.loadEvents(db, eventQuery.build(), limit - eventsWithMatchingPriority.size)
        }

        val metadata = HashMap<Long, MutableSet<EventMetadata>>()
        // Builds a SQL `IN` list from the loaded ids, for example ids 3, 7 and 9 give `event_id IN
        // (3,7,9)`. The ids are numeric, so they are inserted as text without bind arguments.
        val eventIdRange = buildString {
            append("event_id IN (")
            for (i in eventsWithMatchingPriority.indices) {
                append(eventsWithMatchingPriority[i].id)
                if (i < eventsWithMatchingPriority.size - 1) {
                    append(',')
                }
            }
            append(')')
        }
        // Reads every metadata row for those events in one query instead of one query per event.
        val cursor = db.query("event_metadata", arrayOf("event_id", "name", "value"), eventIdRange, null, null, null, null)
        try {
            while (cursor.moveToNext()) {
                val eventId = cursor.getLong(0)
                // Groups rows by event id, creating the set on the first row seen for that id.
                var data = metadata[eventId]
                if (data == null) {
                    data = HashSet()
                    metadata[eventId] = data
                }
                data.add(EventMetadata(cursor.getString(1), cursor.getString(2)))
            }
        } finally {
            // Closing in `finally` releases the cursor even if reading a row throws.
            cursor.close()
        }

        // A list iterator lets each event be replaced in place, so the loaded order is kept.
        val iterator = eventsWithMatchingPriority.listIterator()
        while (iterator.hasNext()) {
            val event = iterator.next()
            val id = event.id
            // Events with no metadata rows stay unchanged in the list.
            if (metadata.containsKey(id)) {
                val builder = event.eventInternal.toBuilder()
                for (entry in metadata[id]!!) {
                    builder.addMetadata(entry.key, entry.value)
                }
                val contexts = event.transportContext
                val envelope = builder.build()
                // Rebuilds the event with its original id and transport context, and an envelope
                // that now carries the metadata.
                iterator.set(PersistedEvent(id, contexts, envelope))
            }
        }
        return eventsWithMatchingPriority
    }

    /**
     * Returns one extractor: a `SubtitleExtractor` around a parser built for the format when the
     * parser factory supports it, or else an `UnknownSubtitlesExtractor` for that format.
     */
    override fun createExtractors(): Array<Extractor> {
        val param1 = second as SubtitleSourceFactory
        val key = first as Format?
        return if (param1.parserFactory.supportsFormat(key)) arrayOf<Extractor>(SubtitleExtractor(param1.parserFactory.create(key), null)) else arrayOf<Extractor>(UnknownSubtitlesExtractor(key))
    }

    /**
     * `kind` 8 builds a `LibraryVersion` from a value read from the `Context`. Every other kind
     * runs the stored component's factory.
     */
    override fun create(container: ComponentRegistry): Any? {
        return when (kind) {
            8 -> {
                val name = second as String?
                val extractor = first as VersionExtractor
                val context = container.get(Context::class.java)
                // The extractor's own `kind` picks the value: 3 gives the target SDK, 4 the
                // minimum SDK, 5 a device type, and anything else the installer package. Each
                // falls back to an empty string when the value is unavailable.
                val version: String = when (extractor.kind) {
                    3 -> {
                        val applicationInfo: ApplicationInfo? = context.applicationInfo
                        if (applicationInfo != null) applicationInfo.targetSdkVersion.toString() else ""
                    }
                    4 -> {
                        val applicationInfo: ApplicationInfo? = context.applicationInfo
                        // The minimum SDK field exists from API 24 on.
                        if (applicationInfo != null && Build.VERSION.SDK_INT >= 24) {
                            applicationInfo.minSdkVersion.toString()
                        } else ""
                    }
                    5 -> {
                        val sdkInt = Build.VERSION.SDK_INT
                        // Features are checked in a fixed order, so a device that declares both
                        // television and watch reports "tv". The embedded feature is only checked
                        // from API 26.
                        if (context.packageManager.hasSystemFeature("android.hardware.type.television")) {
                            "tv"
                        } else if (context.packageManager.hasSystemFeature("android.hardware.type.watch")) {
                            "watch"
                        } else if (context.packageManager.hasSystemFeature("android.hardware.type.automotive")) {
                            "auto"
                        } else if (sdkInt >= 26 && context.packageManager.hasSystemFeature("android.hardware.type.embedded")) {
                            "embedded"
                        } else {
                            ""
                        }
                    }
                    else -> {
                        // A null installer, such as for a side-loaded app, yields an empty string.
                        val installerPackageName = context.packageManager.getInstallerPackageName(context.packageName)
                        if (installerPackageName != null) FirebaseCommonRegistrar.a(installerPackageName) else ""
                    }
                }
                LibraryVersion(name, version)
            }

            else -> {
                // In this branch `second` must be a non-null section name and `first` a
                // `Component`.
                val name = second as String
                val factory = first as Component
                try {
                    Trace.beginSection(name)
                    factory.factory.create(container)
                } finally {
                    // Ending the section in `finally` keeps trace sections balanced even when the
                    // factory throws.
                    Trace.endSection()
                }
            }
        }
    }

    /**
     * Removes the entry keyed by the stored string while holding the token's lock, then passes the
     * same task through unchanged.
     */
    override fun then(task: Task): Any? {
        val token = first as com.google.firebase.messaging.j_2
        val executor = second as String?
        synchronized(token) {
            (token.b as LookupMap).remove(executor)
            return task
        }
    }

    override fun onComplete(task: Task) {
        val service = second as com.google.firebase.messaging.g_2
        val intent = first as Intent?
        service.a(intent)
    }

    /**
     * Forwards the stored executor and block, with the completer, to `WorkerKt.c` and returns its
     * result.
     */
    override fun attachCompleter(completer: Completer): Any? {
        val dispatcher = second as Executor?
        val worker = first as Function0<*>?
        return WorkerKt.c(dispatcher, worker, completer)
    }

    /**
     * Bundles the iteration's flags with the collector's current event times and delivers them to
     * the listener, together with the stored player.
     */
    override fun onIterationFinished(o: Any?, flags: FlagSet) {
        val dispatcher = second as AnalyticsCollector
        val player = first as Player?
        val listener = o as AnalyticsListener
        listener.onEvents(player, PlaybackEvents(flags, dispatcher.eventTimes))
    }

    /**
     * `kind` 19 deletes stored events; any other kind records dropped-event counts. Both return
     * null.
     */
    override fun execute(): Any? {
        return when (kind) {
            19 -> {
                val dao = second as Uploader
                val events = first as Iterable<*>
                val sql = dao.eventStore as SqliteEventStore
                // Skips the statement when there are no ids, so an empty `IN` list is never
                // compiled.
                if (events.iterator().hasNext()) {
                    val fromClause = "DELETE FROM events WHERE _id in " + SqliteEventStore.toIdList(events)
                    sql.getDatabase().compileStatement(fromClause).execute()
                }
                null
            }

            else -> {
                val dao = second as Uploader
                val excessiveDropCount = first as HashMap<*, *>
                // Each key is a log source and each value a drop count. Every entry is recorded as
                // an invalid-payload drop.
                for ((key, value) in excessiveDropCount.entries) {
                    val sink = dao.healthStore
                    // Each value must be an `Int` and each key a nullable `String`, or the casts
                    // fail partway through the map.
                    val qty = (value as Int).toLong()
                    val logSource = key as String?
                    (sink as SqliteEventStore).recordLogEventDropped(qty, DropReason.INVALID_PAYLOD, logSource)
                }
                null
            }
        }
    }

    /**
     * Kinds 1 and 2 end a remux session; 16, 17 and the remaining kinds forward analytics events
     * to the listener passed as `o`.
     */
    override fun invoke(o: Any?) {
        when (kind) {
            1 -> {
                val exception = first as ExportException?
                val listener = o as RemuxListener
                // The `completed` flag lets only the first of error or completion resume the
                // continuation; any later call is ignored.
                if (!listener.session.completed) {
                    listener.session.completed = true
                    Log.e("HlsRemuxer", "${listener.session.taskId}: Transformer onError", exception)
                    // The exception is required to be non-null here, because a failure result
                    // needs a `Throwable`.
                    listener.session.continuation.resumeWith(Result.failure(exception!!))
                }
            }
            2 -> {
                val result = first as ExportResult
                val listener = o as RemuxListener
                if (!listener.session.completed) {
                    listener.session.completed = true
                    Log.i(
                        "HlsRemuxer",
                        "${listener.session.taskId}: Transformer onCompleted size=" + result.fileSizeBytes +
                            "B duration=" + result.durationMs + "ms frames=" + result.frameCount
                    )
                    // The coroutine resumes with the output file size in bytes.
                    listener.session.continuation.resumeWith(Result.success(result.fileSizeBytes))
                }
            }
            16 -> {
                val config = first as EventTime?
                val uniqueNotificationTag = second as String?
                val listener = o as AnalyticsListener
                listener.onDecoderInitialized(config, uniqueNotificationTag)
            }
            17 -> {
                val config = second as EventTime?
                val editedTrace = first as MediaLoadData?
                val listener = o as AnalyticsListener
                listener.onDownstreamFormatChanged(config, editedTrace)
            }
            else -> {
                // Reached by `kind` 18 among others; `first` is passed on untyped as the rendered
                // output.
                val config = second as EventTime?
                val output = first
                val listener = o as AnalyticsListener
                listener.onRenderedFirstFrame(config, output)
            }
        }
    }

    /**
     * Forwards a downstream format change, adding the dispatcher's window index and media period
     * id.
     */
    override fun accept(o: Any?) {
        val trace = second as EventDispatcher
        val editedTrace = first as MediaLoadData?
        val listener = o as MediaSourceEventListener
        listener.onDownstreamFormatChanged(trace.windowIndex, trace.mediaPeriodId, editedTrace)
    }

    /**
     * Forwards the stored scope, the transaction and the listener to `SentryGestureListener.d`.
     */
    override fun accept(transaction: ITransaction?) {
        val listener = second as SentryGestureListener?
        SentryGestureListener.d(first as IScope?, transaction, listener)
    }

    /**
     * Forwards the stored messenger and handle to `VideoPlayerPlugin.a` when the player is
     * disposed.
     */
    override fun onDispose() {
        val binaryMessenger = first as BinaryMessenger?
        val handle = second as String?
        VideoPlayerPlugin.a(binaryMessenger, handle)
    }

    /**
     * Decodes a reply on a message channel. A list with more than one element is an error triple
     * (code, message, details); any other list is a normal reply; a non-list reply means the
     * channel could not be reached.
     */
    override fun reply(o: Any?) {
        val theChannelName = second as String?
        val callback = first as ResultCallback
        when (kind) {
            5 -> {
                // For `kind` 5, the reply carries no value, so any list with at most one element
                // counts as success.
                if (o is List<*>) {
                    if (o.size > 1) {
                        val code: String = o[0] as String
                        val message: String = o[1] as String
                        val details: String? = o[2] as String?
                        callback.invoke(Result.failure<Unit>(FlutterError(code, message, details)))
                    } else {
                        callback.invoke(Result.success(Unit))
                    }
                } else {
                    // The channel name is put into the error message so the failing channel can be
                    // identified.
                    val error = Result.failure<Unit>(FlutterError(
                        "channel-error", "Unable to establish connection on channel: '$theChannelName'.", ""
                    ))
                    callback.invoke(error)
                }
            }
            else -> {
                // Every other kind completes a background work request through the callback's
                // worker instead of the callback itself.
                val callback1 = callback.worker
                if (o is List<*>) {
                    if (o.size > 1) {
                        val code: String = o[0] as String
                        val message: String = o[1] as String
                        val details: String? = o[2] as String?
                        val error = Result.failure<Boolean>(FlutterError(code, message, details))
                        val loader: FlutterLoader = BackgroundWorker.g
                        val errorToLog = error.exceptionOrNull()
                        // An error reply from the Dart side fails the work request.
                        val result = ListenableWorker.Result.failure()
                        errorToLog?.message
                        callback1.c(result)
                    } else {
                        // A null value where a non-null Boolean is expected is treated as an error
                        // and fails the work.
                        if (o[0] == null) {
                            val error = Result.failure<Boolean>(FlutterError("null-error", "Flutter api returned null value for non-null return value.", ""))
                            val loader: FlutterLoader = BackgroundWorker.g
                            val errorToLog = error.exceptionOrNull()
                            val result = ListenableWorker.Result.failure()
                            errorToLog?.message
                            callback1.c(result)
                        } else {
                            val grade = o[0] as Boolean
                            val loader: FlutterLoader = BackgroundWorker.g
                            // Maps the Boolean onto work results: `true` gives `success()` and
                            // `false` gives `retry()`.
                            callback1.c(if (grade) ListenableWorker.Result.success() else ListenableWorker.Result.retry())
                        }
                    }
                } else {
                    val error = Result.failure<Boolean>(FlutterError(
                        "channel-error", "Unable to establish connection on channel: '$theChannelName'.", ""
                    ))
                    val loader: FlutterLoader = BackgroundWorker.g
                    val errorToLog = error.exceptionOrNull()
                    // A channel that cannot be reached also fails the work instead of retrying it.
                    val result = ListenableWorker.Result.failure()
                    errorToLog?.message
                    callback1.c(result)
                }
            }
        }
    }

    /**
     * Forwards the scope, the stored transaction and the listener to `SentryGestureListener.a`.
     */
    override fun run(scope: IScope) {
        val listener = second as SentryGestureListener?
        SentryGestureListener.a(scope, first as ITransaction?, listener)
    }
}
