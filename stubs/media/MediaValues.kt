// Stand-ins for media3's ColorInfo, FlagSet and Player, as plain values the callbacks pass on.
package media

open class ColorInfo

open class FlagSet(@JvmField vararg val flags: Int)

interface Player
