// Stand-in for the workmanager plug-in's reply callback: the worker it answers for and the block
// that takes a Unit result.
package bridge

import dev.fluttercommunity.workmanager.BackgroundWorker

class ResultCallback(@JvmField val worker: BackgroundWorker, private val block: (Result<Unit>) -> Unit) {
    fun invoke(result: Result<Unit>) = block(result)
}
