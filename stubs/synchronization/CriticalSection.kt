// Stand-in for Firebase transport's SynchronizationGuard.CriticalSection.
package synchronization

interface CriticalSection { fun execute(): Any? }
