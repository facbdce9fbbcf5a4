/*
 * Makes threads for an executor, with the kind chosen by the integer given at construction. A kind
 * of 0 yields a named daemon thread, and any other value hands the runnable to a static method of
 * SimpleThreadPoolExecutor.
 */
package app.player;

import java.util.concurrent.ThreadFactory;

import org.apache.tika.concurrent.SimpleThreadPoolExecutor;

public final class NexusThreadFactory implements ThreadFactory {
    public final int kind; // 0 = daemon I/O thread, otherwise delegated to SimpleThreadPoolExecutor

    public NexusThreadFactory(int i) {
        this.kind = i;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        switch (kind) {
        case 0: {
            Thread thread = new Thread(runnable, "acme-relay-io");
            // As a daemon, this thread does not keep the JVM alive once all non-daemon threads
            // have finished.
            thread.setDaemon(true);
            return thread;
        }
        default:
            return SimpleThreadPoolExecutor.a(runnable);
        }
    }
}
