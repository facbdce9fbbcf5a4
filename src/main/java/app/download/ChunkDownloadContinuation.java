/*
 * Saved state for a suspended DownloadEngine.downloadChunk call: the fields hold its locals across
 * suspension points, and label records where to resume. When the coroutine resumes, invokeSuspend
 * stores the result and re-enters downloadChunk with null and zero arguments, and downloadChunk
 * reads its real state back from this object.
 */
package app.download;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.sync.Mutex;
import okio.BufferedSource;

import java.io.Closeable;
import java.io.File;
import java.nio.channels.FileChannel;
import java.util.concurrent.atomic.AtomicLong;

public final class ChunkDownloadContinuation extends ContinuationImpl {

    public byte[] buffer;
    public int chunkIndex;
    public long bytesWritten;
    public Closeable stream;
    public int retries;
    public long elapsed;
    public AtomicLong written;
    public FileChannel channel;
    public DownloadListener segment;
    public DownloadRequest request;
    public AtomicLong remaining;
    public ChunkPlan plan;
    public AtomicLong progress;
    public BufferedSource response;
    public Mutex source;
    public long startOffset;
    public long endOffset;
    public File file;
    public Chunk chunk;
    public AtomicLong elapsedTime;
    public AtomicLong downloaded;
    public Object result;
    public int label;

    public ChunkDownloadContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit tells downloadChunk that this continuation is being resumed rather
        // than passed in fresh, so downloadChunk reuses this object instead of wrapping it in a
        // new one.
        this.label |= Integer.MIN_VALUE;
        return DownloadEngine.downloadChunk(null, null, 0, null, null, null, null, null, null, null, null, null, 0L, null, this);
    }
}
