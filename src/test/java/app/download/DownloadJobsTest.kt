/*
 * Drives the download engine end to end through the test channel: a mock server serves files,
 * start() sends a request, and each test checks the statuses, progress events, files and HTTP
 * requests left behind. It covers direct, resumed, ranged and HLS downloads, failures after
 * retries, cancels, connectivity pauses and the service stopping when idle. Downloads finish
 * asynchronously, so every check after a start first waits with waitFor.
 */
package app.download

import android.app.NotificationManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist
import dev.kumoriya.exoplayer.downloads.KumoriyaDownloadService
import java.io.File
import java.time.Duration
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork

@RunWith(RobolectricTestRunner::class)
class DownloadJobsTest : ChannelTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Values repeat only every 251 bytes and shift with position, so a piece written at the wrong
     * offset fails the byte comparison.
     */
    private fun bytes(n: Int) = ByteArray(n) { (it * 31 % 251).toByte() }
    /**
     * Every test expects its finished file at this path under dir.
     */
    private fun target() = File(dir, "Show_ One/ep.mp4")

    @Test fun startReportsToChannelAndNotifierAndCancels() {
        val body = bytes(200_000)
        // Range support is off for this server, so the engine has to fall back to a plain
        // download.
        server.dispatcher = Files(mapOf("/a.mp4" to body, "/slow.mp4" to bytes(400_000)), ranges = false).apply { throttle["/slow.mp4"] = 8_000 }
        // A start without url is answered with an error; nothing is registered or started for it.
        val refused = assertThrows(AssertionError::class.java) { call("start", mapOf("taskId" to "n")) }
        assertEquals("error", refused.message)
        assertTrue(engine.requests.isEmpty())
        assertNull(shadowOf(app).peekNextStartedService())
        start("t1", "/a.mp4")
        // Starting a job starts the download service, which goes to the foreground with its own
        // notification id.
        assertEquals(KumoriyaDownloadService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        val service = Robolectric.buildService(KumoriyaDownloadService::class.java).create().startCommand(0, 1).get()
        assertEquals(KumoriyaDownloadService.notificationId, shadowOf(service).lastForegroundNotificationId)
        waitFor { "COMPLETED" in statuses("t1") }
        assertEquals(listOf("DOWNLOADING", "COMPLETED"), statuses("t1"))
        val done = last("t1", "COMPLETED")
        assertEquals(target().path, done["filePath"])
        assertEquals(200_000L, done["fileSize"])
        assertArrayEquals(body, target().readBytes())
        assertTrue(events.any { it["taskId"] == "t1" && it["downloadedBytes"] == 200_000L })
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        assertTrue(notifications.any { it.extras.getCharSequence("android.text").toString() == "ep.mp4 · COMPLETED" })
        // No range support: the probe's 200 falls back to one plain GET.
        val sent = requests()
        assertEquals(listOf("bytes=0-0", null), sent.map { it.getHeader("Range") })
        assertEquals("http://ref/", sent[1].getHeader("Referer"))

        start("t2", "/slow.mp4")
        // Cancel only once the job is registered and has written part of the file, so a running
        // transfer is interrupted.
        waitFor { engine.jobs.containsKey("t2") && File(dir, "Show_ One/ep.mp4.partial").length() > 0 }
        call("cancel", mapOf("taskId" to "t2"))
        waitFor { !engine.jobs.containsKey("t2") }
        // A cancelled job reports CANCELLED right after DOWNLOADING and never COMPLETED.
        assertEquals(listOf("DOWNLOADING", "CANCELLED"), statuses("t2"))
    }

    @Test fun directDownloadResumesFromPartial() {
        val body = bytes(100_000)
        server.dispatcher = Files(mapOf("/a.mp4" to body))
        File(dir, "Show_ One").mkdirs()
        // 30 000 bytes already on disk make the engine ask for bytes=30000- and append the rest.
        File(dir, "Show_ One/ep.mp4.partial").writeBytes(body.copyOf(30_000))
        start("d", "/a.mp4")
        waitFor { "COMPLETED" in statuses("d") }
        assertArrayEquals(body, target().readBytes())
        assertEquals("bytes=30000-", requests().last().getHeader("Range"))
        // The partial file is gone once the target holds the whole body.
        assertFalse(File(dir, "Show_ One/ep.mp4.partial").exists())
    }

    @Test fun rangedDownloadSplitsIntoChunks() {
        // 8 388 608 + 1000 = 8 389 608 bytes split four ways gives 2 097 402 each: 0-2097401,
        // 2097402-4194803, 4194804-6292205 and 6292206-8389607, the last ending at size minus one.
        val body = bytes(8 * 1024 * 1024 + 1000)
        server.dispatcher = Files(mapOf("/big.mp4" to body))
        start("r", "/big.mp4")
        waitFor { "COMPLETED" in statuses("r") }
        assertArrayEquals(body, target().readBytes())
        assertFalse(File(dir, "Show_ One/ep.mp4.chunks").exists())
        val sent = requests()
        assertTrue(sent.all { it.getHeader("Referer") == "http://ref/" && it.getHeader("X-Token") == "t" })
        val ranges = sent.map { it.getHeader("Range") }
        assertEquals("bytes=0-0", ranges[0])
        // Chunks may be fetched in any order, so the ranges after the probe are compared as a set.
        assertEquals(setOf("bytes=0-2097401", "bytes=2097402-4194803", "bytes=4194804-6292205", "bytes=6292206-8389607"), ranges.drop(1).toSet())
    }

    @Test fun hlsDownloadDecryptsJoinsAndRemuxes() {
        // 16 bytes make an AES-128 key; each IV is 16 bytes, all zero except the last.
        val key = ByteArray(16) { (it + 1).toByte() }
        val plain = List(3) { i -> bytes(5000 + i) }
        fun encrypt(data: ByteArray, iv: Int) = Cipher.getInstance("AES/CBC/PKCS5Padding").apply {
            init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(ByteArray(16).also { it[15] = iv.toByte() }))
        }.doFinal(data)
        // With media sequence 7, seg0 names IV 0x0A (10), while seg1 and seg2 name none, so their
        // sequence numbers 8 and 9 serve as IVs, matching the values used to encrypt them.
        val media = "#EXTM3U\n#EXT-X-MEDIA-SEQUENCE:7\n#EXT-X-MAP:URI=\"init.mp4\",BYTERANGE=\"4@2\"\n" +
            "#EXT-X-KEY:METHOD=AES-128,URI=\"key.bin\",IV=0x0A\n#EXTINF:2,\nseg0.ts\n" +
            "#EXT-X-KEY:METHOD=AES-128,URI=\"key.bin\"\n#EXTINF:2,\nseg1.ts\n#EXTINF:2,\nseg2.ts\n"
        // Of the two variants, bandwidth 100 and 900, only hi/ is served, so the higher one must
        // be chosen.
        server.dispatcher = Files(mapOf(
            "/m.m3u8" to "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=100\nlow/i.m3u8\n#EXT-X-STREAM-INF:BANDWIDTH=900\nhi/i.m3u8\n".toByteArray(),
            "/hi/i.m3u8" to media.toByteArray(), "/hi/key.bin" to key, "/hi/init.mp4" to "xxINITyy".toByteArray(),
            "/hi/seg0.ts" to encrypt(plain[0], 10), "/hi/seg1.ts" to encrypt(plain[1], 8), "/hi/seg2.ts" to encrypt(plain[2], 9),
        ))
        // A segment already fetched by an earlier attempt is kept, not fetched again.
        segmentFile(File(app.cacheDir, "hls/h").apply { mkdirs() }, 1).writeBytes(plain[1])
        start("h", "/m.m3u8")
        waitFor { "COMPLETED" in statuses("h") }
        // BYTERANGE 4@2 means 4 bytes from offset 2, which cuts "INIT" out of "xxINITyy" and is
        // requested as bytes=2-5; it leads the joined plain segments.
        assertArrayEquals("INIT".toByteArray() + plain[0] + plain[1] + plain[2], target().readBytes())
        val sent = requests().associate { it.path!! to it.getHeader("Range") }
        // The first four requests come in a fixed order; segments may arrive in any order and are
        // sorted, and seg1 is absent because it was already cached.
        assertEquals(listOf("/m.m3u8", "/hi/i.m3u8", "/hi/key.bin", "/hi/init.mp4", "/hi/seg0.ts", "/hi/seg2.ts"), sent.keys.toList().let { it.take(4) + it.drop(4).sorted() })
        assertEquals("bytes=2-5", sent["/hi/init.mp4"])
        assertFalse(File(app.cacheDir, "hls/h").exists())
    }

    @Test fun failuresReachTheChannelAfterTheirRetries() {
        server.dispatcher = Files(emptyMap())
        start("gone", "/missing.mp4")
        start("denied", "/status/403")
        waitFor { "FAILED" in statuses("gone") && "FAILED" in statuses("denied") }
        assertEquals("download.forbidden", last("denied", "FAILED")["errorCode"])
        assertEquals("download.not_found", last("gone", "FAILED")["errorCode"])
        // A 404 is tried twice (probe + GET each time), a 403 once.
        assertEquals(mapOf("/missing.mp4" to 4, "/status/403" to 2), requests().groupingBy { it.path }.eachCount())
    }

    @Test fun connectivityPausesAndResumes() {
        val body = bytes(300_000)
        server.dispatcher = Files(mapOf("/a.mp4" to body)).apply { throttle["/a.mp4"] = 4_000 }
        start("c", "/a.mp4", "wifiOnly" to true)
        val manager = app.getSystemService(ConnectivityManager::class.java)
        val callback = shadowOf(manager).networkCallbacks.single()
        val network = ShadowNetwork.newInstance(1)
        fun caps(unmetered: Boolean) = NetworkCapabilities.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .apply { if (unmetered) addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED) }.build()
        callback.onCapabilitiesChanged(network, caps(true))
        waitFor { File(dir, "Show_ One/ep.mp4.partial").length() > 0 }
        // Losing NOT_METERED pauses a wifi-only job and removes it from the running jobs.
        callback.onCapabilitiesChanged(network, caps(false))
        waitFor { statuses("c") == listOf("DOWNLOADING", "PAUSED") && engine.jobs.isEmpty() }
        callback.onCapabilitiesChanged(network, caps(true))
        waitFor { statuses("c").size == 3 }
        // Clearing the active network and then reporting the loss pauses it once more.
        shadowOf(manager).setActiveNetworkInfo(null)
        callback.onLost(network)
        waitFor { statuses("c").size == 4 && engine.jobs.isEmpty() }
        callback.onCapabilitiesChanged(network, caps(true))
        waitFor { "COMPLETED" in statuses("c") }
        // Each pause and resume adds to the same job's status list, and the file still ends up
        // byte for byte equal.
        assertEquals(listOf("DOWNLOADING", "PAUSED", "DOWNLOADING", "PAUSED", "DOWNLOADING", "COMPLETED"), statuses("c"))
        assertArrayEquals(body, target().readBytes())
    }

    @Test fun idleEngineStopsTheService() {
        server.dispatcher = Files(mapOf("/a.mp4" to bytes(1000)))
        start("i", "/a.mp4")
        // Waits for completion and for a delayed task on the main looper.
        waitFor { "COMPLETED" in statuses("i") && shadowOf(Looper.getMainLooper()).nextScheduledTaskTime > Duration.ZERO }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertNull(shadowOf(app).nextStoppedService)
        // No stop after 3 seconds but one after 5 in total, so the idle delay is over 3 and at
        // most 5 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(KumoriyaDownloadService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
    }

    @Test fun cancelDuringRemuxDropsTheConverterOutput() {
        server.dispatcher = Files(mapOf("/m.m3u8" to "#EXTM3U\n#EXTINF:2,\ns.ts\n".toByteArray(), "/s.ts" to bytes(3000)))
        start("x", "/m.m3u8")
        val joined = File(app.cacheDir, "hls/x/joined.partial")
        // Polls up to 500 times at 20 ms for the joined segment data to reach all 3000 bytes.
        repeat(500) { if (joined.length() < 3000) Thread.sleep(20) }
        Thread.sleep(200) // the remux is posted to the main looper, which runs only when the test idles it
        call("cancel", mapOf("taskId" to "x"))
        waitFor { !engine.jobs.containsKey("x") }
        assertEquals(listOf("DOWNLOADING", "CANCELLED"), statuses("x"))
        // Cancelling during the remux leaves neither the remux output nor the target behind.
        assertFalse(File(app.cacheDir, "hls/x/remux.mp4").exists())
        assertFalse(target().exists())
    }
}
