package app.download;

/**
 * Wraps a session so BuildPlayerTask can register it on the converter builder.
 */
public final class InterceptorHolder {
    public final DownloadTaskSession interceptor;

    public InterceptorHolder(DownloadTaskSession interceptor) {
        this.interceptor = interceptor;
    }
}
