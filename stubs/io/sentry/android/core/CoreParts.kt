// Stand-ins for Sentry Android's build info, envelope file observer and screenshot processor steps.
package io.sentry.android.core

import android.app.Activity
import io.sentry.IScopes
import io.sentry.SentryOptions
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicReference

class BuildInfoProvider

class EnvelopeFileObserverIntegration {
    /**
     * Does nothing, unlike Sentry, whose step starts watching the path for envelope files.
     */
    companion object { @JvmStatic fun a(integration: EnvelopeFileObserverIntegration, scopes: IScopes, options: SentryOptions, path: String) {} }
}

class ScreenshotEventProcessor {
    companion object { @JvmStatic fun b(processor: ScreenshotEventProcessor, screenshot: AtomicReference<*>, activity: Activity, latch: CountDownLatch) { latch.countDown() } }
}
