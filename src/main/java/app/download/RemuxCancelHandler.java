/*
 * Invoking it with a Throwable queues an AbandonRemuxTask of kind 11 for the session and file on
 * the handler, then returns Unit at once without waiting for that task to run.
 */
package app.download;

import android.os.Handler;

import java.io.File;

import app.util.AbandonRemuxTask;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class RemuxCancelHandler implements Function1 {
    public final Handler handler;
    public final DownloadTaskSession session;
    public final File file;

    public RemuxCancelHandler(Handler handler, DownloadTaskSession session, File file) {
        this.handler = handler;
        this.session = session;
        this.file = file;
    }

    /**
     * The throwable is cast but not otherwise used, and a non-Throwable argument throws
     * ClassCastException. The follow-up work runs on the handler's thread, not the caller's.
     */
    @Override
    public final Object invoke(Object error) {
        Throwable t = (Throwable) error;
        File file = this.file;
        DownloadTaskSession session = this.session;
        // The same session and file go into every task, so invoking this twice queues two separate
        // tasks.
        AbandonRemuxTask task = new AbandonRemuxTask(session, 11, file);
        handler.post(task);
        return Unit.INSTANCE;
    }
}
