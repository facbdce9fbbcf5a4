package app.download;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Builds the converter for a session and starts it writing the media in sourceFile to destination.
 */
public final class BuildPlayerTask implements Runnable {
    public final Context context;
    public final DownloadTaskSession session;
    public final File sourceFile;
    public final File destination;
    public final q5.l_2 continuation;

    public BuildPlayerTask(Context context, DownloadTaskSession session, File sourceFile, File destination, q5.l_2 continuation) {
        this.context = context;
        this.session = session;
        this.sourceFile = sourceFile;
        this.destination = destination;
        this.continuation = continuation;
    }

    @Override
    public final void run() {
        try {
            B1.y0_2 builder = new B1.y0_2(context);
            builder.m = new B1.j0_2();
            InterceptorHolder interceptor = session.interceptorHolder;
            builder.i_2.a(interceptor);
            B1.z0_2 track = builder.a();
            // Stored on the session before starting, so the session holds the converter even if
            // starting it throws.
            session.converter = track;
            Uri uri = Uri.fromFile(sourceFile);
            j0.E_2 mediaItem = j0.E_2.b(uri);
            track.h(mediaItem, destination.getAbsolutePath());
        } catch (Throwable t) {
            // The failed flag is set before the continuation resumes, so the flag is already set
            // when the waiting caller continues.
            session.failed = true;
            continuation.resumeWith(a.a_2.p(t));
        }
    }
}
