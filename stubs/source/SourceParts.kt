// Stand-ins for media3's media-source holder and its update callback, and the player's renderer event relay.
package source

import media.MediaTimeline
import player.PlayerCore

class MediaSourceHolder(@JvmField var sourceInfo: Any?)

open class SourceCallback { open fun onUpdate(update: SourceUpdate) {} }

class SourceUpdate(@JvmField val timeline: MediaTimeline, @JvmField val info: Any?)

class RendererEventRelay(@JvmField val listener: Listener) { class Listener(@JvmField val player: PlayerCore) }
