// Stand-in for a posted render action: perform() runs it once.
package app.render

class PendingAction(private val action: Runnable) { @JvmField var performed = false; fun perform() { performed = true; action.run() } }
