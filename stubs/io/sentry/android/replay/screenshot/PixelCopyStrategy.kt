// Stand-in for Sentry replay's PixelCopyStrategy: its posted capture steps are counted.
package io.sentry.android.replay.screenshot

import android.view.View
import io.sentry.android.replay.viewhierarchy.ViewHierarchyNode

class PixelCopyStrategy {
    @JvmField var steps = 0
    companion object {
        @JvmStatic fun a(strategy: PixelCopyStrategy, node: ViewHierarchyNode, view: View) { strategy.steps++ }
        @JvmStatic fun c(strategy: PixelCopyStrategy, view: View, snapshots: List<*>) { strategy.steps++ }
        @JvmStatic fun d(strategy: PixelCopyStrategy) { strategy.steps++ }
    }
}
