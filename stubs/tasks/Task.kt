// Stand-ins for Play services' Task, OnCompleteListener and Continuation.
package tasks

open class Task

interface OnCompleteListener { fun onComplete(task: Task) }

interface TaskContinuation { fun then(task: Task): Any? }
