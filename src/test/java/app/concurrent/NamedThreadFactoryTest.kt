/*
 * Checks that threads from NamedThreadFactory carry the given name and run their task at thread
 * priority 1, since each thread records both values.
 */
package app.concurrent

import android.os.Process
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NamedThreadFactoryTest {
    @Test
    fun namesThreadsAndRunsTasksAtPriority() {
        val factory = NamedThreadFactory("store-io")
        val seen = ArrayList<String>()
        val threads = List(2) { factory.newThread { synchronized(seen) { seen += "${Thread.currentThread().name} ${Process.getThreadPriority(Process.myTid())}" } } }
        // Starting and joining one thread at a time keeps the recorded order fixed.
        threads.forEach { it.start(); it.join() }
        assertEquals(listOf("store-io 1", "store-io 1"), seen)
    }
}
