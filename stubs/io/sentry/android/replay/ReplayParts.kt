// Stand-ins for Sentry Android's replay cache, replay integration and root-views spy with their posted steps.
package io.sentry.android.replay

class ReplayCache

class ReplayIntegration {
    companion object { @JvmStatic fun c(integration: ReplayIntegration) {} }
}

class RootViewsSpy {
    companion object { fun a(spy: RootViewsSpy) {} }
}
