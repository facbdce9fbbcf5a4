// Stand-in for media3's ListenerSet.Event, Consumer and IterationFinishedEvent callbacks.
package util

import media.FlagSet

fun interface ListenerEvent { fun invoke(listener: Any?) }

fun interface Consumer { fun accept(o: Any?) }

interface IterationFinishedEvent { fun onIterationFinished(listener: Any?, flags: FlagSet) }
