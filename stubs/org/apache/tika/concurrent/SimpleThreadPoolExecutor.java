// Stand-in for Tika's SimpleThreadPoolExecutor: a(r) makes its worker thread.
package org.apache.tika.concurrent;

public class SimpleThreadPoolExecutor {
    public static Thread a(Runnable runnable) { return new Thread(runnable); }
}
