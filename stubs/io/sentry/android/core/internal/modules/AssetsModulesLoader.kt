// Stand-in for Sentry Android's assets modules loader: its posted step.
package io.sentry.android.core.internal.modules

class AssetsModulesLoader {
    companion object { @JvmStatic fun a(loader: AssetsModulesLoader) {} }
}
