package app.download;

// Failure reported for HTTP 404.
public final class NotFoundError implements DownloadError {

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            return obj instanceof NotFoundError;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return 1195183408;
    }

    @Override
    public final String toString() {
        return "RetryOnce(code=download.not_found)";
    }
}
