// Stand-ins for Sentry Android's first-draw listener step and view screenshot drawing.
package io.sentry.android.core.internal.util

import android.graphics.Canvas
import android.view.View
import android.view.Window
import io.sentry.ILogger
import io.sentry.SentryLevel
import io.sentry.android.core.BuildInfoProvider
import java.util.concurrent.CountDownLatch

object FirstDrawDoneListener {
    /**
     * Runs the callback at once, unlike Sentry, which waits for the window's next draw.
     */
    @JvmStatic fun b(window: Window, callback: Window.Callback?, onFirstDraw: Runnable, buildInfo: BuildInfoProvider) { onFirstDraw.run() }
}

object ScreenshotUtils {
    @JvmStatic fun a(view: View, canvas: Canvas, logger: ILogger, latch: CountDownLatch) {
        try { view.draw(canvas) } catch (t: Throwable) { logger.log(SentryLevel.ERROR, "Taking screenshot failed.", t) } finally { latch.countDown() }
    }
}
