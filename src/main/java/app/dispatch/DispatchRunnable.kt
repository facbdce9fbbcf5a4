/*
 * Runs one small task when executed, choosing the task from the type value and casting the target
 * to the object that task needs. The two values are fixed at construction, so each instance always
 * performs the same task on the same target and can be posted to any executor or handler. The
 * tasks cover completion counting, media export steps, network and display updates, emoji font
 * loading, lifecycle events, preference writes and plugin callbacks. Types 0 to 28 each choose a
 * branch; any other value falls to the last branch, which casts the target to PixelCopyStrategy.
 */
package app.dispatch

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.os.Looper
import android.os.Trace
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.work.ListenableFutureKt
import app.activity.DeferredRunnable
import app.activity.DrawnReporter
import app.callbacks.EditedItem
import app.callbacks.ExportException
import app.callbacks.FrameCallbackHolder
import app.callbacks.MuxerHolder
import app.callbacks.OutputTrack
import app.callbacks.PreferenceWriter
import app.callbacks.RecorderHost
import app.callbacks.SampleWriteTask
import app.checks.Checks
import app.connectivity.ConnectivityReceiver
import app.coroutines.SuspendedCall
import app.credentials.SelectorLauncher
import app.display.DisplayController
import app.display.DisplayUpdater
import app.display.VsyncPoster
import app.downloads.DownloadServiceStopper
import app.emoji.FontMetadataLoader
import app.errors.CredentialError
import app.events.Event
import app.network.NetworkStatus
import app.player.VideoPlayer
import app.player.VideoPlayerPlugin
import app.render.PendingAction
import app.transformer.DebugTraceLog
import app.typeface.TypefaceFactory
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.H_2
import com.google.firebase.messaging.p_2
import dev.kumoriya.exoplayer.downloads.KumoriyaDownloadService
import emoji.MetadataRepo
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformViewsController
import io.flutter.plugins.firebase.core.FlutterFirebasePluginRegistry
import io.sentry.android.core.anr.AnrProfilingIntegration
import io.sentry.android.core.internal.modules.AssetsModulesLoader
import io.sentry.android.replay.ReplayIntegration
import io.sentry.android.replay.RootViewsSpy
import io.sentry.android.replay.screenshot.PixelCopyStrategy
import java.nio.MappedByteBuffer
import tasks.CompletionSource

/**
 * Runs one of several small tasks on [target], picked by [type].
 */
class DispatchRunnable(@JvmField val target: Any?, @JvmField val type: Int) : Runnable {

    /**
     * The event argument is not kept; only the entry is stored, as a type-7 target.
     */
    constructor(entry: Map.Entry<*, *>, event: Event) : this(entry, 7)

