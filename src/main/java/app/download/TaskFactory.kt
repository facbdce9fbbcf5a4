package app.download

// type 0 matches a request by task id; any other type builds a new DOWNLOADING snapshot
internal class TaskFactory(
    private val task: DownloadRequest,
    private val type: Int
) : (Any?) -> Any? {
    /**
     * For type 0 the argument must be a DownloadRequest, or the cast throws.
     */
    override fun invoke(it: Any?): Any = when (type) {
        0 -> (it as DownloadRequest).taskId == task.taskId
        else -> TaskSnapshot(task, DownloadStatus.DOWNLOADING)
    }
}
