/*
 * Keeps one coroutine per task id on a supervisor scope on the IO dispatcher, so one task failing
 * does not cancel the others. start records the request, registers a default-network callback if
 * none is registered, starts the download service and launches the task after stopping any earlier
 * run of it. Pausing cancels jobs while remembering their ids, and resuming restarts them from the
 * saved requests. runDownload picks HLS, ranged or direct downloading and retries according to the
 * error kind.
 */
package app.download

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.util.Log
import common.ConnectivityListener
import dev.kumoriya.exoplayer.downloads.KumoriyaDownloadService
import java.io.File
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Runs each requested download as a coroutine keyed by task id, pauses and resumes them with the
 * network, and reports through [listener].
 */
class DownloadManager(private val context: Context) : ConnectivityListener {
    /**
     * Maps each task id to its latest job. This class never removes entries, and hasActiveTasks
     * counts them.
     */
    @JvmField val jobs = ConcurrentHashMap<String, Job>()
    /**
     * The last request per task id, kept so that resumeAll can restart it.
     */
    @JvmField val requests = ConcurrentHashMap<String, DownloadRequest>()
    /**
     * Ids cancelled by pauseAll and waiting for resumeAll; start and cancel both clear an id.
     */
    private val paused: MutableSet<String> = ConcurrentHashMap.newKeySet()
    lateinit var listener: DownloadListener
    @JvmField @Volatile var wifiOnly = false
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val monitor = NetworkMonitor(this.context).also { it.scope = this }
    private val connectivity = this.context.getSystemService(ConnectivityManager::class.java)!!
    private var networkCallback: NetworkStateCallback? = null

    fun start(request: DownloadRequest) {
        requests[request.taskId] = request
        paused.remove(request.taskId)
        watchNetwork()
        context.startService(Intent(context, KumoriyaDownloadService::class.java))
        // A previous run of the same task is stopped and awaited, so two never write one file.
        val previous = jobs[request.taskId]
        // Launched lazily so that jobs holds the new job before its body runs, and the body first
        // awaits the previous run.
        val job = scope.launch(start = CoroutineStart.LAZY) {
            previous?.cancelAndJoin()
            with(DownloadTaskCoroutine(request, this@DownloadManager)) { execute() }
        }
        jobs[request.taskId] = job
        job.start()
    }

    fun cancel(taskId: String) {
        paused.remove(taskId)
        jobs[taskId]?.cancel()
        // CANCELLED is reported even when no job exists for the id.
        listener.onStatusChanged(taskId, DownloadStatus.CANCELLED)
    }

    /**
     * HLS playlists go to the segment downloader; other URLs to the ranged or the direct download.
     * Failures are retried by their kind.
     */
    suspend fun runDownload(request: DownloadRequest) {
        var retries = 0
        while (true) {
            try {
                // Each attempt first merges the referer into the headers.
                return download(request.copy(headers = DownloadEngine.headersOf(request)))
            } catch (e: Exception) {
                // The retry count comes from the error kind: a NotFoundError gets one retry,
                // RetryableError and IoFailure get three, and others get none, with waits of 1 s,
                // 2 s and 3 s. Cancellation always propagates.
                if (e is CancellationException || retries >= retryLimit(DirectDownloader.toDownloadError(e))) throw e
                retries++
                Log.w("DownloadEngine", "${request.taskId}: attempt $retries failed (${e.message}), retrying")
                delay(1000L * retries)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private suspend fun download(request: DownloadRequest) {
        // HLS is chosen by the URL path alone, case-insensitively, so a query string cannot hide
        // the .m3u8 suffix.
        if (Uri.parse(request.url).path.orEmpty().endsWith(".m3u8", true)) {
            return DownloadEngine.download(request, context, listener)
        }
        val probe = withContext(Dispatchers.IO, RangeProbe(request, null) as suspend CoroutineScope.() -> Probe?)
        // No probe, no range support, or a size under 8 MiB falls back to the direct download,
        // which is handed this coroutine's continuation.
        if (probe == null || !probe.supportsRange || probe.total < PARALLEL_MIN_BYTES) {
            suspendCoroutineUninterceptedOrReturn<Unit> { DirectDownloader.download(request, listener, it) }
            return
        }
        // name.partial holds the bytes and name.chunks holds the resumable plan.
        val file = DownloadEngine.targetFile(request)
        val partialFile = File(file.path + ".partial")
        val stateFile = File(file.path + ".chunks")
        DownloadEngine.downloadChunk(request, probe, partialFile, stateFile, listener)
        file.delete()
        if (!partialFile.renameTo(file)) {
            throw DownloadException("Failed to rename ${partialFile.name} → ${file.name}")
        }
        // The plan file is deleted only after a successful rename, so any failure keeps it for
        // resuming.
        stateFile.delete()
        listener.onProgress(request.taskId, file.length(), file.length(), 0L)
        listener.onStateChanged(request.taskId, DownloadStatus.COMPLETED, null, null, file.absolutePath, file.length())
    }

    fun reportError(request: DownloadRequest, e: Exception) {
        val error = DirectDownloader.toDownloadError(e)
        Log.w("DownloadEngine", "${request.taskId}: failed with $error", e)
        listener.onStateChanged(request.taskId, DownloadStatus.FAILED, errorCode(error), e.message)
    }

    /** With no task running or paused, the network is no longer watched. */
    @Synchronized
    fun checkIdle() {
        // Synchronized with watchNetwork so that registering and unregistering the callback cannot
        // interleave.
        if (!hasActiveTasks()) {
            networkCallback?.let { connectivity.unregisterNetworkCallback(it); networkCallback = null }
        }
    }

    @Synchronized
    private fun watchNetwork() {
        if (networkCallback == null) {
            networkCallback = NetworkStateCallback(monitor).also { connectivity.registerDefaultNetworkCallback(it) }
        }
    }

    /**
     * True while any job entry remains, finished or not, or any task is paused; hasActiveDownloads
     * instead asks whether some job is still active.
     */
    fun hasActiveTasks(): Boolean = jobs.isNotEmpty() || paused.isNotEmpty()

    fun hasActiveDownloads(): Boolean = jobs.values.any { it.isActive }

    fun pauseAll(reason: String) {
        // Each id is marked paused before its job is cancelled, and the reason becomes the
        // cancellation message.
        for ((taskId, job) in jobs) {
            paused.add(taskId)
            job.cancel(CancellationException(reason))
            listener.onStatusChanged(taskId, DownloadStatus.PAUSED)
        }
    }

    fun resumeAll() {
        for (taskId in paused.toList()) {
            // remove returns true only once per id, so concurrent resumes cannot start a task
            // twice; start itself clears paused again.
            if (paused.remove(taskId)) requests[taskId]?.let { start(it) }
        }
    }

    override fun onConnectivityChanged(old: NetworkSnapshot?, new: NetworkSnapshot) {
        ConnectivityObserver(this, old, new, null).invoke(scope, null)
    }

    private companion object {
        /** Smaller files gain nothing from parallel ranges and take the direct download. */
        const val PARALLEL_MIN_BYTES = 8L * 1024 * 1024
    }
}
