// Stand-ins for Sentry Android's replay cache, replay integration and root-views spy; their posted steps are counted.
package io.sentry.android.replay

class ReplayCache

class ReplayIntegration {
    @JvmField var steps = 0
    companion object { @JvmStatic fun c(integration: ReplayIntegration) { integration.steps++ } }
}

class RootViewsSpy {
    @JvmField var steps = 0
    companion object { fun a(spy: RootViewsSpy) { spy.steps++ } }
}
