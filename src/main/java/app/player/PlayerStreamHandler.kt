/*
 * Bridges a Flutter event channel to a VideoPlayer. While a listener is subscribed, the player
 * holds its sink, and cancelling clears it. onListen stores the sink before replaying the state
 * events.
 */
package app.player

import io.flutter.plugin.common.EventChannel

// On subscription, sends the player's current state to the new listener.
class PlayerStreamHandler(val player: VideoPlayer) : EventChannel.StreamHandler {

    override fun onCancel(arguments: Any?) {
        player.eventSink = null
    }

    override fun onListen(arguments: Any?, events: EventChannel.EventSink) {
        player.eventSink = events
        player.sendEvent(mapOf(Pair("event", "playing"), Pair("value", player.exoPlayer.isSettled())))
        val p = player.exoPlayer
        player.sendEvent(mapOf(Pair("event", "buffering"), Pair("value", p.getState() == 2)))
        // The duration event is sent only when the value is positive.
        if (p.B() > 0L) player.sendEvent(mapOf(Pair("event", "duration"), Pair("value", p.B())))
        p.verifyAccess()
        val vs = p.g0
        // Both dimensions must be positive, or no size event is sent. Width is scaled by c while
        // height is not: a=100, b=50, c=2 sends width 200.0 and height 50.0.
        if (vs.a > 0 && vs.b > 0) {
            player.sendEvent(mapOf(
                Pair("event", "videoSize"),
                Pair("width", (vs.a * vs.c).toDouble()),
                Pair("height", (vs.b).toDouble())
            ))
        }
        player.sendAudioTracks(p.z())
        player.sendVideoTracks(p.z())
        player.sendTextTracks(p.z())
    }
}
