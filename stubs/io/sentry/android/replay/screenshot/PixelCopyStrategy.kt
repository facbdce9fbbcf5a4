// Stand-in for Sentry replay's PixelCopyStrategy: its posted capture steps.
package io.sentry.android.replay.screenshot

import android.view.View
import io.sentry.android.replay.viewhierarchy.ViewHierarchyNode

class PixelCopyStrategy {
    companion object {
        @JvmStatic fun a(strategy: PixelCopyStrategy, node: ViewHierarchyNode, view: View) {}
        @JvmStatic fun c(strategy: PixelCopyStrategy, view: View, snapshots: List<*>) {}
        @JvmStatic fun d(strategy: PixelCopyStrategy) {}
    }
}
