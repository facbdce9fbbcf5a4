/*
 * Turns the converter's completion and failure callbacks into a new CallbackDispatcher that is
 * invoked with this listener, so the dispatcher reaches the waiting work through the session
 * field.
 */
package app.download;

import app.callbacks.CallbackDispatcher;
import app.callbacks.ExportException;
import app.callbacks.ExportResult;
import app.callbacks.Transformer;

/**
 * Wraps a session so StartRemuxTask can register it on the converter builder.
 */
public final class RemuxListener implements Transformer.Listener {
    public final DownloadTaskSession session;

    public RemuxListener(DownloadTaskSession session) {
        this.session = session;
    }

    /** Resumes the waiting download with the output size (CallbackDispatcher kind 2). */
    @Override
    public final void onCompleted(Object composition, ExportResult exportResult) {
        // Only the export result is passed on; the converter slot stays null.
        new CallbackDispatcher(null, 2, exportResult).invoke(this);
    }

    /** Resumes the waiting download with the failure (CallbackDispatcher kind 1). */
    @Override
    public final void onError(Object composition, ExportResult exportResult, ExportException exportException) {
        new CallbackDispatcher((Transformer) null, exportResult, exportException).invoke(this);
    }
}
