// Stand-in for Firebase transport's TransportScheduleCallback.
package callback

interface ScheduleCallback {
    /** Called once scheduling ends, with null on success or the error that stopped it. */
    fun onSchedule(error: Exception?)
}