    override fun run() {
        when (type) {
            0 -> {
                // One decrement of the pending counter
                val completion = target as CompletionCounter
                // All changes happen under the counter's lock and are skipped once it is stopped.
                // Reaching zero completes it, while dropping below zero stores an
                // IllegalStateException as its error instead.
                synchronized(completion.lock) {
                    if (!completion.stopped) {
                        completion.pendingCount--
                        val remaining = completion.pendingCount
                        if (remaining <= 0) {
                            if (remaining < 0) {
                                val unexpected = IllegalStateException()
                                synchronized(completion.lock) { completion.error = unexpected }
                            } else {
                                completion.complete()
                            }
                        }
                    }
                }
            }
            1 -> { // Hands a 1x1 black bitmap to the recorder host
                val recorder = target as RecorderHost
                val blank = Bitmap.createBitmap(intArrayOf(Color.BLACK), 1, 1, Bitmap.Config.ARGB_8888)
                recorder.handleBitmap(blank)
            }
            2 -> {
                (target as FrameCallbackHolder).dispatch()
            }
            // The finished item's duration is added to the total before its loader is released.
            // The next loader is bound to this thread's Looper, so a thread without a Looper makes
            // the !! throw. That exception, like any other RuntimeException here, is reported as
            // an ExportException with code 1000.
            3 -> { // Ends the current item and starts a loader for the next one
                val task = target as SampleWriteTask
                try {
                    if (!task.host.released) {
                        task.host.finishCurrentItem()
                        task.totalDurationUs += task.host.currentDurationUs
                        task.host.currentLoader.release()
                        task.host.currentItemStarted = false
                        // Move to the next item, wrapping around and counting the loop.
                        task.host.currentIndex++
                        if (task.host.currentIndex == task.host.items.size) {
                            task.host.currentIndex = 0
                            task.host.loopCount++
                        }
                        val format = task.host.items[task.host.currentIndex] as EditedItem
                        task.host.currentLoader = task.host.loaderFactory.createLoader(format, Looper.myLooper()!!, task.host, task.host.loaderOptions)
                        task.host.currentLoader.start()
                    }
                } catch (e: RuntimeException) {
                    task.host.onError(ExportException.fromCause(e, 1000))
                }
            }
            4 -> { // Reports a muxer timeout as an export error
                val holder = target as MuxerHolder
                val track = holder.owner as OutputTrack
                val limit = track.maxDelayMs
                synchronized(DebugTraceLog::class.java) {}
                // The message includes the track's maxDelayMs, and the error is sent to the track
                // listener with code 7002.
                val detail = "Abort: no output sample written in the last $limit milliseconds. DebugTrace: \"Tracing disabled\""
                val timeout = IllegalStateException(detail)
                val error = ExportException("Muxer error", timeout, 7002, 0)
                track.listener.onError(error)
            }
            5 -> { // Sends the capabilities of the active network to the event sink
                val receiver = target as ConnectivityReceiver
                val events = receiver.events
                val manager = receiver.connectivity.manager as ConnectivityManager
                events.success(NetworkStatus.fromCapabilities(manager.getNetworkCapabilities(manager.activeNetwork)))
            }
            6 -> {
                (target as PendingAction).perform()
            }
            // The work goes ahead only when isEnabled returns true on the key's value.
            7 -> {
                val entry = target as Map.Entry<*, *>
                val autoInit = (entry.key as p_2).a
                if (autoInit.isEnabled()) {
                    val messaging = autoInit.messaging as FirebaseMessaging
                    messaging.k()
                }
            }
            8 -> { // Disposes every registered player
                val plugin = target as VideoPlayerPlugin
                val players = plugin.registry.players
                // The players are copied before the map is cleared, so the registry is already
                // empty when each dispose runs.
                val snapshot = players.values.toList()
                players.clear()
                for (player in snapshot) {
                    (player as VideoPlayer).dispose()
                }
            }
            9 -> { // Stops the download service once the manager is idle
                val service = target as DownloadServiceStopper
                // The service is stopped only when the download engine reports that no download is
                // active; otherwise this run does nothing.
                if (!service.downloads.engine.hasActiveDownloads()) {
                    val context = service.context
                    context.stopService(Intent(context, KumoriyaDownloadService::class.java))
                }
            }
            10 ->
                (target as DisplayController).listener.onChanged()
            11 ->
                (target as DisplayUpdater).pendingCount--
            12 -> {
                val callback = target as VsyncPoster
                // The poster registers itself as the callback for the next vsync.
                callback.choreographer.postVsyncCallback(callback)
            }
            13 -> { // Fails a launch that needs an Activity context
                (target as SelectorLauncher).resultCallback().onError(
                    CredentialError(
                        "Failed to launch the selector UI. Hint: ensure the `context` parameter is an Activity-based context.",
                        2,
                    ),
                )
            }
            14 -> { // Loads the emoji font and reports the metadata or the failure
                val e = target as FontMetadataLoader
                // A missing callback means there is no one to tell, so the load is skipped. The
                // callback is read again under the lock each time it is used.
                synchronized(e.lock) {
                    if (e.callback == null) return
                }
                try {
                    val result = e.retrieveFontInfo()
                    val resultCode = result.resultCode
                    if (resultCode == 2) {
                        synchronized(e.lock) {}
                    }
                    // A non-zero result code is thrown here and caught below, so it reaches
                    // onFailed like any other failure.
                    if (resultCode != 0) {
                        throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
                    }
                    val metadata = try {
                        // The outer trace section covers building the typeface and the metadata;
                        // each inner section closes in its own finally, so the sections stay
                        // balanced even when a step throws.
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                        val context = e.context
                        Trace.beginSection(Checks.traceLabel("TypefaceCompat.createFromFontInfo"))
                        val typeface: Typeface? = try {
                            TypefaceFactory.impl.createFromFontInfo(context, arrayOf(result), 0)
                        } finally {
                            Trace.endSection()
                        }
                        val byteBuffer: MappedByteBuffer? = android.support.v4.media.session.a_2.w(e.context, result.uri)
                        // Both the typeface and the mapped font buffer are needed to build the
                        // metadata, so a missing one fails the load.
                        if (byteBuffer == null || typeface == null) {
                            throw RuntimeException("Unable to open file.")
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create")
                            MetadataRepo(typeface, android.support.v4.media.session.a_2.y(byteBuffer))
                        } finally {
                            Trace.endSection()
                        }
                    } finally {
                        Trace.endSection()
                    }
                    // Success and failure both call cleanUp after notifying, so each load ends the
                    // same way.
                    synchronized(e.lock) { e.callback?.onLoaded(metadata) }
                    e.cleanUp()
                    return
                } catch (t: Throwable) {
                    synchronized(e.lock) { e.callback?.onFailed(t) }
                    e.cleanUp()
                }
            }
            15 -> { // Sends pause and stop once no activity is resumed or started
                val fragment = target as ProcessLifecycleOwner
                val registry = fragment.registry
                // ON_PAUSE is sent only when no activity is resumed. ON_STOP also needs the pause
                // to have been sent, so a stop never comes before a pause.
                if (fragment.resumedCounter == 0) {
                    fragment.pauseSent = true
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                }
                if (fragment.startedCounter == 0 && fragment.pauseSent) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                    fragment.stopSent = true
                }
            }
            16 -> {
                val future = target as SuspendedCall
                ListenableFutureKt.e(future)
            }
            17 -> {
                val notice = target as MethodChannel.Result
                notice.notImplemented()
            }
            18 -> {
                val sink = target as EventChannel.EventSink
                sink.endOfStream()
            }
            19 -> { // Writes the queued entries, each followed by the separator, under one key
                val writer = target as PreferenceWriter
                // The queue is locked while the string is built and committed. With entries a and
                // b and separator "," the stored value is "a,b,", since every entry is followed by
                // the separator.
                synchronized(writer.queue) {
                    val edit = writer.preferences.edit()
                    val key = writer.key
                    val storage = StringBuilder()
                    for (url in writer.queue) {
                        storage.append(url).append(writer.separator)
                    }
                    edit.putString(key, storage.toString()).commit()
                }
            }
            20 -> {
                val pendingIntent = target as H_2
                // The warning names the intent's action before the stored object's d method is
                // called with null.
                Log.w("FirebaseMessaging", "Service took too long to process intent: ${pendingIntent.a.action} finishing.")
                pendingIntent.b.d(null)
            }
            21 -> { // Runs the pending runnable once
                val completable = target as DeferredRunnable
                // The runnable is cleared after it runs, so a later run of this task does nothing.
                completable.runnable?.run()
                completable.runnable = null
            }
            // Types 22 to 28 and the final branch pass the target to a static helper of its own
            // class.
            22 -> DrawnReporter.runPending(target as DrawnReporter)
            23 -> PlatformViewsController.b(target as PlatformViewsController)
            24 -> FlutterFirebasePluginRegistry.a(target as CompletionSource)
            25 -> AnrProfilingIntegration.a(target as AnrProfilingIntegration)
            26 -> AssetsModulesLoader.a(target as AssetsModulesLoader)
            27 -> ReplayIntegration.c(target as ReplayIntegration)
            28 -> RootViewsSpy.Companion.a(target as RootViewsSpy)
            else -> PixelCopyStrategy.d(target as PixelCopyStrategy)
        }
    }
}
