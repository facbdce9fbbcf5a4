// Stand-in for Sentry Android's ANR profiling integration: its posted step.
package io.sentry.android.core.anr

class AnrProfilingIntegration {
    companion object { @JvmStatic fun a(integration: AnrProfilingIntegration) {} }
}
