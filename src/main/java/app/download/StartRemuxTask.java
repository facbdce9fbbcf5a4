/*
 * Sets up and starts one converter run for a session: session.observer is registered as the
 * listener, the built converter is stored on the session, and the source file's file URI is
 * converted into the destination's absolute path. The continuation is resumed here only on
 * failure; a run that starts normally reports through the registered listener instead.
 */
package app.download;

import android.content.Context;
import android.net.Uri;

import java.io.File;

import app.callbacks.Transformer;
import kotlin.ResultKt;
import kotlinx.coroutines.CancellableContinuation;

/**
 * Builds the converter for a session and starts it writing the media in sourceFile to destination.
 */
public final class StartRemuxTask implements Runnable {
    public final Context context;
    public final DownloadTaskSession session;
    public final File sourceFile;
    public final File destination;
    public final CancellableContinuation continuation;

    public StartRemuxTask(Context context, DownloadTaskSession session, File sourceFile, File destination,
            CancellableContinuation continuation) {
        this.context = context;
        this.session = session;
        this.sourceFile = sourceFile;
        this.destination = destination;
        this.continuation = continuation;
    }

    @Override
    public final void run() {
        try {
            Transformer.Builder builder = new Transformer.Builder(context);
            builder.addListener(session.observer);
            Transformer transformer = builder.build();
            // Stored on the session before starting, so the session holds the converter even if
            // starting it throws.
            session.converter = transformer;
            Uri uri = Uri.fromFile(sourceFile);
            media.MediaEntry mediaItem = media.MediaEntry.fromUri(uri);
            transformer.start(mediaItem, destination.getAbsolutePath());
        } catch (Throwable t) {
            // The failed flag is set before the continuation resumes, so the flag is already set
            // when the waiting caller continues.
            session.failed = true;
            // Any Throwable, including an Error, from the builder, build, the URI conversion or
            // start lands here, so the caller always hears of a failed start.
            continuation.resumeWith(ResultKt.createFailure(t));
        }
    }
}
