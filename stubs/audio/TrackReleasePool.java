// Stand-in for media3 DefaultAudioSink's shared release state: lock, pending release count and release executor.
package audio;

import java.util.concurrent.ExecutorService;

public final class TrackReleasePool {
    public static final Object LOCK = new Object();
    public static int pendingReleaseCount;
    public static ExecutorService releaseExecutor;
}
