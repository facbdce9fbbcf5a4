package app.download;

// Failure for any other I/O error.
public final class IoFailure implements DownloadError {
    /**
     * Stateless, so one shared instance serves every such failure.
     */
    public static final IoFailure INSTANCE = new IoFailure();
}
