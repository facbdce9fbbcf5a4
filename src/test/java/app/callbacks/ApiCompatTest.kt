/*
 * Checks under Robolectric that thin wrappers reach their platform calls. It builds an image
 * reader, awaits a fence and registers a back callback. It also reads typed intent extras and
 * package-manager flags, shapes a dynamics equalizer band, and configures a job. Each wrapper
 * works on a builder or object the test owns, and the built result is asserted afterwards.
 */
package app.callbacks

import android.app.Notification
import android.app.job.JobInfo
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.ImageFormat
import android.hardware.SyncFence
import android.media.audiofx.DynamicsProcessing
import android.net.NetworkRequest
import android.window.OnBackInvokedCallback
import android.window.OnBackInvokedDispatcher
import app.player.DynamicsEqUtils
import com.dexterous.flutterlocalnotifications.ForegroundServiceStartParameter
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ApiCompatTest {
    @Test
    fun wrappersReachPlatformCalls() {
        // The three configure calls run on the unbuilt builder. The assertion below shows they fix
        // the format to PRIVATE and the maximum image count to 7, while the size stays 64 by 32.
        val builder = ApiCompat.createImageReaderBuilder(64, 32)
        ApiCompat.configureUsage(builder)
        ApiCompat.configureImageFormat(builder)
        ApiCompat.configureMaxImages(builder)
        val reader = builder.build()
        // Awaiting an empty fence must return, or the test would hang.
        ApiCompat.awaitFence(SyncFence.createEmpty())
        assertEquals(listOf(64, 32, ImageFormat.PRIVATE, 7), listOf(reader.width, reader.height, reader.imageFormat, reader.maxImages))

        // A fake dispatcher records each registration, so the priority chosen by
        // registerBackCallback can be checked.
        val registered = ArrayList<Pair<Int, OnBackInvokedCallback>>()
        val callback = OnBackInvokedCallback {}
        ApiCompat.registerBackCallback(object : OnBackInvokedDispatcher {
            override fun registerOnBackInvokedCallback(priority: Int, callback: OnBackInvokedCallback) { registered += priority to callback }
            override fun unregisterOnBackInvokedCallback(callback: OnBackInvokedCallback) {}
        }, callback)
        // Exactly one registration is made, at the default priority, with the same callback
        // object.
        assertEquals(listOf(OnBackInvokedDispatcher.PRIORITY_DEFAULT to callback), registered)

        val parameter = ForegroundServiceStartParameter()
        val component = ComponentName("pkg", "cls")
        val notification = Notification()
        // Each value is stored under the key its getter reads: the parameter under its class name,
        // the component under EXTRA_CHOSEN_COMPONENT, and the notification under "notification".
        val intent = Intent().putExtra("com.dexterous.flutterlocalnotifications.ForegroundServiceStartParameter", parameter)
            .putExtra(Intent.EXTRA_CHOSEN_COMPONENT, component).putExtra("notification", notification)
        assertSame(parameter, ApiCompat.getForegroundServiceStartParameter(intent))
        // A missing extra yields null rather than an exception.
        assertNull(ApiCompat.getForegroundServiceStartParameter(Intent()))
        assertEquals(component, ApiCompat.getChosenComponent(intent))
        assertSame(notification, ApiCompat.getNotificationExtra(intent))
        // Package-info flags carry GET_PERMISSIONS, and resolve-info flags carry nothing.
        assertEquals(PackageManager.GET_PERMISSIONS.toLong(), ApiCompat.getPackageInfoFlags().value)
        assertEquals(0L, ApiCompat.getResolveInfoFlags().value)
    }

    @Test
    fun dynamicsAndJobWrappersReachPlatformCalls() {
        // One channel with the pre-EQ stage in use and 3 bands, so a third band exists to fetch.
        val config = DynamicsProcessing.Config.Builder(0, 1, true, 3, false, 0, false, 0, false).build()
        val eq = DynamicsEqUtils.getPreEq(DynamicsEqUtils.create(0, config))
        val band = DynamicsEqUtils.getThirdBand(eq)
        // The gain is set first so that muteBand's reset to 0 shows in the assertion.
        band.gain = 6f
        DynamicsEqUtils.muteBand(band)
        DynamicsEqUtils.enableBand(band)
        DynamicsEqUtils.setLowCutoff(band)
        // Each cutoff is read right after its setter: the low setter gives 1500 Hz and the high
        // setter 6000 Hz.
        val low = band.cutoffFrequency
        DynamicsEqUtils.setHighCutoff(band)
        assertEquals(listOf(3, 0f, true, 1500f, 6000f), listOf(eq.bandCount, band.gain, band.isEnabled, low, band.cutoffFrequency))

        val request = NetworkRequest.Builder().build()
        val job = JobInfo.Builder(1, ComponentName(RuntimeEnvironment.getApplication(), "Job"))
        // Both wrappers act on the unbuilt JobInfo.Builder. The built info then carries the
        // network request and the important-while-foreground flag.
        DynamicsEqUtils.setNetwork(job, request)
        DynamicsEqUtils.setImportantForeground(job)
        val info = job.build()
        assertTrue(info.isImportantWhileForeground)
        assertEquals(request, info.requiredNetwork)
    }
}
