// Stand-in for a library's priority runnable: runs the task at the given Android thread priority.
package app.tasks

import android.os.Process

class PriorityRunnable(private val runnable: Runnable, private val priority: Int) : Runnable {
    override fun run() {
        Process.setThreadPriority(priority)
        runnable.run()
    }
}
