// Stand-ins for WorkManager's Configuration, WorkerParameters.RuntimeExtras and the ListenableFuture step.
package androidx.work

class Configuration

class WorkerParameters { class RuntimeExtras }

object ListenableFutureKt {
    @JvmStatic fun e(call: app.coroutines.SuspendedCall) {}
}
