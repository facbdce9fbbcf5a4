// Stand-in for WorkManager's suspended future call that its future step resumes.
package app.coroutines

class SuspendedCall
