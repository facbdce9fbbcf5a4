// Stand-in for Firebase transport's TransportScheduleCallback.
package callback

interface ScheduleCallback
