/*
 * Packs many small deferred callbacks into one Runnable. run() casts the three untyped slots,
 * target, payload and extra, to whatever types the case chosen by taskId expects, so whoever
 * builds an instance must put the arguments in the slots that case reads. Most cases unpack their
 * slots and forward them to a listener or a static helper. The longer cases handle a failed media
 * export with optional metrics reporting, rebuild a playback period queue, schedule a transport
 * event into a store, and release an audio track. Two extra constructors reorder or add arguments
 * for particular cases, and the schedule callback is the only state set after construction.
 */
package app.callbacks

import android.content.Intent
import android.graphics.Bitmap
import android.media.AudioTrack
import android.media.metrics.EditingEndedEvent
import android.media.metrics.EditingSession
import android.media.metrics.MediaItemInfo
import android.os.Handler
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.E0_2
import androidx.fragment.app.e_2
import androidx.fragment.app.m_2
import androidx.fragment.app.s0_2
import androidx.work.WorkerParameters
import androidx.work.impl.Processor
import androidx.work.impl.StartStopToken
import androidx.work.impl.WorkLauncherImpl
import androidx.work.impl.WorkerWrapper

import analytics.FormatChangedEvent
import appcore.AppInstance
import audio.TrackReleasePool
import callback.ScheduleCallback
import cct.BackendImpl
import com.google.common.collect.ImmutableList
import com.google.firebase.messaging.g_2
import emoji.FontLoaderConfig
import app.emoji.FontMetadataLoader
import fontload.LoadRequest
import fonts.FontProviders
import frame.FrameSink
import loading.LoadCallback
import media.MediaTimeline
import androidx.media3.common.Format
import mediasource.IndexedTask
import mediasource.MediaPeriodKey
import player.PlayerCore
import playback.QueueListener
import playback.ReuseEvaluation
import eventstore.EventInternal
import transport.TransportContext
import scheduling.TransportScheduler
import segments.ItemSource
import segments.NameCallback
import segments.NamedItem
import source.MediaSourceHolder
import source.RendererEventRelay
import source.SourceCallback
import source.SourceUpdate
import eventstore.SqliteEventStore
import tasks.CompletionSource
import tracking.PeriodQueueTracker
import util.DeviceInfo
import util.LogUtil
import util.ReleaseSignal
import androidx.work.impl.model.WorkGenerationalId

import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingPlugin
import io.sentry.IScope
import io.sentry.ReplayRecording
import io.sentry.SentryOptions
import io.sentry.SpanContext
import io.sentry.android.replay.ReplayCache
import io.sentry.android.replay.screenshot.PixelCopyStrategy
import io.sentry.android.replay.util.ExecutorsKt
import io.sentry.android.replay.util.PersistableLinkedList
import io.sentry.android.replay.viewhierarchy.ViewHierarchyNode
import io.sentry.cache.PersistingScopeObserver
import app.runnables.CompletionSignalTask

import java.io.InputStream
import java.util.Objects
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ThreadPoolExecutor
import java.util.logging.Logger

import org.apache.tika.metadata.Metadata
import org.apache.tika.parser.external.ExternalParser
import org.webrtc.EglRenderer
import org.webrtc.VideoFileRenderer
import org.webrtc.VideoFrame

