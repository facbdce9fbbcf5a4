/*
 * Holds the suspended state of DownloadEngine.downloadChunk: its fields keep the file, mutexes,
 * channel, byte count and plan across suspensions, and invokeSuspend re-enters downloadChunk with
 * nulls and this object.
 */
package app.download;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.sync.Mutex;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

public final class DownloadContinuation extends ContinuationImpl {
    public File file;
    public Mutex request;
    public Mutex response;
    public Object savedValue;
    public int state;
    public Object result;

    public RandomAccessFile randomAccessFile;
    public FileChannel fileChannel;
    public long bytesRead;
    public ChunkPlan call;

    public final DownloadEngine engine;

    public DownloadContinuation(DownloadEngine downloadEngine, ContinuationImpl completion) {
        super(completion);
        this.engine = downloadEngine;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit on state to mark this call as a resumption, not a fresh start.
        this.state |= Integer.MIN_VALUE;
        return this.engine.downloadChunk(null, null, null, null, null, this);
    }
}
