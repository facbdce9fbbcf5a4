// Stand-in for WorkManager's WorkGenerationalId: a work spec id and its generation.
package androidx.work.impl.model

data class WorkGenerationalId(@JvmField val workSpecId: String, @JvmField val generation: Int)
