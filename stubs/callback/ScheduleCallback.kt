// Stand-in for Firebase transport's TransportScheduleCallback.
package callback

fun interface ScheduleCallback { fun onSchedule(error: Exception?) }
