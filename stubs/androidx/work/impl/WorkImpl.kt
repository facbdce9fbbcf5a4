// Stand-ins for WorkManager's Processor, WorkerWrapper, WorkLauncherImpl, StartStopToken, Schedulers and WorkDatabase.
package androidx.work.impl

import androidx.work.Configuration
import androidx.work.WorkerParameters
import androidx.work.impl.model.WorkGenerationalId

class WorkerWrapper

class StartStopToken

class WorkDatabase

class Processor {
    companion object { @JvmStatic fun c(processor: Processor, id: WorkGenerationalId, wrapper: WorkerWrapper) {} }
}

class WorkLauncherImpl {
    companion object { @JvmStatic fun a(launcher: WorkLauncherImpl, token: StartStopToken, extras: WorkerParameters.RuntimeExtras?) {} }
}

object Schedulers {
    @JvmStatic fun b(schedulers: List<*>, id: WorkGenerationalId, configuration: Configuration, database: WorkDatabase) {}
}
