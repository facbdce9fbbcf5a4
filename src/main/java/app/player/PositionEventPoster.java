package app.player;

import kotlin.Pair;
import kotlin.collections.MapsKt;

/**
 * Posts a position event every 200 ms until the player is disposed.
 * Negative positions are not reported.
 */
public final class PositionEventPoster implements Runnable {
    public final VideoPlayer player;

    public PositionEventPoster(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public final void run() {
        if (player.disposed) return; // player disposed, stop rescheduling
        long positionMs = player.engine.getPositionMs(); // current playback position
        // A negative position is not sent, but the timer still reschedules.
        if (positionMs >= 0L) {
            // The value is sent in milliseconds under "value", with "event" set to "position".
            player.sendEvent(MapsKt.mapOf(new Pair[] {
                    new Pair<>("event", "position"),
                    new Pair<>("value", positionMs)}));
        }
        player.handler.postDelayed(this, 200L); // reschedule timer
    }
}
