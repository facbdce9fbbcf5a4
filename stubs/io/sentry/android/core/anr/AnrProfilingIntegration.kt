// Stand-in for Sentry Android's ANR profiling integration: its posted step is counted.
package io.sentry.android.core.anr

class AnrProfilingIntegration {
    @JvmField var steps = 0
    companion object { @JvmStatic fun a(integration: AnrProfilingIntegration) { integration.steps++ } }
}
