package app.download;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

public final class DownloadContinuation extends Y4.c_2 {
    public File file;
    public y5.a_2 request;
    public y5.a_2 response;
    public Object savedValue;
    public int state;
    public Object result;

    public RandomAccessFile randomAccessFile;
    public FileChannel fileChannel;
    public long bytesRead;
    public ChunkPlan call;

    public final DownloadEngine engine;

    public DownloadContinuation(DownloadEngine downloadEngine, Y4.c_2 completion) {
        super(completion);
        this.engine = downloadEngine;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit flags a resumed call, so downloadChunk uses the fields saved here instead
        // of its null arguments.
        this.state |= Integer.MIN_VALUE;
        return this.engine.downloadChunk(null, null, null, null, null, this);
    }
}
