// Stand-in for emoji2's loader callback wrapper: forwards the outcome, then shuts the load's executor down.
package fontload

import java.util.concurrent.ThreadPoolExecutor
import loading.LoadCallback

class LoadRequest(private val callback: LoadCallback, private val executor: ThreadPoolExecutor) : LoadCallback() {
    override fun onLoaded(metadata: Any?) { try { callback.onLoaded(metadata) } finally { executor.shutdown() } }
    override fun onFailed(throwable: Throwable) { try { callback.onFailed(throwable) } finally { executor.shutdown() } }
}
