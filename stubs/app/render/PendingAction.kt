// Stand-in for a posted render action: perform() runs it.
package app.render

class PendingAction(private val action: Runnable) { fun perform() { action.run() } }
