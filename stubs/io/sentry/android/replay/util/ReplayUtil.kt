// Stand-ins for Sentry replay's safe task runner and the persisted recording list.
package io.sentry.android.replay.util

import io.sentry.ReplayRecording
import io.sentry.SentryLevel
import io.sentry.SentryOptions
import io.sentry.android.replay.ReplayCache

object ExecutorsKt {
    @JvmStatic fun a(task: Runnable, options: SentryOptions, taskName: String) {
        try { task.run() } catch (t: Throwable) { options.logger.log(SentryLevel.ERROR, "Failed to execute task $taskName", t) }
    }
}

class PersistableLinkedList {
    companion object { @JvmStatic fun b(list: PersistableLinkedList, recording: ReplayRecording, cache: ReplayCache) {} }
}
