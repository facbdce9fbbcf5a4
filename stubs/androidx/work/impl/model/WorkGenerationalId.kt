// Stand-in for WorkManager's WorkGenerationalId (a work spec id and its generation).
package androidx.work.impl.model

class WorkGenerationalId
