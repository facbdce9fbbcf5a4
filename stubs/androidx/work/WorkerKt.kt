// Stand-in for WorkManager's Worker.kt helper: c() runs a worker's block on an executor and hands
// its value (or failure) to the future's completer.
package androidx.work

import futures.Completer
import java.util.concurrent.Executor

object WorkerKt {
    @JvmStatic
    fun c(executor: Executor?, block: Function0<*>?, completer: Completer): Any? {
        executor!!.execute {
            try { completer.set(block!!.invoke()) } catch (t: Throwable) { completer.setException(t) }
        }
        return Unit
    }
}
