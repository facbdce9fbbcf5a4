// Stand-in for WorkManager's suspended future call: resumed once its future step ran.
package app.coroutines

class SuspendedCall { @JvmField var resumed = false }
