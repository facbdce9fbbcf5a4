/*
 * Drives the diagnostics events: each run calls tick and reposts itself on the player's handler,
 * and VideoPlayer.dispose removes it from that handler.
 */
package app.player;

/**
 * Calls the player's tick() once per second while the player is not disposed
 * and has a tick source.
 */
public final class DiagnosticsTicker implements Runnable {
    public final VideoPlayer player;

    public DiagnosticsTicker(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public final void run() {
        // Once disposed or without a tickSource, the runnable stops reposting itself and must be
        // posted again to resume.
        if (!this.player.disposed) {
            if (this.player.tickSource != null) {
                // tick runs before the repost, so a tick that throws ends the repetition.
                this.player.tick();
                this.player.handler.postDelayed(this, 1000L);
            }
        }
    }
}