/** Runs one of several small callbacks, selected by [taskId]. */
class MultiTaskRunnable (
    @JvmField val target: Any?,
    @JvmField val payload: Any?,
    @JvmField val extra: Any?,
    @JvmField val taskId: Int
): Runnable {

    /**
     * Swaps the two middle arguments so the evaluation lands in payload and the format in extra,
     * which are the slots cases 4 and 23 read them from.
     */
    constructor(target: Any?, format: Format, evaluation: ReuseEvaluation?, taskId: Int) :
            this(target, evaluation, format, taskId)

    /** Told of the outcome when case 22 schedules an event. */
    private var scheduleCallback: ScheduleCallback? = null

    /**
     * Fixes taskId to 22 and puts the route in payload and the event in extra, matching the casts
     * in case 22.
     */
    constructor(
        scheduler: TransportScheduler,
        route: TransportContext,
        callback: ScheduleCallback?,
        event: EventInternal
    ) :
            this(scheduler, route, event, 22) {
        // This body runs after the primary constructor and the property initializers, so the null
        // initializer cannot overwrite this value. An instance built through the primary
        // constructor with taskId 22 keeps the callback null, and case 22 then reports its outcome
        // to no one.
        scheduleCallback = callback
    }

    /**
     * Each branch does its own casts, so a slot holding the wrong type fails with
     * ClassCastException here, on the thread running the task, not when the object is built.
     */
    override fun run() {
        when (taskId) {
            0 -> {
                val sink = target as FrameSink
                val bitmap = payload as Bitmap
                val format = extra as Format

                // Case 0 passes the bitmap and its format to the sink's consumer, which must be a
                // FrameConsumer.
                val consumer = sink.consumer as FrameConsumer
                consumer.onFrame(bitmap, format)
                return
            }
            1 -> {
                val task = target as ExportErrorTask
                @Suppress("UNCHECKED_CAST") val inputs = payload as ImmutableList.Builder<Any>
                val failure = extra as ExportException

                // Case 1 handles an export that failed with the given exception, using the inputs
                // gathered so far and the encoder names recorded on the task.
                val sessionRef = task.sessionRef
                val processed = inputs.build()
                val names = task.encoderNames
                val audioEncoderName = names.audio as String?
                val videoEncoderName = names.video as String?

                val session = sessionRef.session as Transformer
                val resultBuilder = session.resultBuilder
                val errorCode = failure.errorCode

                // Error code 7003 takes a retry path when the session state is 5 or 6 or the
                // export is optimized. Pending and current exports are dropped, the result builder
                // is reset with optimization result 6, and the same composition restarts from time
                // 0. The method then returns without recording the failure or telling listeners.
                if (errorCode == 7003) {
                    val currentState = session.state
                    if (currentState == 5 || currentState == 6 || session.isOptimizedExport()) {
                        session.pendingExport = null
                        session.currentExport = null
                        resultBuilder.reset()
                        resultBuilder.optimizationResult = 6
                        session.state = 0
                        val composition = session.composition
                        // requireNonNull throws NullPointerException here if the session has no
                        // output, so the retry never starts in that case.
                        session.start(
                            composition,
                            ExportRequest(Objects.requireNonNull(session.output), session.settings, session.listener, 0, null),
                            session.listener,
                            0L
                        )
                        return
                    }
                }

                // On every other path the failure is recorded. Encoder names are overwritten only
                // when non-null, so names already in the builder survive a missing one.
                resultBuilder.processedInputs.addAll(processed)
                if (audioEncoderName != null) resultBuilder.audioEncoderName = audioEncoderName
                if (videoEncoderName != null) resultBuilder.videoEncoderName = videoEncoderName
                resultBuilder.failure = failure
                // Cleanup runs before the result is built and before listeners are told.
                session.cleanUp()

                val outcome = resultBuilder.build()
                // Listeners receive the outcome and the exception through a single dispatcher
                // event sent with key -1.
                session.listenerSet.sendEvent(-1, CallbackDispatcher(session, outcome, failure))

                if (session.isMetricsEnabled()) {
                    val progressHolder = ProgressHolder()
                    // Progress is known only when getProgress returns 2. Any other return value
                    // gives -1, and -1 leaves progress off the event.
                    val progress = if (session.getProgress(progressHolder) == 2) progressHolder.progress else -1
                    val metrics = session.metrics
                    val optimized = session.isOptimizedExport()
                    val sessionHolder = metrics.sessionHolder

                    // The error code is mapped through the metrics table, and 1 is used when it
                    // has no entry.
                    val builder = metrics.newEventBuilder(3).setErrorCode(EditingMetrics.ERROR_CODES.get(errorCode, 1))
                    if (progress != -1) {
                        EditingEventCompat.setProgress(builder, progress)
                    }

                    metrics.applyExportDetails(builder, outcome, optimized)

                    val mediaItems = EditingMetrics.toMediaItemInfos(outcome.processedInputs)
                    for (i in 0 until mediaItems.size) {
                        EditingEventCompat.addMediaItem(builder, mediaItems[i] as MediaItemInfo)
                    }

                    EditingEventCompat.setComposition(builder, EditingMetrics.compositionSettingsOf(outcome))

                    val endEvent: EditingEndedEvent = builder.build()
                    // The ended event goes out at most once per holder, and only when a session
                    // exists. With a null session the flag stays false.
                    if (!sessionHolder.endReported) {
                        val editingSession: EditingSession? = sessionHolder.session
                        if (editingSession != null) {
                            editingSession.reportEditingEndedEvent(endEvent)
                            sessionHolder.endReported = true
                        }
                    }

                    // A failure while closing is logged and swallowed, so the state reset below
                    // still runs.
                    try {
                        SessionCloser.close(sessionHolder)
                    } catch (e: Exception) {
                        LogUtil.warn("EditingMetricsCollector", "error while closing the metrics reporter", e)
                    }
                }

                // Whether or not metrics were reported, this path leaves the session in state 0
                // with no current export.
                session.state = 0
                session.currentExport = null
                return
            }
            2 -> {
                val callback = target as NameCallback
                val name = payload as String?
                val source = extra as ItemSource

                // Case 2 sets the owning item's name to the given value, which may be null.
                val item = callback.owner.value as NamedItem
                val tracker = item.tracker
                item.name = name
                val entry = source.entry()

                // A non-null entry is stored under the source's id and marks the tracker dirty.
                // The tracker refreshes either way.
                if (entry != null) {
                    val registry = tracker.registry
                    val id = source.id()
                    registry.store.entries.put(id, entry)
                    tracker.dirty = true
                }
                tracker.refresh()
                return
            }
            3 -> {
                val holder = target as MediaSourceHolder
                val callback = payload as SourceCallback
                val timeline = extra as MediaTimeline

                // Case 3 throws NullPointerException before the callback runs if the holder has no
                // source info.
                callback.onUpdate(SourceUpdate(timeline, Objects.requireNonNull(holder.sourceInfo)))
                return
            }
            4 -> {
                val relay = target as RendererEventRelay
                val format = extra as Format
                val evaluation = payload as ReuseEvaluation?

                val listener = relay.listener
                val deviceInfo = DeviceInfo.description
                val player = listener.player
                // Case 4 stores the format as the player's video format, then sends event 1017
                // with the reading event time and flag 0.
                player.videoFormat = format
                val collector = player.t
                val eventTime = collector.readingEventTime()
                collector.sendEvent(eventTime, 1017, FormatChangedEvent(eventTime, format, evaluation, 0))
                return
            }
            5 -> {
                val config = target as FontLoaderConfig
                val callback = payload as LoadCallback
                val threadPoolExecutor = extra as ThreadPoolExecutor

                try {
                    // Case 5 throws when no provider config is available, and the catch below
                    // reports that like any other failure.
                    val fontConfig = FontProviders.create(config.context)
                    if (fontConfig == null) throw
                    RuntimeException("EmojiCompat font provider not available on this device.")

                    val loader = fontConfig.loader as FontMetadataLoader
                    // The executor is set under the loader's lock before load starts, so code that
                    // reads it under the same lock sees this value.
                    synchronized(loader.lock) {
                        loader.executor = threadPoolExecutor
                    }

                    fontConfig.loader.load(LoadRequest(callback, threadPoolExecutor))
                } catch (th: Throwable) {
                    // Any failure, including a missing provider, goes to the callback and shuts
                    // the executor down. On success the executor stays running for the loader.
                    callback.onFailed(th)
                    threadPoolExecutor.shutdown()
                }
                return
            }
            6 -> {
                val viewGroup = target as ViewGroup
                val view = payload as View?
                val effect = extra as e_2

                // Case 6 ends the view transition, which may be for a null view, and then passes
                // the effect on through its own references.
                viewGroup.endViewTransition(view)
                effect.c.a.c(effect)
                return
            }
            7 -> {
                val inOperation = target as E0_2
                val outOperation = payload as E0_2
                val transitionInfo = extra as m_2

                val inFragment = inOperation.c
                val outFragment = outOperation.c

                val isPop = transitionInfo.o
                val transitionImpl = s0_2.a
                // Case 7 reads the enter transition callback from the outgoing fragment when the
                // flag is set, and from the incoming one otherwise.
                if (isPop) {
                    outFragment.getEnterTransitionCallback()
                } else {
                    inFragment.getEnterTransitionCallback()
                }
                return
            }
            8 -> {
                val processor = target as Processor
                val workId = payload as WorkGenerationalId
                val currentWorkerWrapper = extra as WorkerWrapper

                // Cases 8 and 9 forward their slots unchanged to static helpers on the work
                // library types.
                Processor.c(processor, workId, currentWorkerWrapper)
                return
            }
            9 -> {
                val startStopToken = payload as StartStopToken
                val runtimeExtras = extra as WorkerParameters.RuntimeExtras?

                val workLauncher = target as WorkLauncherImpl
                WorkLauncherImpl.a(workLauncher, startStopToken, runtimeExtras)
                return
            }
            10 -> {
                val service = target as g_2
                val intent = payload as Intent
                val taskCompletion = extra as CompletionSource

                // Case 10 completes the source with a null result even if handleIntent throws. The
                // exception still propagates after that.
                try {
                    service.handleIntent(intent)
                } finally {
                    taskCompletion.setResult(null)
                }
                return
            }
            11 -> {
                val flutterFirebaseCorePlugin = target as FlutterFirebaseCorePlugin
                val app = payload as AppInstance
                val taskCompletion = extra as CompletionSource

                // Cases 11 and 12 hand the plugin, its argument and the completion source to
                // static helpers on the plugin classes.
                FlutterFirebaseCorePlugin.n(flutterFirebaseCorePlugin, app, taskCompletion)
                return
            }
            12 -> {
                val flutterFirebaseMessagingPlugin = target as FlutterFirebaseMessagingPlugin
                val arguments = payload as Map<*, *>
                val taskCompletion = extra as CompletionSource

                FlutterFirebaseMessagingPlugin.p(flutterFirebaseMessagingPlugin, arguments, taskCompletion)
                return
            }
            13 -> {
                val strategy = target as PixelCopyStrategy
                val node = payload as ViewHierarchyNode
                val view = extra as View
                // Cases 13 through 20 only unpack and forward to static helpers of the named
                // library types. Unlike the other cases they have no return, but the when ends
                // right after them, so the effect is the same.
                PixelCopyStrategy.a(strategy, node, view)
            }
            14 -> {
                val strategy = target as PixelCopyStrategy
                val view = payload as View
                val snapshots = extra as List<*>

                PixelCopyStrategy.c(strategy, view, snapshots)
            }
            15 -> {
                val runnable = target as Runnable
                val options = payload as SentryOptions
                val taskName = extra as String

                ExecutorsKt.a(runnable, options, taskName)
            }
            16 -> {
                val pLinkedList = target as PersistableLinkedList
                val recording = payload as ReplayRecording
                val replayCache = extra as ReplayCache

                PersistableLinkedList.b(pLinkedList, recording, replayCache)
            }
            17 -> {
                val persistingScopeObserver = target as PersistingScopeObserver
                val sc = payload as SpanContext
                val scope = extra as IScope

                persistingScopeObserver.setTrace(sc, scope)
            }
            18 -> {
                val ep = target as ExternalParser
                val iS = payload as InputStream
                val metadata = extra as Metadata

                ExternalParser.c(ep, iS, metadata)
            }
            19 -> {
                val eglRenderer = target as EglRenderer
                val latch = payload as CountDownLatch
                val callback = extra as EglRenderer.FrameListener

                EglRenderer.e(eglRenderer, latch, callback)
            }
            20 -> {
                val videoFileRenderer = target as VideoFileRenderer
                val i420Buffer = payload as VideoFrame.I420Buffer
                val videoFrame = extra as VideoFrame

                VideoFileRenderer.d(videoFileRenderer, i420Buffer, videoFrame)
            }
            21 -> {
                val queueListener = target as QueueListener
                @Suppress("UNCHECKED_CAST") val inputs = payload as ImmutableList.Builder<MediaPeriodKey>
                val playingPeriod = extra as MediaPeriodKey?

                val collector = queueListener.collector
                // Case 21 rebuilds the tracker's period queue from the collected keys.
                val periods = inputs.build()
                val tracker = collector.queueTracker
                val player = collector.player

                // The queue is replaced with a copy. The reading and playing periods change only
                // for a non-empty list, so an empty list keeps the old ones. Example: with keys
                // [A, B] and playing period B, reading becomes A and playing becomes B.
                tracker.queue = ImmutableList.copyOf(periods)
                if (!periods.isEmpty()) {
                    tracker.readingPeriod = periods.get(0)
                    tracker.playingPeriod = playingPeriod
                }

                // The current period is computed only while it is unset, from the player, the new
                // queue, the reading period and the tracker's period.
                if (tracker.currentPeriod == null) {
                    tracker.currentPeriod = PeriodQueueTracker.findCurrentPeriod(
                        player,
                        tracker.queue,
                        tracker.readingPeriod,
                        tracker.period
                    )
                }
                // The tracker updates against the player's current timeline, which requires the
                // player to be a PlayerCore.
                tracker.update((player as PlayerCore).currentTimeline())
            }
            22 -> {
                val scheduler = target as TransportScheduler

                val route = payload as TransportContext
                // The backend name is read before the try, so a failure reading it escapes without
                // reaching the callback.
                val backendName = route.backendName
                val event = extra as EventInternal

                val log: Logger = TransportScheduler.LOG
                // Any exception while scheduling is logged and handed to the callback, and the
                // event is dropped.
                try {
                    val registry = scheduler.backendRegistry
                    val backend = registry.get(backendName)
                    // An unregistered backend name produces a warning and an error for the
                    // callback, and the event is not stored.
                    if (backend == null) {
                        val message = "Transport backend '" + backendName + "' is not registered"
                        log.warning(message)
                        // The exception is handed to the callback, not thrown.
                        scheduleCallback?.onSchedule(IllegalArgumentException(message))
                    } else {
                        // The registered backend decorates the event. The store then runs an
                        // IndexedTask tagged 6 for the route and the decorated event through
                        // runGuarded. The callback gets null, meaning success, only after
                        // runGuarded returns.
                        val decorated = (backend as BackendImpl).decorate(event)
                        val store = scheduler.eventStore
                        val task = IndexedTask(scheduler, route, decorated, 6)
                        (store as SqliteEventStore).runGuarded(task)
                        scheduleCallback?.onSchedule(null)
                    }
                } catch (e : Exception){
                    log.warning("Error scheduling event " + e.message)
                    scheduleCallback?.onSchedule(e)
                }
                return
            }
            23 -> {
                val relay = target as RendererEventRelay
                val format = extra as Format
                val evaluation = payload as ReuseEvaluation?

                val listener = relay.listener
                val deviceInfo = DeviceInfo.description
                val collector = listener.player.t
                val eventTime = collector.readingEventTime()
                // Case 23 differs from case 4 in three ways: it sends event 1009 with flag 1, and
                // it leaves the player's video format untouched.
                collector.sendEvent(eventTime, 1009, FormatChangedEvent(eventTime, format, evaluation, 1))
                return
            }
            else -> {
                // Any taskId outside 0 to 23 lands here and is treated as an audio track release.
                val audioTrack = target as AudioTrack
                val handler = payload as Handler
                val signal = extra as ReleaseSignal
                try {
                    // The track is flushed before it is released. The finally block signals and
                    // updates the count even if either call throws.
                    audioTrack.flush()
                    audioTrack.release()
                } finally {
                    // The completion signal is posted only while the handler's looper thread is
                    // alive.
                    if (handler.getLooper().getThread().isAlive()) {
                        handler.post(CompletionSignalTask(signal, 17))
                    }
                    // The pending count shared by all releases is decremented under the pool lock.
                    // When this was the last pending release, the shared executor is shut down and
                    // cleared, and the next release finds it null.
                    synchronized(TrackReleasePool.LOCK) {
                        TrackReleasePool.pendingReleaseCount--
                        if (TrackReleasePool.pendingReleaseCount == 0) {
                            TrackReleasePool.releaseExecutor!!.shutdown()
                            TrackReleasePool.releaseExecutor = null
                        }
                    }

                }
            }
        }
    }
}
