// Stand-ins for WorkManager's Processor, WorkerWrapper, WorkLauncherImpl, StartStopToken, Schedulers and WorkDatabase; the steps record their calls.
package androidx.work.impl

import androidx.work.Configuration
import androidx.work.WorkerParameters
import androidx.work.impl.model.WorkGenerationalId

class WorkerWrapper

class StartStopToken(@JvmField val id: WorkGenerationalId)

class WorkDatabase

class Processor {
    @JvmField val executed = ArrayList<WorkGenerationalId>()
    companion object { @JvmStatic fun c(processor: Processor, id: WorkGenerationalId, wrapper: WorkerWrapper) { processor.executed.add(id) } }
}

class WorkLauncherImpl {
    @JvmField val started = ArrayList<StartStopToken>()
    companion object { @JvmStatic fun a(launcher: WorkLauncherImpl, token: StartStopToken, extras: WorkerParameters.RuntimeExtras?) { launcher.started.add(token) } }
}

object Schedulers {
    @JvmField val cancelled = ArrayList<WorkGenerationalId>()
    @JvmStatic fun b(schedulers: List<*>, id: WorkGenerationalId, configuration: Configuration, database: WorkDatabase) { cancelled.add(id) }
}
