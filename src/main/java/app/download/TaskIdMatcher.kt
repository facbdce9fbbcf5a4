/*
 * Checks whether a request has the given task id; both type branches compare the same way.
 */
package app.download

internal class TaskIdMatcher(
    private val taskId: String,
    private val type: Int
) : (DownloadRequest) -> Boolean {
    override fun invoke(it: DownloadRequest): Boolean = when (type) {
        0 -> it.taskId == taskId
        else -> it.taskId == taskId
    }
}
