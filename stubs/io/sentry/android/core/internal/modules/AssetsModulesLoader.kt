// Stand-in for Sentry Android's assets modules loader: its posted step is counted.
package io.sentry.android.core.internal.modules

class AssetsModulesLoader {
    @JvmField var steps = 0
    companion object { @JvmStatic fun a(loader: AssetsModulesLoader) { loader.steps++ } }
}
